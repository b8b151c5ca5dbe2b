/*
 * Shows the online payment screen for one order and submits the payment. onCreateView runs
 * initData, then initViews, then initClick. initData reads the order, the payment info and an
 * optional bound card from the fragment arguments, and initViews needs those fields already
 * parsed. The click handlers write currentPayWay, isBankChoose and payType, and readyToPay reads
 * them to build the orderPay request. The server reply goes through CyptoUtils.decrypt with the
 * order ID and is parsed into GoPayInfo. A payType of "0" opens the success screen directly; "5"
 * or "6" hands the parameters to MobileSecurePayer, whose result arrives on mHandler with what ==
 * 1.
 */
package com.drarovan.branolor.fragment.user.pay;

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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.activity.base.DMBaseFragmentActivity02;
import com.drarovan.branolor.activity.me.myinvestment.PayChooseCardActivity;
import com.drarovan.branolor.backend.netmanager.home.ProjectManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.CyptoUtils;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyTextViewUtils;
import com.drarovan.branolor.helpers.Utils;
import com.drarovan.branolor.helpers.pay.MobileSecurePayer;
import com.drarovan.branolor.model.bank.BankInfo;
import com.drarovan.branolor.model.bank.MyCard;
import com.drarovan.branolor.model.pay.GoPayInfo;
import com.drarovan.branolor.model.pay.PayInfoM;
import com.drarovan.branolor.model.project.OrderInfoM;
import com.drarovan.branolor.singleton.DMToast;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

/**
 * 线上支付页
 */
public class PayOnlineFragment extends BaseFragment {

    private Button btn_pay;

    //项目名称
    private TextView tv_project_name;

    //用来判断切换看页面的类型是“type_have_card” 还是“type_bind_card”
    private String currentType = "type_have_card";

    private LinearLayout lin_bank_pay;
    private RelativeLayout rela_bank_press;
    /**
     * 用来判断是否没有银行卡，默认没有
     */
    private boolean isNullBank = true;
    private ImageView iv_bank_logo;
    private TextView tv_bank_name;
    private TextView tv_end_number;
    private ImageView iv_bank_point;
    //余额付款
    private LinearLayout lin_balacne_pay;
    private RelativeLayout lin_balance_press;
    private TextView tv_blance;
    private ImageView iv_balance_point;
    //订单金额
    private TextView tv_order_number;
    //充值卡号
    private String cardId = "101";
    private PayInfoM payInfo;
    /**
     * 选中的卡
     */
    private MyCard myCard;
    private OrderInfoM orderInfo;
    private BankInfo bankCardInfo;
    private String investId;
    private GoPayInfo goPayInfo;
    private Double balance;
    private Double payNumber;
    /**
     * Values for currentPayWay. Multiply is the combined case, chosen when the balance does not
     * cover the amount and is paid together with a bank card.
     */
    private int NONE = 0;
    private int BANK = 1;
    private int BALANCE = 2;
    private int Multiply = 3;
    /**
     * Toggled only by bankClick02 and read by balanceClick, so a card tap in the combined case is
     * not undone by a later balance tap.
     */
    private boolean isBankChoose = false;//银行卡是否选择的标志
    /**
     * 用来记录当前支付方式
     */
    private int currentPayWay = BALANCE;//默认支付方式

    /**
     * Never reassigned in this class, so a "0000" result always navigates.
     */
    private int pay_type_flag = 1;// 为1时支付成功后跳转

    /**
     * Replaced by the server's value in readyToPay before actionPayByLianLian switches on it. The
     * click handlers also overwrite it.
     */
    private String payType = "5";//后台返回的值：5.认证支付 6.native支付 0.余额支付，默认为5
    /**
     * Built during field initialization, so it exists before any payment call can hand it to
     * MobileSecurePayer.
     */
    private Handler mHandler = createHandler();

