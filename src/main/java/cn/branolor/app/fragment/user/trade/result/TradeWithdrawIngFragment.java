/*
 * Shows the detail of one withdrawal record and its progress. newInstance stores the record id in
 * the fragment arguments; onCreateView inflates the layout, reads the id back and calls initData,
 * which requests the record through UserApi. When the response carries data, initViews fills the
 * text rows and bank logo, then picks one of four status methods by the status string. Those
 * methods set the headline text and color, show or hide the last tip and the fifth row, and swap
 * the progress icons. On a request error the message is shown and the host activity finishes.
 * initViews relies on the view fields bound in findViewByIDS.
 */
package cn.branolor.app.fragment.user.trade.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import cn.branolor.app.R;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.ErrorUtils;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.helpers.TimeUtils;
import cn.branolor.app.model.PayInfoDetailM;
import cn.branolor.app.model.Wrappers.PayInfoDeailWrapper;
import cn.branolor.app.singleton.DMConst;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

public class TradeWithdrawIngFragment extends BaseFragment {
    //findview
    private TextView tv_trade_number;
    private TextView tv_item01;
    private TextView tv_item02;
    private TextView tv_item03;
    private TextView tv_item04;
    private TextView tv_item05;
    private TextView tv_item06;
    private TextView tv_tips;
    private TextView tv_tips_last;
    private TextView tv_info;
    /**
     * Row shown for the rejected and successful states and hidden for the submitted and processing
     * states.
     */
    private RelativeLayout rela_item05;
    private ImageView iv_item03_bank;

    /**
     * Progress-track icons. The status methods switch them to the yes or line1 drawable; icons a
     * method does not touch keep their layout image.
     */
    private ImageView iv_item01;
    private ImageView iv_item02;
    private ImageView iv_item03;
    private ImageView iv_item04;
    private ImageView iv_item05;
    private ImageView iv_item06;
    private ImageView iv_item07;

    //parameter
    private String id;

    /**
     * Binds every view field used later by initViews and the status methods.
     */
    @Override
    protected void findViewByIDS() {
        tv_trade_number=myFindViewsById(R.id.tv_trade_number);
        tv_item01=myFindViewsById(R.id.tv_item01);
        tv_item02=myFindViewsById(R.id.tv_item02);
        tv_item03=myFindViewsById(R.id.tv_item03);
        iv_item03_bank=myFindViewsById(R.id.iv_item03_bank);
        tv_item04=myFindViewsById(R.id.tv_item04);
        tv_item05=myFindViewsById(R.id.tv_item05);
        tv_item06=myFindViewsById(R.id.tv_item06);
        tv_tips=myFindViewsById(R.id.tv_tips);
        tv_info=myFindViewsById(R.id.tv_info);
        tv_tips_last=myFindViewsById(R.id.tv_tips_last);
        rela_item05=myFindViewsById(R.id.rela_item05);

        iv_item01=myFindViewsById(R.id.iv_item01);
        iv_item02=myFindViewsById(R.id.iv_item02);
        iv_item03=myFindViewsById(R.id.iv_item03);
        iv_item04=myFindViewsById(R.id.iv_item04);
        iv_item05=myFindViewsById(R.id.iv_item05);
        iv_item06=myFindViewsById(R.id.iv_item06);
        iv_item07=myFindViewsById(R.id.iv_item07);
    }

    /**
     * The id is kept in the arguments Bundle rather than a field, so the framework keeps it if it
     * recreates the fragment.
     */
    public static TradeWithdrawIngFragment newInstance(String id){
        TradeWithdrawIngFragment fragment=new TradeWithdrawIngFragment();
        Bundle bundle=new Bundle();
        bundle.putString(DMConst.TRADE_DETAIL_ID,id);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_trade_detail_withdraw_ing, inflater, container, savedInstanceState);
        setTitle("订单详情");

        // Requires creation through newInstance; otherwise getArguments() returns null and this
        // line throws.
        id=getArguments().getString(DMConst.TRADE_DETAIL_ID);


