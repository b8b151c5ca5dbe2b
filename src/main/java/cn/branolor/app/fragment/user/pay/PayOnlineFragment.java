/*
 * Shows an online payment screen for one order and lets the user pay from account balance, a bank
 * card, or both (Multiply), then submits the order. newInstance packs a mode string, PayInfoM,
 * OrderInfoM and BankInfo into the arguments. onCreateView unpacks them in initData, fills in
 * amounts and card rows in initViews, then wires the listeners. The two radio rows share the flags
 * isChosePayBank and isChosePayBAL with currentPayWay, and each click handler rewrites all three
 * together with the button state and the shown amount. Pressing pay calls ProjectApi.orderPay,
 * decrypts the reply, and either opens the success screen or hands params to MobileSecurePayer,
 * whose result comes back through mHandler.
 */
package cn.branolor.app.fragment.user.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.activity.me.myinvestment.PayChooseCardActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.CyptoUtils;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.helpers.Utils;
import cn.branolor.app.helpers.pay.MobileSecurePayer;
import cn.branolor.app.model.bank.BankInfo;
import cn.branolor.app.model.bank.MyCard;
import cn.branolor.app.model.pay.GoPayInfo;
import cn.branolor.app.model.pay.PayInfoM;
import cn.branolor.app.model.project.OrderInfoM;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 线上支付
 *
 */
public class PayOnlineFragment extends BaseFragment{

    /**
     * Mode string from the arguments, replaced in initData. Only "type_bind_card" is tested: it
     * means the card comes from bankCardInfo. Any other value means it comes from
     * payInfo.getMyCard().
     */
    private String currentType = "type_have_card";
    // 这里应该是数据字段
    private PayInfoM payInfo;
    /**
     * Card taken from payInfo. It is used for logo, name, tail digits and id whenever the mode is
     * not "type_bind_card".
     */
    private MyCard myCard;
    private OrderInfoM orderInfo;
    private GoPayInfo goPayInfo;
    /**
     * Balance parsed from payInfo. It is compared against payNumber to decide whether the balance
     * alone covers the order.
     */
    private Double balance;
    private BankInfo bankCardInfo;
    /**
     * Order amount parsed from orderInfo.getPay_amount(). It is shown in full for bank-only
     * payment and as payNumber minus balance when balance is short.
     */
    private Double payNumber;
    private String investId;

    /**
     * True while no card can be used. Only the "type_bind_card" mode with a null bankCardInfo
     * leaves it true; the other mode sets it false. It blocks the bank toggle and keeps cardId
     * unchanged in readyToPay.
     */
    private boolean isNullBank = true;
    /**
     * Card id sent to orderPay. readyToPay overwrites it only when a card exists, otherwise this
     * initial value is sent.
     */
    private String cardId = "101";

    /**
     * Codes stored in currentPayWay. readyToPay sends useAmount "on" only for BALANCE and
     * Multiply.
     */
    private int NONE = 0;
    private int BANK = 1;
    private int BALANCE = 2;
    private int Multiply = 3;
    /**
     * Starts as BALANCE because initViews pre-selects the balance row for every order.
     */
    private int currentPayWay  = BALANCE;

    /**
     * Radio state of the bank row and of the balance row. They toggle independently, so together
     * they select none, one, or both sources.
     */
    private boolean isChosePayBank = false;
    private boolean isChosePayBAL = true;
    /**
     * Set in initData only when the parsed balance compares equal to zero.
     */
    private boolean isNullBALANCE = false;