    @Override
    protected void findViewByIDS() {
        tv_project_name = myFindViewsById(R.id.tv_project_name);

        lin_bank_pay = myFindViewsById(R.id.lin_bank_pay);
        rela_bank_press = myFindViewsById(R.id.rela_bank_press);

        iv_bank_logo = myFindViewsById(R.id.iv_bank_logo);
        tv_bank_name = myFindViewsById(R.id.tv_bank_name);
        tv_end_number = myFindViewsById(R.id.tv_end_number);
        iv_bank_point = myFindViewsById(R.id.iv_bank_point);

        lin_balacne_pay = myFindViewsById(R.id.lin_balacne_pay);
        lin_balance_press = myFindViewsById(R.id.lin_balance_press);
        tv_blance = myFindViewsById(R.id.tv_blance);
        iv_balance_point = myFindViewsById(R.id.iv_balance_point);
        tv_order_number = myFindViewsById(R.id.tv_order_number);
        btn_pay = myFindViewsById(R.id.btn_pay);
        // The button starts disabled; initViews or a click handler enables it only when a usable
        // payment way exists.
        btn_pay.setEnabled(false);
    }

    /**
     * The argument keys here must match the keys read in initData.
     */
    public static PayOnlineFragment newInstance(String comingType, PayInfoM payInfo, OrderInfoM orderInfo, BankInfo bankInfo) {

        PayOnlineFragment fragment = new PayOnlineFragment();

        Bundle args = new Bundle();
        args.putString("type_coming", comingType);
        args.putSerializable("pay_info_object", payInfo);
        args.putSerializable("order_object", orderInfo);
        args.putSerializable("my_card_info_object", bankInfo);

        fragment.setArguments(args);
        return fragment;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_pay_online, inflater, container, savedInstanceState);
        setTitle("线上支付");

