/*
 * Shows the detail of one incoming trade. newInstance puts the trade id in the argument Bundle,
 * onCreateView reads it back, and initData sends it in a single UserApi detail request. A non-null
 * PayInfoDetailM fills the text views bound in findViewByIDS, so those fields must be set before
 * the response callback runs. A failed request goes to DMNetErrorHandler and then closes the
 * hosting activity. It uses the same layout as TradeRechargeSuccessFragment but hides the pay-type
 * row and shows the note row.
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

public class TradeIncomeFragment extends BaseFragment {

    private TextView tv_item01;
    private TextView tv_item02;
    private TextView tv_item03;
    private TextView tv_item04;
    private TextView tv_trade_number;
    private TextView tv_result;
    private TextView tv_note;

    /**
     * Trade id read from the arguments in onCreateView; initData sends it, so it must be set
     * before that call.
     */
    private String id;

    @Override
    protected void findViewByIDS() {
        tv_trade_number = (TextView) myFindViewsById(R.id.tv_trade_number);
        tv_item01 = (TextView) myFindViewsById(R.id.tv_item01);
        tv_item02 = (TextView) myFindViewsById(R.id.tv_item02);
        tv_item03 = (TextView) myFindViewsById(R.id.tv_item03);
        tv_item04 = (TextView) myFindViewsById(R.id.tv_item04);
        tv_result = (TextView) myFindViewsById(R.id.tv_result);
        // The layout is shared with the recharge screen: here the pay-type row is hidden and the
        // note row shown, the reverse of what TradeRechargeSuccessFragment does.
        myFindViewsById(R.id.rl_payType).setVisibility(View.GONE);
        myFindViewsById(R.id.rl_note).setVisibility(View.VISIBLE);
        tv_note = (TextView) myFindViewsById(R.id.tv_note);
    }

    /**
     * Stores the id under DMConst.TRADE_DETAIL_ID so onCreateView can read it back, also when the
     * system recreates the fragment from its saved arguments.
     */
    public static TradeIncomeFragment newInstance(String id) {
        TradeIncomeFragment fragment = new TradeIncomeFragment();
        Bundle args = new Bundle();
        args.putString(DMConst.TRADE_DETAIL_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_trade_detail_recharge_success, inflater, container, savedInstanceState);

        setTitle("订单详情");

        // Read after createView and before initData, because the request needs the id.
        id = getArguments().getString(DMConst.TRADE_DETAIL_ID);

        initData();

        return mView;

    }

    private void initData() {
        UserApi.getInstance().getPayInDetailfo(id,
                new Response.Listener<PayInfoDeailWrapper>() {
                    @Override
                    public void onResponse(PayInfoDeailWrapper response) {
                        // A response without data leaves every view at its layout default and logs
                        // nothing.
                        if (response.getData() != null) {
                            initViews(response.getData());

                            Logger.e(response.getData().toJson());

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new DMNetErrorHandler().handleError(error, mContext);
                        // The detail screen is not left open without data: after the error is
                        // reported the host activity is finished.
                        getActivity().finish();
                    }
                }, TradeIncomeFragment.this);


    }

    private void initViews(PayInfoDetailM data) {
        myFindViewsById(R.id.rl_tradeType).setVisibility(View.GONE);
        // Income is shown as a credit, so a plus sign goes before the helper-formatted amount.
        tv_trade_number.setText("+" + MyTextViewUtils.addCommaToNumber(data.getAmount()));
        tv_item01.setText(data.getTradeId());
        tv_item02.setText(data.getType());
        // createTime is parsed as seconds and multiplied in long to get milliseconds, e.g.
        // "1500000000" becomes 1500000000000; the value must be a decimal string, or
        // Long.parseLong throws.
        tv_item03.setText(TimeUtils.getDateToString(Long.parseLong(data.getCreateTime()) * 1000L));
        tv_item04.setText("￥" + MyTextViewUtils.addCommaToNumber(data.getRemainAmount()));

        // Project name and type are joined with a hyphen, e.g. "A" and "B" give "A-B"; a null part
        // prints as "null".
        tv_note.setText(data.getProjectName() + "-" + data.getType());
        // Only status "1" reads as allocated. Any other value, including null, shows the
        // unallocated text, because the literal is the receiver of equals.
        if ("1".equals(data.getStatus())) {
            tv_result.setText("已分配");
        } else {
            tv_result.setText("未分配");
        }
    }
}
