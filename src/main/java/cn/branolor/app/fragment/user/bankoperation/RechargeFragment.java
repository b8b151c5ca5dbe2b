/*
 * Collects a recharge amount, checks it, and asks the server to create a payment before opening
 * the payment-choice screen. Each time the fragment resumes, it reloads the bound card so that
 * cardId is set before the Next button's listener is attached. cardId is an empty string when
 * there is no card or the request fails. A valid tap builds a serial number and an OrderInfoM and
 * sends them with the card id. The response decides whether PayChooseOnlineActivity opens as
 * "type_bind_card" or "type_have_card". The Handler created with the fragment reads payment
 * results from MobileSecurePayer as JSON carrying ret_code and ret_msg.
 */
package cn.branolor.app.fragment.user.bankoperation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.branolor.app.R;
import cn.branolor.app.activity.me.myinvestment.PayChooseOnlineActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.CyptoUtils;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.helpers.TimeUtils;
import cn.branolor.app.helpers.Utils;
import cn.branolor.app.helpers.pay.MobileSecurePayer;
import cn.branolor.app.model.Wrappers.MyCardMWrapper;
import cn.branolor.app.model.Wrappers.PayInfoMWrapper;
import cn.branolor.app.model.bank.MyCard;
import cn.branolor.app.model.pay.GoPayInfo;
import cn.branolor.app.model.pay.PayInfoM;
import cn.branolor.app.model.project.OrderInfoM;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class RechargeFragment extends BaseFragment {

    private EditText et_recharge_number;
    private RoundTextView btn_next;
    /**
     * These constants go into every recharge request; between taps only sn and the amount change.
     */
    private String prodType = "9";//商品类型
    /**
     * Rebuilt on each tap that passes the amount checks.
     */
    private String sn = "";//sn
    private String prodId = "0";//商品id
    private String prodName = "充值";//商品名称
    private String totalAmount;//商品金额
    private String cardId;//绑定卡的id
    private OrderInfoM orderInfo;
    /**
     * Stays 1 in this class, so a "0000" result always shows the success toast and goes back.
     */
    private int pay_type_flag=1;
    private String money;
    private PayInfoM payInfo;
    /**
     * Replaced by the server's value once a payment order is fetched; actionPay switches on it.
     */
    private String payType="0";
    private GoPayInfo goPayInfo;
    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so the
     * fragment must be created on a thread that has one, such as the main thread.
     */
    private Handler mHandler=createHandler();

    @Override
    protected void findViewByIDS() {
        et_recharge_number= (EditText) myFindViewsById(R.id.et_recharge_number);
        btn_next= (RoundTextView) myFindViewsById(R.id.btn_next);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RechargeFragment.
     */
    public static RechargeFragment newInstance() {
        RechargeFragment fragment = new RechargeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_my_account_recharge, inflater, container, savedInstanceState);
        setTitle("充值");
        return mView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up a card bound on another screen before the next
        // recharge.
        initData();
    }

    private void initData(){
        UserApi.getInstance()
                .getMyCard(new Response.Listener<MyCardMWrapper>() {
                    @Override
                    public void onResponse(MyCardMWrapper response) {
                        // A null wrapper and a failed request both end in initVIew(null), which
                        // leaves cardId as an empty string.
                        if(response!=null){
                            initVIew(response.getData());
                        }else {
                            initVIew(null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        initVIew(null);
                    }
                }, this);
    }

    /**
     * Sets cardId and then attaches the Next listener, so the button does nothing until the card
     * request has finished one way or the other.
     */
    private void initVIew(MyCard myCard) {
        if (myCard!=null){
            cardId=myCard.getId();
        }else {
            cardId="";
        }
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // totalAmount and money are read from the same field, so both requests below
                // receive the same value twice.
                totalAmount = MyEditTextUtils.getContent(et_recharge_number);
                money = MyEditTextUtils.getContent(et_recharge_number);
                // Checks run in order: empty text, then an amount below 100 as parsed by
                // parseAmount. For example, "50" gives 50.0 and is rejected, "." gives 0 and is
                // rejected, and "100" passes.
                if (TextUtils.isEmpty(totalAmount)){
                    DMToast.show("请输入充值金额");
                }
                else if (100>parseAmount(totalAmount)){
                    DMToast.show("充值不能少于100元");
                }
                else {
                    // The serial number is "PY" plus the current time string plus
                    // Utils.RandomTenThousand(), and it is rebuilt for every attempt.
                    sn = "PY" + TimeUtils.getCurrentTimeWithoutLine() + Utils.RandomTenThousand();
                    if (MyEditTextUtils.isEmptys(et_recharge_number)){
                        DMToast.show("请输入充值金额");
                    }else {
                        wantToPay();
                    }

                }
            }
        });
    }

    /**
     * A lone "." or other unparsable amount counts as 0. WithdrawFragment reads its amount the same way.
     */
    static double parseAmount(String text) {
        // Double.parseDouble ignores surrounding whitespace and accepts exponent forms, so "1e3"
        // passes the minimum check as 1000.
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 想要支付
     */
    private void wantToPay() {
        // This OrderInfoM goes to PayChooseOnlineActivity; pay_amount is set twice, and the last
        // value, totalAmount, equals money.
        orderInfo=new OrderInfoM();
        orderInfo.setId(sn);
        orderInfo.setPay_amount(money);
        orderInfo.setProject_id(prodId);
        orderInfo.setProject_name(prodName);
        orderInfo.setPay_amount(totalAmount);

        ProjectApi.getInstance()
                .requestToPay(prodType, sn, money, prodId, prodName, totalAmount, cardId,
                        new Response.Listener<PayInfoMWrapper>() {
                            @Override
                            public void onResponse(PayInfoMWrapper response) {
                                Logger.e(response.getData().toJson());
                                payInfo=response.getData();
                                // A null card list counts as length 0, so it takes the same branch
                                // as an empty list.
                                int length=0;
                                if(payInfo.getAuthCardList()!=null){
                                    length = payInfo.getAuthCardList().size();
                                }else {
                                    Logger.e("其他卡"+payInfo.getAuthCardList());
                                    Logger.e("我的卡"+payInfo.getMyCard().toJson());
                                }
                                Logger.e("其他卡长度  "+length);
                                // A non-empty authorised card list opens the chooser as
                                // "type_bind_card"; a null or empty list opens it as
                                // "type_have_card".
                                if(length!=0){
                                    startActivity(PayChooseOnlineActivity.newIntent(
                                            "type_bind_card",
                                            mContext, payInfo, orderInfo, null));
                                }else{
                                    startActivity(PayChooseOnlineActivity.newIntent(
                                            "type_have_card",
                                            mContext, payInfo, orderInfo, null));
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Request failures are handed to DMNetErrorHandler, which receives
                                // the context for showing the error.
                                new DMNetErrorHandler().handleError(error, mContext);
                            }
                        }, this);
    }

    /**
     * 立即支付
     */
    private void readyToPay() {
        final String orderId = payInfo.getOrderId();
        ProjectApi.getInstance()
                .orderPay(orderId, "", cardId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        goPayInfo = new Gson().fromJson(CyptoUtils.decrypt(response, orderId), GoPayInfo.class);
                        payType = goPayInfo.getPayType();
                        Logger.e("服务器返回的支付类型  " + payType);
                        actionPay(goPayInfo);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new DMNetErrorHandler().handleError(error, mContext);
                    }
                }, this);
    }

    private void actionPay(GoPayInfo pInfo){
        MobileSecurePayer msp = new MobileSecurePayer();
        boolean bRet = false;
        Logger.e("服务器返回加密的params   "+pInfo.getParams().toJson());
        // A pay type of "5" starts payAuth and "6" starts pay, both reporting to mHandler with
        // what code 1; any other value starts nothing and bRet stays false.
        switch (payType){
            case "5":
                bRet = msp.payAuth(pInfo.getParams().toJson(), mHandler, 1, getActivity(), false);
                break;
            case "6":
                bRet = msp.pay(pInfo.getParams().toJson(),mHandler,1,getActivity(),false);
                break;
        }
        Logger.e(" 结果码 "+String.valueOf(bRet));
    }

    /**
     * 处理支付结果
     */
    private Handler createHandler(){
        return new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The payer is expected to deliver its result as a String in msg.obj.
                String strRet = (String)msg.obj;

                // Only what code 1, the code actionPay passes, is handled; other messages are
                // dropped without reaching super.handleMessage.
                if (msg.what == 1) {
                    JSONObject objContent = Utils.string2JSON(strRet);
                    String retCode = objContent.optString("ret_code");
                    String retMsg = objContent.optString("ret_msg");
                    // "0000" shows success and goes back; "2008" shows a toast only when
                    // result_pay is PROCESSING, compared without case; every other code shows the
                    // message and code. For example, "0005" also shows a success toast and goes
                    // back, giving two toasts.
                    switch (retCode) {
                        case "0000":
                            if (pay_type_flag==1){
                                Logger.e("支付成功，交易状态码：" + retCode);
                                DMToast.show("充值成功");
                                onBack();
                            }
                            break;
                        case "2008":
                            String resulPay = objContent.optString("result_pay");
                            if ("PROCESSING".equalsIgnoreCase(resulPay)) {
                                DMToast.show(objContent.optString("ret_msg") + "交易状态码：" + retCode);
                            }
                            break;
                        default:
                            DMToast.show(retMsg + "，交易状态码:" + retCode);
                            if ("0005".equals(retCode)){
                                DMToast.show("支付成功");
                                onBack();
                            }
                            break;
                    }
                    super.handleMessage(msg);
                }
            }
        };
    }

}