        initData();
        initViews();
        initClick();
        return mView;
    }

    private void initData() {
        //接收上一页面返回的参数
        currentType = getArguments().getString("type_coming");
        orderInfo = (OrderInfoM) getArguments().getSerializable("order_object");
        payInfo = (PayInfoM) getArguments().getSerializable("pay_info_object");
        bankCardInfo = (BankInfo) getArguments().getSerializable("my_card_info_object");

        myCard = payInfo.getMyCard();
        // parseDouble throws on a null or non-numeric string; for example "100.50" becomes 100.5.
        // Both values drive every button-enable decision.
        balance = Double.parseDouble(payInfo.getBalance());//获取余额
        payNumber = Double.parseDouble(orderInfo.getPay_amount());//获取支付金额
    }

    private void initViews() {

        tv_project_name.setText(orderInfo.getProject_name());
        tv_blance.setText(MyTextViewUtils.addCommaToNumber(payInfo.getBalance()) + "元");
        tv_order_number.setText("￥" + MyTextViewUtils.addCommaToNumber(orderInfo.getPay_amount()) + "元");

        if (currentType.equals("type_bind_card")) {//从绑定卡入口进入
            // With no bound card the button is greyed out and, further down, the card chooser
            // opens at once.
            if (bankCardInfo == null) {
                isNullBank = true;//判断是否存在绑定
                btn_pay.setEnabled(false);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.gray_text));
            } else {
                isNullBank = false;
                btn_pay.setEnabled(true);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                iv_bank_point.setImageResource(R.drawable.pay_choosed);
            }
            //是否存在绑定，存在加载卡图片和名字
            if (!isNullBank) {
                Glide.with(mContext)
                        .load(bankCardInfo.getBankLogo())
                        .asBitmap()
                        .placeholder(R.drawable.pay_tied_card)
                        .into(iv_bank_logo);
            }

            //是否存在绑定，添加银行卡
            if (isNullBank) {
                tv_bank_name.setVisibility(View.GONE);
            } else {
                String bankName = bankCardInfo.getBankName();
                tv_bank_name.setText(bankName);
            }
            //是否存在绑定，
            if (isNullBank) {
                tv_end_number.setText("添加银行卡");
            } else {
                String bankNumber = MyTextViewUtils.getLast4BankCardNubmer(bankCardInfo.getBankNumber());
                tv_end_number.setText("尾号" + bankNumber);
            }
            //是否存在绑定，
            if (isNullBank) {
                // investId is never assigned in this class, so null is passed to the chooser.
                startActivity(PayChooseCardActivity.newIntent(mContext, investId, payInfo, orderInfo));
            }
        } else {
            // myCard is assumed non-null in this branch.
            isNullBank = false; //已有选中的卡
            Glide.with(mContext).
                    load(myCard.getLogo())
                    .crossFade()
                    .into(iv_bank_logo);
            tv_bank_name.setText(myCard.getBankName());
            tv_end_number.setText("尾号" + MyTextViewUtils.getLast4BankCardNubmer(myCard.getCardNo()) + "  " + myCard.getCardType());
        }
        iv_balance_point.setImageResource(R.drawable.pay_choosed);
        //充值不显示余额支付
        if ("充值".equals(orderInfo.getProject_name())) {
            lin_balacne_pay.setVisibility(View.GONE);
        } else if (balance >= payNumber) {
            btn_pay.setEnabled(true);
            btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void initClick() {
        rela_bank_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the card row do something only when no bound card exists.
                if (currentType.equals("type_bind_card") && isNullBank) {
                    startActivity(PayChooseCardActivity.newIntent(mContext, investId, payInfo, orderInfo));
                }
            }
        });
        iv_bank_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankClickFirst();
            }
        });

        iv_balance_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                balanceClick();
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyToPay();
            }
        });

    }

    private void readyToPay() {
        // final because the anonymous response listener reads it as the decryption key.
        final String orderId = payInfo.getOrderId();
        String dedu = "";
        // The server gets "on" when balance takes part (alone or combined) and an empty string for
        // bank-only payment or a recharge.
        if ((currentPayWay == BALANCE || currentPayWay == Multiply) && !"充值".equals(orderInfo.getProject_name())) {//余额和余额叠加支付传on
            dedu = "on";
        } else {
            dedu = "";
        }

        // Picks the card from the same source initViews displayed. The branch is skipped when
        // isNullBank is true, which leaves cardId unchanged.
        if (currentType.equals("type_bind_card") && !isNullBank) {
            cardId = bankCardInfo.getBankId();// 获取选中卡ID
            String cardNo = bankCardInfo.getBankNumber();
        } else if (!isNullBank) {
            cardId = myCard.getId();// 获取选中卡ID
            String cardNo = myCard.getCardNo();
        }
        new ProjectManager().orderPay(orderId, dedu, cardId, new Response.Listener<String>() {
            @Override
            public void onResponse(String pfResp) {
                // The reply is decrypted before parsing; a reply that fails to decrypt or parse
                // stops this listener before payType is read.
                goPayInfo = new Gson().fromJson(CyptoUtils.decrypt(pfResp, orderId), GoPayInfo.class);
                Logger.e(goPayInfo.toJson());

                payType = goPayInfo.getPayType();
                Logger.e("payType1-------" + payType);
                // 0为余额支付，其余走连连支付
                if (!payType.equals("0")) {
                    actionPayByLianLian(goPayInfo);//启动连连支付
                } else {
                    actionPayByBalance(goPayInfo);//启动余额付款
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ErrorUtils.showErrorInfo(volleyError);
            }
        }, this);

    }

    /**
     * 启动余额付款
     */
    private void actionPayByBalance(GoPayInfo goPayInfo) {
        Logger.e("余额付款信息：     " + goPayInfo.toJson());
        startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                "fragment_pay_success"));
    }

    //type: 5-认证支付 6-native支付
    private void actionPayByLianLian(GoPayInfo goPayInfo) {
        MobileSecurePayer msp = new MobileSecurePayer();
        Logger.e("服务器返回加密的params   " + goPayInfo.getParams().toJson());
        boolean bRet = false;
        switch (payType) {
            case "5":
                // The payer is given what code 1, which is the only case createHandler handles.
                bRet = msp.payAuth(goPayInfo.getParams().toJson(), mHandler, 1, getActivity(), false);//认证支付
                break;
            case "6":
                bRet = msp.pay(goPayInfo.getParams().toJson(), mHandler, 1, getActivity(), false);//native支付
                break;
            default:
                break;
        }
        // bRet is only logged; a false result triggers no user feedback here.
        Logger.d(" 结果码 " + String.valueOf(bRet));

    }

    /**
     * 连连支付回调信息
     */
    private Handler createHandler() {
        // The no-argument Handler constructor binds to the Looper of the thread that creates the
        // fragment.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The payer's result is expected as a JSON string in msg.obj.
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case 1: {
                        JSONObject objContent = Utils.string2JSON(strRet);
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");

                        // 成功
                        switch (retCode) {
                            // For a recharge it calls onBack, clears every activity except the
                            // main one, and opens the account screen; any other order opens the
                            // success screen.
                            case "0000":
                                if (pay_type_flag == 1) {
                                    Logger.e("支付成功，交易状态码：" + retCode);
                                    if ("充值".equals(orderInfo.getProject_name())) {
                                        onBack();
                                        DMToast.show("充值成功");
                                        ((DMBaseActivity) getActivity()).closeAllActivityWithOutMainActivity();
                                        startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                                                "fragment_account"));
                                    } else {
                                        startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                                                "fragment_pay_success"));
                                    }
                                }
                                break;
                            case "2008":
                                // A "2008" code shows a toast only when result_pay is
                                // "PROCESSING", compared ignoring case; otherwise it is silent.
                                String resulPay = objContent.optString("result_pay");

                                if ("PROCESSING".equalsIgnoreCase(resulPay)) {
                                    DMToast.show(objContent.optString("ret_msg") + "交易状态码：" + retCode);
                                }
                                break;
                            // 其他状态
                            default:
                                // Every other code shows its message, and "0005" additionally
                                // opens the success screen.
                                DMToast.show(retMsg + "，交易状态码:" + retCode);
                                if ("0005".equals(retCode))
                                    startActivity(DMBaseFragmentActivity02.newIntent(mContext,
                                            "fragment_pay_success"));
                                break;
                        }
                    }
                    // Reached for every what value, including ones with no case.
                    super.handleMessage(msg);
                }
            }
        };
        return handler;
    }

    /**
     * 点击银行卡
     */
    private void bankClickFirst() {
        // Uses a strict comparison. With balance 200 and amount 150 the card alone is chosen; with
        // 150 and 150, or 100 and 150, the combined toggle runs instead.
        if (isNullBank) {
            DMToast.show("请添加银行卡");
        } else {
            if (balance > payNumber) {
                bankClick();
            } else {
                bankClick02();
            }
        }
    }

    /**
     * Bank-only payment deselects balance and enables the button.
     */
    private void bankClick() {
        currentPayWay = BANK;
        // goPayInfo stays null until the first orderPay reply, so before that payType keeps its
        // previous value.
        if (goPayInfo != null) {
            payType = goPayInfo.getPayType();
        }
        iv_bank_point.setImageResource(R.drawable.pay_choosed);
        iv_balance_point.setImageResource(R.drawable.pay_default);
        btn_pay.setEnabled(true);
        btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Each call flips the card selection for the combined case. A second tap deselects the card
     * and disables the button, but currentPayWay stays Multiply.
     */
    private void bankClick02() {

        currentPayWay = Multiply;
        if (goPayInfo != null) {
            payType = goPayInfo.getPayType();
        }
        if (isBankChoose) {
            isBankChoose = false;
            iv_bank_point.setImageResource(R.drawable.pay_default);
            btn_pay.setEnabled(false);
            btn_pay.setBackgroundColor(getResources().getColor(R.color.gray_text));
        } else {
            isBankChoose = true;
            iv_bank_point.setImageResource(R.drawable.pay_choosed);
            btn_pay.setEnabled(true);
            btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * 点击余额
     */
    private void balanceClick() {
        // With balance 100 and amount 150 the way becomes Multiply; with 200 and 150 it becomes
        // BALANCE.
        if (balance < payNumber) {//余额不足 叠加支付
            currentPayWay = Multiply;
        } else {//余额付款
            currentPayWay = BALANCE;
        }
        payType = "0";//0-余额
        iv_balance_point.setImageResource(R.drawable.pay_choosed);
        // In the combined case the card mark is left as it was.
        if (currentPayWay != Multiply)
            iv_bank_point.setImageResource(R.drawable.pay_default);

        // When the combined way already has a card chosen, the button state is left unchanged.
        if (currentPayWay != Multiply || !isBankChoose) {
            // The Double is unboxed, so a balance of 0.0 equals 0 and disables payment.
            if (balance == 0) {//余额为0，不能付款
                DMToast.show("余额为0，不能付款");
                btn_pay.setEnabled(false);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.gray_text));
            } else if (balance < payNumber) {
                DMToast.show("余额不足，不能付款");
                btn_pay.setEnabled(false);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.gray_text));
            } else {
                btn_pay.setEnabled(true);
                btn_pay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a request to the runtime; collection is not guaranteed to happen.
        System.gc();
    }
}
