/*
 * Shows the detail of a refund record along with a fixed payment-timing note. newInstance stores
 * the record id; onCreateView inflates the layout, reads the id and calls initData, which requests
 * the record through a new UserManager. When data arrives, initViews first builds the note with
 * two colored ranges. It then fills the amount, bank, time and balance rows and loads the bank
 * logo. The status string selects only the headline text and its color. On a request error the
 * message is shown and the host activity finishes.
 */
package com.drarovan.branolor.fragment.user.trade.result;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyTextViewUtils;
import com.drarovan.branolor.helpers.TimeUtils;
import com.drarovan.branolor.model.PayInfoDetailM;
import com.drarovan.branolor.model.Wrappers.PayInfoDeailWrapper;
import com.drarovan.branolor.singleton.DMConst;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

public class TradeReFundSignedFragment extends BaseFragment {
    //findview
    private TextView tv_trade_number;
    private TextView tv_item01;
    private TextView tv_item02;
    private TextView tv_item03;
    private TextView tv_item04;
    private TextView tv_item05;
    private TextView tv_item06;
    /**
     * Bank logo image; unlike the other layouts, iv_item03 here holds the logo, not a progress
     * icon.
     */
    private ImageView iv_item03;
    private TextView tv_tips;
    private TextView tv_info;

    //parameter
    private String id;

    @Override
    protected void findViewByIDS() {
        tv_trade_number=myFindViewsById(R.id.tv_trade_number);
        tv_item01=myFindViewsById(R.id.tv_item01);
        tv_item02=myFindViewsById(R.id.tv_item02);
        tv_item03=myFindViewsById(R.id.tv_item03);
        tv_item04=myFindViewsById(R.id.tv_item04);
        tv_item05=myFindViewsById(R.id.tv_item05);
        tv_item06=myFindViewsById(R.id.tv_item06);
        iv_item03=myFindViewsById(R.id.iv_item03);
        tv_tips=myFindViewsById(R.id.tv_tips);
        tv_info=myFindViewsById(R.id.tv_info);
    }

    public static TradeReFundSignedFragment newInstance(String id){
        TradeReFundSignedFragment fragment=new TradeReFundSignedFragment();
        Bundle bundle=new Bundle();
        bundle.putString(DMConst.TRADE_DETAIL_ID,id);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_trade_detail_refund_signed, inflater, container, savedInstanceState);
        setTitle("订单详情");

        // Requires creation through newInstance so the arguments Bundle holds the id.
        id=getArguments().getString(DMConst.TRADE_DETAIL_ID);


        initData();
        return mView;
    }
    private void initData() {
        new UserManager().getPayInDetailfo(id, new Response.Listener<PayInfoDeailWrapper>() {
            @Override
            public void onResponse(PayInfoDeailWrapper response) {
                // Without data neither the note nor any row is filled in.
                if(response.getData()!=null){
                    initViews(response.getData());
                    Logger.e(response.getData().toJson());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);
                getActivity().finish();
            }
        },this);
    }
    private void initViews(PayInfoDetailM data) {
        // Fixed text; the span offsets below count characters in this exact string.
        String str="线下支付的投资款在一个工作日内到达代持公司的银行账户或者支付宝中，结算人员每天下午5点确认一次到账情况并更新聚募网账户的支付状态。" +
                "（下午5点之后的付款第二天下午更新支付状态，节假日 付款在首个工作日上午更新支付状态。）" +
                "当支付状态确认后，我们将以短信的方式通知您支付成功。";
        // Character ranges in the note are colored without changing the text.
        SpannableString ss = new SpannableString(str);
        // Each range needs its own span object, because calling setSpan again with the same object
        // moves it instead of adding a second range.
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.red_special));
        // The end index is exclusive, so characters 9 to 12 are colored. EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge uncolored. Any edit to str before or inside these ranges
        // shifts them.
        ss.setSpan(span,9,13,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.red_special));
        // Colors characters 19 to 25, again end-exclusive.
        ss.setSpan(span2,19,26,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tips.setText(ss);

        tv_trade_number.setText("-"+data.getAmount());
        tv_item01.setText(data.getTradeId());
        tv_item02.setText(data.getType());

        // Bank name followed by the digits getLast4BankCardNubmer returns for the card number.
        tv_item03.setText(data.getBankNm()+"  ( "+ MyTextViewUtils.getLast4BankCardNubmer(data.getCardNo())+" )");
        // Both timestamps arrive in seconds and become milliseconds through multiplication by a
        // long 1000.
        tv_item04.setText(TimeUtils.getDateToString(Long.parseLong(data.getCreateTime())*1000l));
        tv_item05.setText(TimeUtils.getDateToString(Long.parseLong(data.getUpdateTime())*1000l));

        // Loads asynchronously with a white placeholder and a cross-fade once the image arrives.
        Glide.with(mContext)
                .load(data.getLogo())
                .placeholder(R.color.white)
                .crossFade()
                .into(iv_item03);

        // The balance appears without the ￥ prefix the other detail screens add.
        tv_item06.setText(MyTextViewUtils.addCommaToNumber(data.getRemainAmount()));

        // Status must be non-null for the String switch. Unknown values leave the headline as
        // inflated, and no case touches any other view.
        switch (data.getStatus()){
            case "0":   //已提交
                tv_info.setText("退款提现申请已提交");
                tv_info.setTextColor(getResources().getColor(R.color.green));
                break;
            case "1":   //处理成功
                tv_info.setText("退款提现处理成功");
                tv_info.setTextColor(getResources().getColor(R.color.green));
                break;
            case "2":   //不通过
                tv_info.setText("退款提现不通过");
                tv_info.setTextColor(getResources().getColor(R.color.yellow_special));
                break;
            case "3":   //处理中
                tv_info.setText("退款提现处理中");
                tv_info.setTextColor(getResources().getColor(R.color.yellow_special));
                break;
        }
    }
}
