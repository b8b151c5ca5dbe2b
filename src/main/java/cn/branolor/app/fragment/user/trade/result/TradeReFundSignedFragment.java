/*
 * Shows the detail of a withdrawal that was paid back as a refund to the original card. As in the
 * other result screens, the trade id passes through the argument Bundle, is read in onCreateView
 * and sent to the UserApi detail request. A non-null payload fills the views, and a failed request
 * is reported and the hosting activity closed. initViews builds a notice with coloured spans,
 * fills the bank, time and balance rows, and loads the bank logo with Glide. It then switches on
 * the status string to set the result label and choose which rows stay visible.
 */
package cn.branolor.app.fragment.user.trade.result;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.helpers.TimeUtils;
import cn.branolor.app.model.PayInfoDetailM;
import cn.branolor.app.model.Wrappers.PayInfoDeailWrapper;
import cn.branolor.app.singleton.DMConst;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

public class TradeReFundSignedFragment extends BaseFragment {

    private TextView tv_trade_number;
    private TextView tv_item01;
    private TextView tv_item02;
    private TextView tv_item03;
    private TextView tv_item04;
    private TextView tv_item05;
    private TextView tv_item06;
    private RelativeLayout rl_note;
    private TextView tv_note;

    /**
     * Result label; its text and colour are chosen by the status switch in initViews.
     */
    private TextView tv_info;
    private ImageView iv_item03_bank;
    /**
     * Refund notice; it stays visible for every status except "1".
     */
    private TextView tv_tips;
    /**
     * Trade id read from the arguments in onCreateView and sent by initData.
     */
    private String id;

    @Override
    protected void findViewByIDS() {
        tv_trade_number = (TextView) myFindViewsById(R.id.tv_trade_number);
        tv_item01 = (TextView) myFindViewsById(R.id.tv_item01);
        tv_item02 = (TextView) myFindViewsById(R.id.tv_item02);
        tv_item03 = (TextView) myFindViewsById(R.id.tv_item03);
        tv_item04 = (TextView) myFindViewsById(R.id.tv_item04);
        tv_item05 = (TextView) myFindViewsById(R.id.tv_item05);
        tv_item06 = (TextView) myFindViewsById(R.id.tv_item06);
        rl_note = (RelativeLayout) myFindViewsById(R.id.rl_note);
        tv_note = (TextView) myFindViewsById(R.id.tv_note);
        iv_item03_bank = (ImageView) myFindViewsById(R.id.iv_item03_bank);
        tv_tips = (TextView) myFindViewsById(R.id.tv_tips);
        tv_info = (TextView) myFindViewsById(R.id.tv_info);
    }

    public static TradeReFundSignedFragment newInstance(String id) {
        TradeReFundSignedFragment fragment = new TradeReFundSignedFragment();
        Bundle args = new Bundle();
        args.putString(DMConst.TRADE_DETAIL_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_trade_detail_refund_signed, inflater, container, savedInstanceState);

        setTitle("订单详情");

        id = getArguments().getString(DMConst.TRADE_DETAIL_ID);

        initData();

        return mView;
    }


    private void initData() {
        UserApi.getInstance().getPayInDetailfo(id,
                new Response.Listener<PayInfoDeailWrapper>() {
                    @Override
                    public void onResponse(PayInfoDeailWrapper response) {
                        if (response.getData() != null) {
                            // Views change only when data is present; a null payload leaves the
                            // layout defaults and logs nothing.
                            initViews(response.getData());

                            Logger.e(response.getData().toJson());

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new DMNetErrorHandler().handleError(error, mContext);
                        // After the error is reported the host activity is finished, so no
                        // half-filled detail screen remains.
                        getActivity().finish();
                    }
                }, TradeReFundSignedFragment.this);
    }

    private void initViews(PayInfoDetailM data) {
        String tips = "您的提现资金已通过退款方式处理，预计在2-4个工作日退款到您的原支付卡内，请您注意查看银行卡到账信息。";
        SpannableString tipsText = new SpannableString(tips);
        // Span offsets count characters of tips and are end-exclusive: 9 to 13 colours the four
        // characters 退款方式. Any edit to the sentence means both ranges must be recomputed, or the
        // colour lands on the wrong words.
        tipsText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_special)), 9, 13
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 19 to 26 covers the seven characters 2-4个工作日, where the digits and the hyphen count as
        // one character each.
        tipsText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_special)), 19, 26
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_tips.setText(tipsText);

        tv_trade_number.setText("+" + MyTextViewUtils.addCommaToNumber(data.getAmount()));
        tv_item01.setText(data.getTradeId());
        tv_item02.setText(data.getType());
        // Bank name, two spaces, then the card number passed through getLast4BankCardNubmer inside
        // padded parentheses, e.g. bank "X" gives "X  ( … )".
        tv_item03.setText(data.getBankNm() + "  ( " + MyTextViewUtils.getLast4BankCardNubmer(data.getCardNo()) + " )");
        tv_item04.setText(TimeUtils.getDateToString(Long.parseLong(data.getCreateTime()) * 1000L));
        // updateTime uses the same seconds-to-milliseconds scaling as createTime. It is parsed for
        // every status, even "1", whose update-time row is hidden later.
        tv_item05.setText(TimeUtils.getDateToString(Long.parseLong(data.getUpdateTime()) * 1000L));

        // Glide shows a white placeholder until the logo loads, then cross-fades it into the bank
        // icon.
        Glide.with(mContext).load(data.getLogo()).placeholder(R.color.white).crossFade().into(iv_item03_bank);

        // Unlike the other result screens, the balance here has no currency-sign prefix.
        tv_item06.setText(MyTextViewUtils.addCommaToNumber(data.getRemainAmount()));

        // A switch on a String needs a non-null status. A value outside "0" to "3" matches no case
        // and leaves the label and rows as laid out.
        switch (data.getStatus()) {
            // "0" and "3" show the same in-progress text, told apart only by colour: green here,
            // yellow for "3".
            case "0":
                tv_info.setText("受理中");
                tv_info.setTextColor(getResources().getColor(R.color.green));
                break;
            case "1":
                tv_info.setText("退款成功");
                tv_info.setTextColor(getResources().getColor(R.color.green));
                // On success the notice, the bank row and the update-time row are hidden. The note
                // row appears instead, holding project name and type joined by a hyphen.
                tv_tips.setVisibility(View.GONE);
                myFindViewsById(R.id.rl_bank).setVisibility(View.GONE);
                myFindViewsById(R.id.rl_updateTime).setVisibility(View.GONE);//退款成功不用显示时间
                rl_note.setVisibility(View.VISIBLE);
                tv_note.setText(data.getProjectName() + "-" + data.getType());
                break;
            case "2":
                // A rejected refund shows in yellow and keeps the notice and every row visible.
                tv_info.setText("退款提现不通过");
                tv_info.setTextColor(getResources().getColor(R.color.yellow_special));
                break;
            case "3":
                tv_info.setText("受理中");
                tv_info.setTextColor(getResources().getColor(R.color.yellow_special));
                break;

        }

    }
}
