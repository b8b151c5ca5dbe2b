/*
 * Shows the detail of a completed top-up. newInstance stores the trade id in the argument Bundle,
 * and onCreateView inflates the layout, reads the id back and starts one UserApi detail request. A
 * response with data fills the amount, trade id, type, time, balance and pay-type views bound in
 * findViewByIDS. A failed request is reported through DMNetErrorHandler and finishes the hosting
 * activity. It shares its layout with TradeIncomeFragment but keeps the pay-type row and hides the
 * note row.
 */
package cn.branolor.app.fragment.user.trade.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.orhanobut.logger.Logger;

public class TradeRechargeSuccessFragment extends BaseFragment {

    private TextView tv_trade_number;
    private TextView tv_item01;
    private TextView tv_item02;
    private TextView tv_item03;
    private TextView tv_item04;
    private TextView tv_payType;
    /**
     * Trade id set from the arguments in onCreateView; initData depends on it being set first.
     */
    private String id;

    @Override
    protected void findViewByIDS() {
        tv_trade_number = (TextView) myFindViewsById(R.id.tv_trade_number);
        tv_item01 = (TextView) myFindViewsById(R.id.tv_item01);
        tv_item02 = (TextView) myFindViewsById(R.id.tv_item02);
        tv_item03 = (TextView) myFindViewsById(R.id.tv_item03);
        tv_item04 = (TextView) myFindViewsById(R.id.tv_item04);
        tv_payType = (TextView) myFindViewsById(R.id.tv_payType);

    }

    public static TradeRechargeSuccessFragment newInstance(String id) {
        TradeRechargeSuccessFragment fragment = new TradeRechargeSuccessFragment();
        Bundle args = new Bundle();
        args.putString(DMConst.TRADE_DETAIL_ID, id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_trade_detail_recharge_success, inflater, container, savedInstanceState);

        setTitle("订单详情");

        // Read after createView and before initData, since the request is built from this id.
        id = getArguments().getString(DMConst.TRADE_DETAIL_ID);

        initData();

        return mView;

    }

    private void initData() {
        UserApi.getInstance().getPayInDetailfo(id,
                new Response.Listener<PayInfoDeailWrapper>() {
                    @Override
                    public void onResponse(PayInfoDeailWrapper response) {
                        // With no data no view is filled and nothing is logged.
                        if (response.getData() != null) {
                            initViews(response.getData());

                            Logger.e(response.getData().toJson());

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new DMNetErrorHandler().handleError(error, mContext);
                        // The host activity is finished so no empty detail screen stays open after
                        // the error.
                        getActivity().finish();
                    }
                }, TradeRechargeSuccessFragment.this);


    }

    private void initViews(PayInfoDetailM data) {
        // A top-up is money in, so a plus sign goes before the helper-formatted amount.
        tv_trade_number.setText("+" + MyTextViewUtils.addCommaToNumber(data.getAmount()));
        tv_item01.setText(data.getTradeId());
        tv_item02.setText(data.getType());
        // createTime must be a decimal string of seconds; times 1000L gives milliseconds, e.g.
        // "1500000000" becomes 1500000000000.
        tv_item03.setText(TimeUtils.getDateToString(Long.parseLong(data.getCreateTime()) * 1000L));
        tv_item04.setText("￥" + MyTextViewUtils.addCommaToNumber(data.getRemainAmount()));
        tv_payType.setText(data.getPayType());
        // The note row stays as laid out until data arrives, and it is never hidden if the data is
        // null.
        myFindViewsById(R.id.rl_note).setVisibility(View.GONE);
    }
}
