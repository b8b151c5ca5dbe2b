/*
 * Shows the amount due for an investment and lets the user choose online or offline payment.
 * onCreateView first checks the investment with getPayResultWithInvestId. Only a successful reply
 * leads to initData, which loads the order, copies its fields and then wires both payment rows in
 * initViews. The online row sends a pay request built from those fields and opens
 * PayChooseOnlineActivity in one of two modes, picked by the number of cards in the reply. The
 * offline row opens the offline transfer screen. If the first check fails, a message is shown and
 * the screen is left.
 */
package com.drarovan.branolor.fragment.user.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseFragmentActivity02;
import com.drarovan.branolor.activity.me.myinvestment.PayChooseOnlineActivity;
import com.drarovan.branolor.backend.DMNetErrorHandler;
import com.drarovan.branolor.backend.netmanager.home.ProjectManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyTextViewUtils;
import com.drarovan.branolor.model.Wrappers.OrderInfoWrapper;
import com.drarovan.branolor.model.Wrappers.PayInfoMWrapper;
import com.drarovan.branolor.model.Wrappers.PayInfoShortWrapper;
import com.drarovan.branolor.model.pay.PayInfoM;
import com.drarovan.branolor.model.project.OrderInfoM;
import com.orhanobut.logger.Logger;

public class PayChooseFragment extends BaseFragment {

    private RelativeLayout rela_pay_offline, rela_pay_online;
    /**
     * Fixed product type sent with every pay request.
     */
    private String prodType = "1";
    private String sn;
    private String money;
    private String prodId;
    private String prodName;
    /**
     * Sent empty in the pay request; no code here assigns it another value.
     */
    private String cardId = "";
    private String totalAmount;
    /**
     * Set only when the order reply arrives. The payment rows get their click handlers after that,
     * so payOnline and initViews never see this or the copied fields unset.
     */
    private OrderInfoM orderInfo;
    private TextView tv_pay_number;
    private String investId;
    private PayInfoM payInfo;

    @Override
    protected void findViewByIDS() {
        tv_pay_number = (TextView) myFindViewsById(R.id.tv_pay_number);
        rela_pay_online = (RelativeLayout) myFindViewsById(R.id.rela_pay_online);
        rela_pay_offline = (RelativeLayout) myFindViewsById(R.id.rela_pay_offline);
    }

    public static PayChooseFragment newInstance(String investId) {
        PayChooseFragment payFragment = new PayChooseFragment();
        Bundle args = new Bundle();
        // Read back in onCreateView with getString.
        args.putString("investment_id", investId);
        payFragment.setArguments(args);
        return payFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_pay_choose, inflater, container, savedInstanceState);
        setTitle("选择支付方式");
        investId = getArguments().getString("investment_id");
        Logger.d("投资ID    " + investId);
        checkInvestmentIsPay();
        return mView;
    }

    private void checkInvestmentIsPay() {
        ProjectManager projectManager = new ProjectManager();
        projectManager.getPayResultWithInvestId(investId, new Response.Listener<PayInfoShortWrapper>() {
            @Override
            public void onResponse(PayInfoShortWrapper response) {
                // The reply's contents are not inspected; any successful reply goes on to load the
                // order.
                initData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);
                // On error the user is sent back rather than left on a screen with no amount.
                onBack();
            }
        }, this);
    }

    private void initData() {
        ProjectManager projectManager = new ProjectManager();
        projectManager.getOrderInfo(investId, new Response.Listener<OrderInfoWrapper>() {
            @Override
            public void onResponse(OrderInfoWrapper response) {
                // If the reply is null nothing is set, initViews never runs and both rows stay
                // without click handlers.
                if (response != null) {
                    Logger.d(response.getData().toJson());
                    orderInfo = response.getData();
                    sn = orderInfo.getId();
                    // money and totalAmount both take the pay amount, so the pay request carries
                    // the same value in two parameters.
                    money = orderInfo.getPay_amount();
                    prodId = orderInfo.getProject_id();
                    prodName = orderInfo.getProject_name();
                    totalAmount = orderInfo.getPay_amount();
                    initViews();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new DMNetErrorHandler().handleError(error, getActivity());
            }
        }, this);
    }

    private void initViews() {
        // The label is the yuan sign, the amount formatted by addCommaToNumber, then the character
        // 元.
        tv_pay_number.setText("￥" + MyTextViewUtils.addCommaToNumber(orderInfo.getPay_amount()) + "元");
        rela_pay_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payOnline();
            }
        });
        rela_pay_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_offlie_pay"));
            }
        });
    }

    private void payOnline() {
        ProjectManager projectManager = new ProjectManager();
        // The arguments must follow requestToPay's parameter order: type, order id as sn, amount,
        // project id, project name, total and card id.
        projectManager.requestToPay(prodType, sn, money, prodId, prodName, totalAmount, cardId, new Response.Listener<PayInfoMWrapper>() {
            @Override
            public void onResponse(PayInfoMWrapper response) {
                Logger.e(response.getData().toJson());
                payInfo = response.getData();
                int cardNumber = 0;
                // A null card list counts as zero cards; in that branch the reply's own card is
                // logged instead.
                if (payInfo.getAuthCardList() != null) {
                    cardNumber = payInfo.getAuthCardList().size();//0表示没有其他已绑定的银行卡
                } else {
                    Logger.e("其他卡" + payInfo.getAuthCardList());
                    Logger.e("我的卡" + payInfo.getMyCard().toJson());
                }
                Logger.e("其他卡长度  " + cardNumber);
                // A non-zero count opens the activity in "type_bind_card" mode and zero opens it
                // in "type_have_card" mode; the last argument is null in both.
                if (cardNumber != 0) {
                    startActivity(PayChooseOnlineActivity
                            .newIntent("type_bind_card", mContext, payInfo, orderInfo, null));
                } else {
                    startActivity(PayChooseOnlineActivity
                            .newIntent("type_have_card", mContext, payInfo, orderInfo, null));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);
            }
        }, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