    /**
     * Checked before a "0000" result opens the next screen. It starts at 1, and no shown code
     * changes it.
     */
    private int pay_type_flag = 1;
    /**
     * Written by the click handlers but replaced in onResponse by the server's payType before the
     * switch that reads it. The server value therefore decides between balance and secure payer.
     */
    private String payType = "5";
    /**
     * Created at construction time. The no-argument Handler binds to the looper of the thread that
     * builds the fragment, so results posted by MobileSecurePayer run on that thread.
     */
    private Handler mHandler = createHandler();
    // 抬头部分
    private TextView tv_project_name;
    // 银行卡支付
    private LinearLayout lin_bank_pay;
    private RelativeLayout rela_bank_press;
    private ImageView iv_bank_logo;
    private TextView tv_bank_name;
    private TextView tv_end_number;
    private ImageView iv_bank_point;
    // 余额支付
    private LinearLayout lin_balacne_pay;
    private RelativeLayout rela_balance_press;
    private TextView tv_blance;
    private ImageView iv_balance_point;
    // 实付金额
    private TextView tv_order_number;
    // 立即支付
    private Button btn_pay;

    @Override
    protected void findViewByIDS() {
        tv_project_name = (TextView) myFindViewsById(R.id.tv_project_name);

        lin_bank_pay = (LinearLayout) myFindViewsById(R.id.lin_bank_pay);
        rela_bank_press = (RelativeLayout) myFindViewsById(R.id.rela_bank_press);
        rela_balance_press = (RelativeLayout) myFindViewsById(R.id.rela_balance_press);
        iv_bank_logo = (ImageView) myFindViewsById(R.id.iv_bank_logo);
        tv_bank_name = (TextView) myFindViewsById(R.id.tv_bank_name);
        tv_end_number = (TextView) myFindViewsById(R.id.tv_end_number);
        iv_bank_point = (ImageView) myFindViewsById(R.id.iv_bank_point);

        lin_balacne_pay = (LinearLayout) myFindViewsById(R.id.lin_balacne_pay);
        tv_blance = (TextView) myFindViewsById(R.id.tv_blance);
        iv_balance_point = (ImageView) myFindViewsById(R.id.iv_balance_point);

        tv_order_number = (TextView) myFindViewsById(R.id.tv_order_number);
        btn_pay = (Button) myFindViewsById(R.id.btn_pay);
        // Disabled here so the button cannot be pressed before initViews decides, from the balance
        // and card state, whether paying is possible.
        btn_pay.setEnabled(false);
    }


    /**
     * Argument keys written here must match the keys read back in initData. The three model
     * objects travel as Serializable, and bankCardInfo may be null.
     */
    public static PayOnlineFragment newInstance(String comingType, PayInfoM payInfo,
                                     OrderInfoM orderInfo, BankInfo bankCardInfo) {
        PayOnlineFragment fragment = new PayOnlineFragment();
        Bundle args = new Bundle();
        args.putString("type_coming", comingType);
        args.putSerializable("pay_info_object", payInfo);
        args.putSerializable("order_object", orderInfo);
        args.putSerializable("my_card_info_object", bankCardInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initData must run before initViews, because initViews reads orderInfo, payInfo, balance
        // and payNumber. Listeners are attached last, after the flags hold their starting values.
        createView(R.layout.fragment_pay_online,inflater, container, savedInstanceState) ;
        setTitle("线上支付");
        initData();
        initViews();
        initClick();
        return mView;
    }

    private void initData() {
        // A missing key gives null here, and the equals calls on currentType in initViews would
        // then throw.
        currentType = getArguments().getString("type_coming");
        orderInfo = (OrderInfoM) getArguments().getSerializable("order_object");
        payInfo = (PayInfoM) getArguments().getSerializable("pay_info_object");
        bankCardInfo = (BankInfo) getArguments().getSerializable("my_card_info_object");
        myCard = payInfo.getMyCard();
        // 从支付页面传来的余额
        balance = Double.parseDouble(payInfo.getBalance());
        // 从显示订单传来的价格
        payNumber = Double.parseDouble(orderInfo.getPay_amount());

        // BigDecimal.compareTo ignores scale, so a balance of 0.0 compares equal to zero and sets
        // the flag. Any positive balance does not.
        BigDecimal data1 = new BigDecimal(0.00);
        BigDecimal data2 = new BigDecimal(balance);
        if(data1.compareTo(data2) == 0){
            isNullBALANCE = true;
        }
    }

    private void initViews() {
        tv_project_name.setText(orderInfo.getProject_name());
        tv_blance.setText(MyTextViewUtils.addCommaToNumber(payInfo.getBalance())
                + "元");
        tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(orderInfo.getPay_amount()) + "元");
        // 绑卡支付
        if (currentType.equals("type_bind_card")) {
            if (bankCardInfo == null) {
                isNullBank = true;
                btn_pay.setEnabled(false);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.gray_text));
            }else {
                isNullBank = false;
                btn_pay.setEnabled(true);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                // For a recharge order this chosen dot stays. For other orders the hiddedBankChose
                // or showBankChose call below resets it to unselected.
                iv_bank_point.setImageResource(R.drawable.pay_choosed);
            }
            // 这里应该切换银行卡和添加银行卡的 图片
            if (!isNullBank) {
                Glide.with(mContext).load(bankCardInfo.getBankLogo()).asBitmap().placeholder(R.drawable.pay_tied_card).into(iv_bank_logo);
            }
            if (isNullBank) {
                tv_bank_name.setVisibility(View.GONE);
            }else {
                String bankName = bankCardInfo.getBankName();
                tv_bank_name.setText(bankName);
            }

