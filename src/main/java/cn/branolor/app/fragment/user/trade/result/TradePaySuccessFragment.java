/*
 * Shows the detail of a completed purchase. The trade id travels through the argument Bundle from
 * newInstance to onCreateView and is sent in one UserApi detail request. A non-null data payload
 * fills the views bound in findViewByIDS. A failed request is reported through DMNetErrorHandler
 * and closes the hosting activity. Unlike the income and recharge screens, the amount is shown as
 * a debit, pay type takes the third row, and a sixth row carries the project note.
 */
package cn.branolor.app.fragment.user.trade.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.helpers.TimeUtils;
import cn.branolor.app.helpers.ViewUtils;
import cn.branolor.app.model.PayInfoDetailM;
import cn.branolor.app.model.Wrappers.PayInfoDeailWrapper;
import cn.branolor.app.singleton.DMConst;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 购买成功的详情界面
 */
public class TradePaySuccessFragment extends BaseFragment {

    private TextView tv_trade_number;
    private TextView tv_item01;
    private TextView tv_item02;
    private TextView tv_item03;
    private TextView tv_item04;
    private TextView tv_item05;
    private TextView tv_item06;
    /**
     * Trade id taken from the arguments in onCreateView and used by initData for the request.
     */
    private String id;
    /**
     * Row around tv_item06, passed to ViewUtils.showAllViews in initViews before the note text is
     * set.
     */
    RelativeLayout rela_item06;

    @Override
    protected void findViewByIDS() {
        tv_trade_number = (TextView) myFindViewsById(R.id.tv_trade_number);
        tv_item01 = (TextView) myFindViewsById(R.id.tv_item01);
        tv_item02 = (TextView) myFindViewsById(R.id.tv_item02);
        tv_item03 = (TextView) myFindViewsById(R.id.tv_item03);
        tv_item04 = (TextView) myFindViewsById(R.id.tv_item04);
        tv_item05 = (TextView) myFindViewsById(R.id.tv_item05);
        tv_item06 = (TextView) myFindViewsById(R.id.tv_item06);
        rela_item06 = (RelativeLayout) myFindViewsById(R.id.rela_item06);
    }


    /**
     * The id is stored under DMConst.TRADE_DETAIL_ID, the key onCreateView reads, so both must
     * stay in step.
     */
    public static TradePaySuccessFragment newInstance(String id) {
        TradePaySuccessFragment fragment = new TradePaySuccessFragment();
        Bundle args = new Bundle();
        args.putString(DMConst.TRADE_DETAIL_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_trade_detail_pay_success, inflater, container, savedInstanceState);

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
                        // Without data no view is touched, so the rows keep their layout text.
                        if (response.getData() != null) {
                            initViews(response.getData());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new DMNetErrorHandler().handleError(error, mContext);
                        // The screen is closed instead of staying open empty once the error has
                        // been reported.
                        getActivity().finish();
                    }
                }, TradePaySuccessFragment.this);
    }

    private void initViews(PayInfoDetailM data) {
        // A purchase is money out, so the minus sign is prefixed to the helper-formatted amount.
        tv_trade_number.setText("-" + MyTextViewUtils.addCommaToNumber(data.getAmount()));
        tv_item01.setText(data.getTradeId());
        tv_item02.setText(data.getType());
        // Pay type in row three pushes the time and balance down to rows four and five.
        tv_item03.setText(data.getPayType());
        // createTime is treated as seconds and scaled by 1000L to milliseconds; it must be a
        // decimal string for Long.parseLong.
        tv_item04.setText(TimeUtils.getDateToString(Long.parseLong(data.getCreateTime()) * 1000L));
        tv_item05.setText("￥" + MyTextViewUtils.addCommaToNumber(data.getRemainAmount()));
        ViewUtils.showAllViews(rela_item06);
        // Note text is project name and type joined by a hyphen; a null part prints as "null".
        tv_item06.setText(data.getProjectName() + "-" + data.getType());
    }

}