        // The request starts only after the layout is inflated, so the views exist when the
        // response arrives.
        initData();
        return mView;
    }

    private void initData() {
        UserApi.getInstance().getPayInDetailfo(id, new Response.Listener<PayInfoDeailWrapper>() {
            @Override
            public void onResponse(PayInfoDeailWrapper response) {
                // With null data nothing is filled in, and the screen keeps its layout defaults.
                if(response.getData()!=null){
                    initViews(response.getData());
                    Logger.e(response.getData().toJson());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);
                // Closes the whole host activity, so a failed load leaves no empty detail screen.
                getActivity().finish();
            }
        },this);
    }

    private void initViews(PayInfoDetailM data) {
        // The amount is shown with a leading minus, e.g. "500" becomes "-500".
        tv_trade_number.setText("-"+data.getAmount());
        tv_item01.setText(data.getTradeId());
        tv_item02.setText(data.getType());

        // Bank name plus the card digits returned by getLast4BankCardNubmer, wrapped as "  ( … )".
        tv_item03.setText(data.getBankNm()+"  ( "+ MyTextViewUtils.getLast4BankCardNubmer(data.getCardNo())+" )");
        // Glide loads the logo asynchronously, shows white until it arrives, then cross-fades it
        // in.
        Glide.with(mContext)
                .load(data.getLogo())
                .placeholder(R.color.white)
                .crossFade()
                .into(iv_item03_bank);
        // The server time is in seconds. The long literal 1000l makes the product a long in
        // milliseconds, e.g. 1500000000 becomes 1500000000000.
        tv_item04.setText(TimeUtils.getDateToString(Long.parseLong(data.getCreateTime())*1000l));
        tv_item05.setText(TimeUtils.getDateToString(Long.parseLong(data.getUpdateTime())*1000l));
        // Remaining balance with a ￥ prefix and digits formatted by addCommaToNumber.
        tv_item06.setText("￥"+MyTextViewUtils.addCommaToNumber(data.getRemainAmount()));

        // getStatus() must be non-null, because a switch on a null String throws
        // NullPointerException. Any value other than "0" to "3" matches no case and leaves the
        // headline and icons as inflated.
        switch (data.getStatus()){
            case "0":   //已提交
                withdraw_sign();
                break;
            case "1":   //处理成功
                withdraw_success();
                break;
            case "2":   //不通过
                withdraw_cancle();
                break;
            case "3":   //处理中
                withdraw_ing();
                break;
        }
    }

    /**
     * Submitted: marks the first step done and its connector line.
     */
    private void withdraw_sign(){
        tv_info.setText("提现申请已提交");
        tv_info.setTextColor(getResources().getColor(R.color.green));
        tv_tips_last.setVisibility(View.VISIBLE);
        rela_item05.setVisibility(View.GONE);

        iv_item01.setImageResource(R.drawable.yes);
        iv_item02.setImageResource(R.drawable.line1);
    }
    /**
     * Processing: marks the first two steps and the line between them.
     */
    private void withdraw_ing(){
        tv_info.setText("提现处理中");
        tv_info.setTextColor(getResources().getColor(R.color.yellow_special));
        tv_tips_last.setVisibility(View.VISIBLE);
        rela_item05.setVisibility(View.GONE);

        iv_item01.setImageResource(R.drawable.yes);
        iv_item02.setImageResource(R.drawable.line1);
        iv_item03.setImageResource(R.drawable.line1);
        iv_item04.setImageResource(R.drawable.yes);
    }
    /**
     * Rejected: changes only the text, color and visibility; every progress icon keeps its layout
     * image.
     */
    private void withdraw_cancle(){
        tv_info.setText("提现不通过");
        tv_info.setTextColor(getResources().getColor(R.color.yellow_special));
        tv_tips_last.setVisibility(View.GONE);
        rela_item05.setVisibility(View.VISIBLE);
    }
    /**
     * Success: lights the whole track, steps and connectors through iv_item07.
     */
    private void withdraw_success(){
        tv_info.setText("提现处理成功");
        tv_info.setTextColor(getResources().getColor(R.color.green));
        tv_tips_last.setVisibility(View.GONE);
        rela_item05.setVisibility(View.VISIBLE);

        iv_item01.setImageResource(R.drawable.yes);
        iv_item01.setImageResource(R.drawable.yes);
        iv_item02.setImageResource(R.drawable.line1);
        iv_item03.setImageResource(R.drawable.line1);
        iv_item04.setImageResource(R.drawable.yes);
        iv_item05.setImageResource(R.drawable.line1);
        iv_item06.setImageResource(R.drawable.line1);
        iv_item07.setImageResource(R.drawable.yes);
    }


}