            if (isNullBank) {
                tv_end_number.setText("添加银行卡");
            }else {
                String bankNumber = MyTextViewUtils.getLast4BankCardNubmer(bankCardInfo.getBankNumber());
                tv_end_number.setText("尾号" + bankNumber);
            }

        } else {
            // In the other mode the card always comes from payInfo, so myCard must be non-null
            // here.
            isNullBank = false;
            Glide.with(mContext).load(myCard.getLogo()).crossFade().into(iv_bank_logo);
            tv_bank_name.setText(myCard.getBankNm());
            tv_end_number.setText("尾号" + MyTextViewUtils.getLast4BankCardNubmer(myCard.getCardNo()) + "  "
                    + myCard.getCardType());
        }
        // Balance is pre-selected in every case, matching isChosePayBAL starting true.
        iv_balance_point.setImageResource(R.drawable.pay_choosed);
        // Orders named "充值" cannot use balance. The balance row is hidden, and bank becomes the
        // way only if a bound card exists. Otherwise currentPayWay stays BALANCE with the button
        // as set above.
        if ("充值".equals(orderInfo.getProject_name())) {
            lin_balacne_pay.setVisibility(View.GONE);
            if (currentType.equals("type_bind_card") && !isNullBank) {
                currentPayWay = BANK;
                isChosePayBank = true;
            }
        }else if(balance >= payNumber){
            // 默认余额支付，隐藏银行卡支付选项
            hiddedBankChose();
            tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber("0") + "元");
            btn_pay.setEnabled(true);
            btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }else {
            // 默认余额支付，显示银行卡支付选项
            showBankChose();
            // Shows the shortfall. For example, balance 300 and amount 1000 give
            // String.valueOf(700.0), which is "700.0". The button stays disabled until a card is
            // added to cover it.
            tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf(payNumber -  balance)) + "元");
            btn_pay.setEnabled(false);
            btn_pay.setBackgroundColor(getResources().getColor(R.color.gray_text));
        }
    }

    private void initClick() {

        rela_bank_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 绑卡支付且没有银行卡时，去选择银行卡
                if (currentType.equals("type_bind_card") && isNullBank) {
                    startActivity(PayChooseCardActivity.newIntent(mContext, investId, payInfo, orderInfo));
                } else {
                    bankClickFirst();
                }
            }
        });

        rela_balance_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balanceClick();
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发起支付
                readyToPay();
            }
        });
    }

    private void readyToPay() {
        final String orderId = payInfo.getOrderId();
        String useAmount ;
        // Balance is requested for BALANCE and Multiply. BANK and NONE send an empty string.
        if (currentPayWay == BALANCE || currentPayWay == Multiply) {
            useAmount = "on";
        }else {
            useAmount="";
        }
        // cardNO is read but never sent. Only cardId reaches orderPay. With no card, cardId keeps
        // its previous value.
        if (currentType.equals("type_bind_card") && !isNullBank) {
            cardId = bankCardInfo.getBankId();
            String cardNO = bankCardInfo.getBankNumber();
        }else if (!isNullBank) {
            cardId = myCard.getId();
            String cardNO = myCard.getCardNo();
        }
        ProjectApi.getInstance().orderPay(orderId, useAmount, cardId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response is decrypted with the order id as key before Gson parses it into
                // GoPayInfo. A failed decrypt or parse would break the toJson and getPayType calls
                // that follow.
                String result = CyptoUtils.decrypt(response, orderId);
                goPayInfo = new Gson().fromJson(result,GoPayInfo.class);
                Logger.e(goPayInfo.toJson());
                // 支付方式：payType; 若支付方式payType为“0”,则是余额支付,否则连连
                payType = goPayInfo.getPayType();
                Logger.e("payType1-------" + payType);
                // "0" from the server means the balance covered everything and no external payer
                // is needed. Any other value goes to MobileSecurePayer.
                if (!payType.equals("0")) {
                    actionPayByLianLian(goPayInfo);
                }else {
                    actionPayByBalance(goPayInfo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new DMNetErrorHandler().handleError(error, mContext);
            }
        }, this);
    }

    /**
     * The server already settled a balance-only payment, so this path goes straight to the success
     * screen without waiting for a handler result.
     */
    private void actionPayByBalance(GoPayInfo goPayInfo) {
        Logger.e("余额付款信息：     " + goPayInfo.toJson());
        startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_pay_success"));
    }

    private void actionPayByLianLian(GoPayInfo goPayInfo) {

        MobileSecurePayer msp = new MobileSecurePayer();
        // The server's params object is serialized back to JSON as the order string
        // MobileSecurePayer expects.
        String strOrderInfo = goPayInfo.getParams().toJson();
        Logger.e("服务器返回加密的params   " + goPayInfo.getParams().toJson());
        boolean bRet = false;
        // "5" calls payAuth and "6" calls pay, both posting their result to mHandler with what =
        // 1. Any other payType leaves bRet false and starts no payer.
        switch (payType) {
            case "5":
                bRet = msp.payAuth(strOrderInfo, mHandler, 1, getActivity(), false);
                break;
            case "6":
                bRet = msp.pay(strOrderInfo, mHandler, 1, getActivity(), false);
                break;
        }
        Logger.d(" 结果码 " + String.valueOf(bRet));
    }

    private Handler createHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String strRet = (String)msg.obj;
                // Only what == 1 is handled, matching the code passed to payAuth and pay. Other
                // messages are ignored, and super.handleMessage is not called for them.
                if(msg.what == 1){
                    // ret_code and ret_msg are read with optString, so absent keys give empty
                    // strings and fall to the default case.
                    JSONObject objContent = Utils.string2JSON(strRet);
                    String retCode = objContent.optString("ret_code");
                    String retMsg = objContent.optString("ret_msg");
                    switch (retCode) {
                        case "0000":
                            if (pay_type_flag == 1) {
                                Logger.e("支付成功，交易状态码：" + retCode);
                                // 充值成功，直接跳到我的账户
                                if ("充值".equals(orderInfo.getProject_name())) {
                                    onBack();
                                    DMToast.show("充值成功");
                                    ((DMBaseActivity)getActivity()).closeAllActivityWithOutMainActivity();
                                    startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_account"));
                                    return;
                                }else {
                                    startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_pay_success"));

                                }
                            }
                            break;
                        case "2008":
                            // "2008" only produces a toast when result_pay is "PROCESSING",
                            // compared case-insensitively. Otherwise it is silent.
                            String resulPay = objContent.optString("result_pay");
                            if ("PROCESSING".equalsIgnoreCase(resulPay)) {
                                DMToast.show(objContent.optString("ret_msg") + "交易状态码：" + retCode);
                            }
                            break;
                        default:
                            DMToast.show(retMsg + "，交易状态码:" + retCode);
                            // Every other code shows its message. "0005" additionally opens the
                            // success screen.
                            if ("0005".equals(retCode)) {
                                startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_pay_success"));

                            }
                            break;
                    }
                    super.handleMessage(msg);
                }
            }
        };
    }

    @SuppressWarnings("Duplicates")
    private void bankClickFirst() {
        if(isNullBank){
            DMToast.show("请添加银行卡");
        }else if ("充值".equals(orderInfo.getProject_name())) {
            bankClickForRecharge();
        }else if(balance > payNumber){
            bankClick();
        }else {
            bankClick02();
        }
    }
    /**
     * Balance covers the order here. While balance is selected, the bank toggle only changes the
     * dot: the way stays BALANCE and 0 is shown. Without balance, it switches between BANK with
     * the full amount and NONE with pay disabled.
     */
    private void bankClick() {
        if (isChosePayBAL) {
            if (isChosePayBank) {
                // 设置空，余额支付方式
                isChosePayBank = false;
                currentPayWay = BALANCE;
                payType = "0";
                // 银行卡的单选按钮，设置成未选中的
                iv_bank_point.setImageResource(R.drawable.pay_default);
                btn_pay.setEnabled(true);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf("0")) + "元");
            } else {
                currentPayWay = BALANCE;
                payType = "0";
                // 银行卡的单选按钮，设置成选中的
                isChosePayBank = true;
                iv_bank_point.setImageResource(R.drawable.pay_choosed);
                btn_pay.setEnabled(true);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf("0")) + "元");
            }
        } else {
            if (isChosePayBank) {
                // 设置空支付方式
                isChosePayBank = false;
                currentPayWay = NONE;
                payType = "5";
                // 银行卡的单选按钮，设置成未选中的
                iv_bank_point.setImageResource(R.drawable.pay_default);
                btn_pay.setEnabled(false);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.gray_text));
                tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf("0")) + "元");
            } else {
                isChosePayBank = true;
                currentPayWay = BANK;
                payType = "5";
                // 银行卡的单选按钮，设置成选中的
                iv_bank_point.setImageResource(R.drawable.pay_choosed);
                btn_pay.setEnabled(true);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf(payNumber)) + "元");
            }
        }
    }

    /**
     * Balance is short here. With balance selected, adding the card gives Multiply and the
     * shortfall; for example, 1000 minus 300 shows 700.0. Removing it returns to BALANCE but
     * disables pay, since balance cannot cover it. Without balance it switches between BANK for
     * the full amount and NONE.
     */
    private void bankClick02() {
        if(isChosePayBAL){
            if (isChosePayBank) {
                // showBankChose already clears isChosePayBank and resets the dot. The lines below
                // repeat that and set the way.
                showBankChose();
                // 设置空，余额支付方式
                currentPayWay = BALANCE;
                payType = "0";
                isChosePayBank = false;
                // 银行卡的单选按钮，设置成未选中的
                iv_bank_point.setImageResource(R.drawable.pay_default);
                btn_pay.setEnabled(false);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.gray_text));
                tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf(payNumber -  balance)) + "元");
            } else {
                currentPayWay = Multiply;
                payType = "5";
                isChosePayBank = true;
                iv_bank_point.setImageResource(R.drawable.pay_choosed);
                btn_pay.setEnabled(true);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf(payNumber -  balance)) + "元");
            }
        }else {

            if (isChosePayBank) {
                // 设置空支付方式
                currentPayWay = NONE;
                payType = "0";
                isChosePayBank = false;
                // 银行卡的单选按钮，设置成未选中的
                iv_bank_point.setImageResource(R.drawable.pay_default);
                btn_pay.setEnabled(false);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.gray_text));
                tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf("0")) + "元");
            } else {
                currentPayWay = BANK;
                payType = "0";
                isChosePayBank = true;
                iv_bank_point.setImageResource(R.drawable.pay_choosed);
                btn_pay.setEnabled(true);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf(payNumber)) + "元");
            }
        }
    }

    /**
     * Recharge orders have no balance option, so the bank row alone switches between BANK with the
     * full amount and NONE with pay disabled.
     */
    private void bankClickForRecharge() {
        if (isChosePayBank) {
            // 设置空支付方式
            currentPayWay = NONE;
            payType = "0";
            isChosePayBank = false;
            // 银行卡的单选按钮，设置成未选中的
            iv_bank_point.setImageResource(R.drawable.pay_default);
            btn_pay.setEnabled(false);
            btn_pay.setBackgroundColor(getResources().getColor(R.color.gray_text));
            tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf("0")) + "元");
        } else {
            currentPayWay = BANK;
            payType = "0";
            isChosePayBank = true;
            iv_bank_point.setImageResource(R.drawable.pay_choosed);
            btn_pay.setEnabled(true);
            btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf(payNumber)) + "元");
        }
    }

    /**
     * Here the check is balance < payNumber, so a balance equal to the amount counts as enough and
     * hides the bank option, as in initViews. Dropping the balance
     * leaves BANK with the full amount if a card is chosen, otherwise NONE with the button
     * disabled.
     */
    private void balanceClick() {
        if (isChosePayBAL) {
            if (isChosePayBank) {
                currentPayWay = BANK;
                payType = "5";
                isChosePayBAL = false;
                iv_balance_point.setImageResource(R.drawable.pay_default);
                btn_pay.setEnabled(true);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf(payNumber)) + "元");
            } else {
                // Dropping balance with no card selected makes the bank row visible again, since
                // it may have been hidden when balance was enough.
                showBankChose();
                currentPayWay = NONE;
                isChosePayBAL = false;
                iv_balance_point.setImageResource(R.drawable.pay_default);
                btn_pay.setEnabled(false);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.gray_text));
                tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf("0")) + "元");
            }
        }else {
            if (isChosePayBank) {
                // Re-selecting balance with a card chosen and balance short gives Multiply. For
                // example, with balance 300 and amount 1000 it shows 700.0 to pay.
                if (balance < payNumber) {
                    currentPayWay = Multiply;
                    payType = "5";
                    isChosePayBAL = true;
                    iv_balance_point.setImageResource(R.drawable.pay_choosed);
                    btn_pay.setEnabled(true);
                    btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf(payNumber -  balance)) + "元");
                } else {
                    // When balance is enough, the bank row is hidden, which also clears the card
                    // choice, so only balance pays.
                    hiddedBankChose();
                    currentPayWay = BALANCE;
                    payType = "0";
                    isChosePayBAL = true;
                    iv_balance_point.setImageResource(R.drawable.pay_choosed);
                    btn_pay.setEnabled(true);
                    btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf("0")) + "元");
                }
            } else {
                if (balance < payNumber) {
                    // Balance short and no card chosen means the row is shown and pay stays
                    // disabled until a card is added to cover the shortfall.
                    showBankChose();
                    currentPayWay = NONE;
                    isChosePayBAL = true;
                    iv_balance_point.setImageResource(R.drawable.pay_choosed);
                    btn_pay.setEnabled(false);
                    btn_pay.setBackgroundColor(getResources().getColor(R.color.gray_text));
                    tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf(payNumber -  balance)) + "元");
                } else {
                    hiddedBankChose();
                    currentPayWay = BALANCE;
                    payType = "0";
                    isChosePayBAL = true;
                    iv_balance_point.setImageResource(R.drawable.pay_choosed);
                    btn_pay.setEnabled(true);
                    btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(String.valueOf("0")) + "元");
                }
            }
        }
    }


    /**
     * Both helpers clear isChosePayBank and reset the bank dot. They differ only in row
     * visibility, so callers set currentPayWay afterwards.
     */
    private void hiddedBankChose() {
        isChosePayBank = false;
        iv_bank_point.setImageResource(R.drawable.pay_default);
        lin_bank_pay.setVisibility(View.GONE);
    }

    private void showBankChose() {
        isChosePayBank = false;
        iv_bank_point.setImageResource(R.drawable.pay_default);
        lin_bank_pay.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass cleanup. System.gc only requests a collection, and the VM may
        // ignore it.
        System.gc();
    }


}
