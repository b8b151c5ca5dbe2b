/*
 * Lets the user choose online or offline payment for one investment. Setup runs as a chain of
 * three steps: a pay-result check for the investment, then an order lookup, then the views are
 * bound. The order's fields are copied into request fields that payOnline sends to requestToPay.
 * The authorised-card list in the reply decides which mode PayChooseOnlineActivity opens in.
 * Offline payment opens a separate fragment host and needs none of the order data.
 */
package cn.branolor.app.fragment.user.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.activity.me.myinvestment.PayChooseOnlineActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.model.Wrappers.OrderInfoWrapper;
import cn.branolor.app.model.Wrappers.PayInfoMWrapper;
import cn.branolor.app.model.Wrappers.PayInfoShortWrapper;
import cn.branolor.app.model.pay.PayInfoM;
import cn.branolor.app.model.project.OrderInfoM;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

public class PayChooseFragment extends BaseFragment {

    private String         investId;
    private OrderInfoM     orderInfo;
    /**
     * sn holds the order id; money and totalAmount both hold the order's pay_amount, so the
     * request carries the same value twice.
     */
    private String         sn, money, prodId, prodName, totalAmount, cardId;
    private PayInfoM       payInfo;
    /**
     * prodType stays "1" for every payment request; type is empty until the order loads, and the
     * value "4" switches the amount title.
     */
    private String         prodType = "1", type = "";

    private TextView       tv_pay_number, tv_total_money_title;
    private RelativeLayout rela_pay_online, rela_pay_offline;

    /**
     * cardId starts empty and no code here changes it, so requestToPay always receives an empty
     * card id.
     */
    public PayChooseFragment() {
        cardId = "";
    }

    @Override
    protected void findViewByIDS() {
        tv_pay_number = myFindViewsById(R.id.tv_pay_number);
        tv_total_money_title = myFindViewsById(R.id.total_money_title);
        rela_pay_online = myFindViewsById(R.id.rela_pay_online);
        rela_pay_offline = myFindViewsById(R.id.rela_pay_offline);
    }

    public static PayChooseFragment newInstance(String investId) {
        PayChooseFragment fragment = new PayChooseFragment();
        Bundle args = new Bundle();
        args.putString("investment_id", investId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_pay_choose, inflater, container, savedInstanceState);
        setTitle("选择支付方式");
        investId = getArguments().getString("investment_id");
        Logger.d("投资ID    " + investId);
        // Starts the chain of pay-result check, order load and view setup; the buttons have no
        // click handlers until the chain completes.
        checkInvestmentIsPay();

        return mView;
    }

    /**
     * Only success matters here: the response body is ignored, and any successful reply leads to
     * loading the order.
     */
    private void checkInvestmentIsPay() {
        ProjectApi.getInstance().getPayResultWithInvestId(investId, new Response
            .Listener<PayInfoShortWrapper>() {
            @Override
            public void onResponse(PayInfoShortWrapper response) {
                initData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                new DMNetErrorHandler().handleError(error, mContext);
                // A failed check reports the error and leaves the screen, so the order is never
                // loaded.
                onBack();
            }
        }, this);
    }

    /**
     * Loads the order and copies its fields into the request fields used by payOnline; initViews
     * runs only inside this callback, so the pay options stay inert until an order exists.
     */
    private void initData() {
        ProjectApi.getInstance()
                  .getOrderInfo(investId, new Response
                      .Listener<OrderInfoWrapper>() {
                      @Override
                      public void onResponse(OrderInfoWrapper response) {
                          // A null wrapper is skipped silently, and the screen then keeps its
                          // unwired buttons.
                          if (null != response) {
                              Logger.d(response.getData().toJson());
                              orderInfo = response.getData();
                              sn = orderInfo.getId();
                              money = orderInfo.getPay_amount();
                              prodId = orderInfo.getProject_id();
                              prodName = orderInfo.getProject_name();
                              totalAmount = orderInfo.getPay_amount();
                              type = orderInfo.getType();
                              initViews();
                          }
                      }
                  }, new Response.ErrorListener() {
                      @Override
                      public void onErrorResponse(VolleyError error) {

                          // The error is shown but the screen stays open, unlike the failure path
                          // in checkInvestmentIsPay.
                          new DMNetErrorHandler().handleError
                              (error, getActivity());
                      }
                  }, this
                  );
    }

    private void initViews() {

        // Formats pay_amount with the comma helper, then wraps it as ￥…元.
        tv_pay_number.setText
            ("￥" + MyTextViewUtils.addCommaToNumber(orderInfo.getPay_amount()) + "元");
        // Putting the literal first keeps this from throwing when the order type is null.
        if ("4".equals(type)) {
            tv_total_money_title.setText("保证金（人民币）");
        } else {
            tv_total_money_title.setText("支付金额");
        }
        rela_pay_online.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payOnline();
            }
        });
        // Offline payment needs no order data; it opens the generic fragment host with the
        // fragment_offlie_pay key.
        rela_pay_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity
                    (DMBaseFragmentActivity02.newIntent(mContext, "fragment_offlie_pay"));
            }
        });
    }

    /**
     * Posts the stored order fields to requestToPay; the PayInfoM that comes back picks the mode
     * for PayChooseOnlineActivity.
     */
    private void payOnline() {
        ProjectApi.getInstance()
                  .requestToPay(prodType, sn, money, prodId, prodName, totalAmount, cardId,
                                new Response
                                    .Listener<PayInfoMWrapper>() {
                                    @Override
                                    public void onResponse(PayInfoMWrapper response) {
                                        Logger.e(response.getData().toJson());
                                        payInfo = response.getData();
                                        // size stays 0 when the authorised-card list is null, so a
                                        // null list and an empty list both take the second branch;
                                        // the null case also logs myCard.
                                        int size = 0;
                                        if (payInfo.getAuthCardList() != null) {
                                            size = payInfo.getAuthCardList().size();
                                        } else {
                                            Logger.e("其他卡" + payInfo.getAuthCardList());
                                            Logger.e("我的卡" + payInfo.getMyCard().toJson());
                                        }
                                        Logger.e("其他卡长度  " + size);
                                        // Example: two authorised cards give size 2 and open
                                        // type_bind_card, and no cards open type_have_card;
                                        // payInfo and orderInfo are passed either way.
                                        if (0 != size) {
                                            startActivity
                                                (PayChooseOnlineActivity.newIntent
                                                                            ("type_bind_card",
                                                                            mContext, payInfo,
                                                                            orderInfo, null));
                                        } else {
                                            startActivity
                                                (PayChooseOnlineActivity.newIntent
                                                                            ("type_have_card",
                                                                            mContext, payInfo,
                                                                            orderInfo, null));
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                        new DMNetErrorHandler().handleError(error, mContext);
                                    }
                                }, this
                                );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the VM for a garbage collection, which it may ignore.
        System.gc();
    }
}
