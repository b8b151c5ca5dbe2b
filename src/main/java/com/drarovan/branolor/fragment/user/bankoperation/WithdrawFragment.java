/*
 * Runs the withdrawal screen, which moves money from the wallet to the user's bound bank card.
 * Each resume loads the card (id, logo, name, last four digits) and the available balance in two
 * independent requests. The code and next buttons get their listeners only after the card answers,
 * and the full-balance button gets its listener only after the balance answers, so nothing can act
 * before totalBalance and cardId are set. Both actions check the amount the same way: it must
 * parse, the balance must be non-zero, it must be at least 500 unless it equals the whole balance,
 * and it must not exceed the balance. Getting a code sends an SMS and locks the amount for 60
 * seconds. Next then posts the card id, the amount and the code, and goes back on success.
 */
package com.drarovan.branolor.fragment.user.bankoperation;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.backend.netmanager.home.AppManager;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyEditTextUtils;
import com.drarovan.branolor.helpers.MyTextViewUtils;
import com.drarovan.branolor.model.Wrappers.MyCardMWrapper;
import com.drarovan.branolor.model.Wrappers.UserAccountWrapper;
import com.drarovan.branolor.model.Wrappers.VerifyMWrapper;
import com.drarovan.branolor.model.bank.MyCard;
import com.drarovan.branolor.singleton.DMToast;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

public class WithdrawFragment extends BaseFragment {

    private TextView tv_bank_name, tv_end_number, tv_all_balance, tv_balance_avaliable;
    private EditText et_withdraw_number, et_vertifycode;
    private RoundTextView btn_next, btn_getCode;
    private ImageView iv_bank_logo;


    /**
     * Arguments are an empty bundle; the screen takes no input from its caller.
     */
    public static WithdrawFragment newInstance() {
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void findViewByIDS() {
        iv_bank_logo = (ImageView) myFindViewsById(R.id.iv_bank_logo);
        tv_bank_name = (TextView) myFindViewsById(R.id.tv_bank_name);
        tv_end_number = (TextView) myFindViewsById(R.id.tv_end_number);
        tv_balance_avaliable = (TextView) myFindViewsById(R.id.tv_balance_avaliable);
        et_withdraw_number = (EditText) myFindViewsById(R.id.et_withdraw_number);
        tv_all_balance = (TextView) myFindViewsById(R.id.tv_all_balance);
        et_vertifycode = (EditText) myFindViewsById(R.id.et_vertifycode);
        btn_next = (RoundTextView) myFindViewsById(R.id.btn_next);
        btn_getCode = (RoundTextView) myFindViewsById(R.id.btn_getCode);
    }

    public WithdrawFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        createView(R.layout.fragment_my_account_withdraw, inflater, container, savedInstanceState);
        setTitle("提现");

        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreateView refreshes the card and balance each time the
        // screen comes back to the front, and the button listeners are set again on each load.
        initData();
    }

    /**
     * totalBalance is the raw balance string from the server, withdrawNumber the last amount read
     * from the field, and cardId the card sent with the withdrawal.
     */
    private String totalBalance, withdrawNumber, cardId;

    /**
     * 首先获取钱包余额相关信息
     */
    private void initData() {
        UserManager manager = new UserManager();
        manager.getMyCard(new Response.Listener<MyCardMWrapper>() {
            @Override
            public void onResponse(MyCardMWrapper response) {
                Logger.json(response.getData().toJson());
                // cardId is set only here, so a withdrawal can only be posted after this response.
                cardId = response.getData().getId();
                initVIew(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);
            }
        }, this);

        /**
         * 获取用户钱包余额
         */
        new UserManager().getMyAccountBalance(new Response.Listener<UserAccountWrapper>() {
            @Override
            public void onResponse(UserAccountWrapper response) {
                totalBalance = response.getData().getUseableBalance();
                // The comma-formatted text is only for display; totalBalance keeps the unformatted
                // string, which later code parses.
                tv_balance_avaliable.setText("可提现余额：" + MyTextViewUtils.addCommaToNumber(totalBalance));
                /**
                 * 初始化全部余额Button
                 */
                initBalanceButton();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);
            }
        }, this);
    }

    /**
     * 初始化全部余额Button
     */
    private void initBalanceButton() {
        tv_all_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAllBalance();
            }
        });
    }

    private void getAllBalance() {
        // totalBalance has been set before this can run, because the button listener is installed
        // only after the balance response.
        Double total_number = Double.parseDouble(totalBalance);
        Double my_number = 0.0;
        if (!TextUtils.isEmpty(MyEditTextUtils.getContent(et_withdraw_number))) {
            try {
                my_number = Double.parseDouble(MyEditTextUtils.getContent(et_withdraw_number));
            } catch (NumberFormatException e) {
                my_number = 0.0;
            }
        }
        // A zero balance blocks withdrawal; any other balance is copied into the amount field
        // unchanged.
        if (total_number.doubleValue() == 0) {
            DMToast.show("您的余额为0，不能提现");
            return;
        } else {
            et_withdraw_number.setText(totalBalance);
            // Moves the cursor to the end of the filled amount so further typing appends to it.
            et_withdraw_number.setSelection(et_withdraw_number.getText().length());
        }
    }

    private boolean getvertify_ing = false;
    private String vertifyCode;

    private void initVIew(MyCard myCard) {
        // Loads the bank logo as a bitmap and shows a gray placeholder until it arrives.
        Glide.with(mContext)
                .load(myCard.getNormalLogo())
                .asBitmap()
                .placeholder(R.color.gray_background)
                .into(iv_bank_logo);
        tv_bank_name.setText(myCard.getBankNm());
        // Shows the last four digits of the card number, followed by the card type.
        tv_end_number.setText("尾号" + MyTextViewUtils.getLast4BankCardNubmer(myCard.getCardNo()) + "  " + myCard.getCardType());

        btn_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionGetVertifyCode();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionWithDraw();
            }
        });
    }

    private void actionWithDraw() {

        withdrawNumber = MyEditTextUtils.getContent(et_withdraw_number);
        // An empty amount gets a toast; if the balance has not loaded yet, the method returns
        // silently.
        if (TextUtils.isEmpty(withdrawNumber)) {
            DMToast.show("请输入提现金额");
        } else if (TextUtils.isEmpty(totalBalance)) {
            return;
        } else {
            Double total_number = Double.parseDouble(totalBalance);
            Double my_number;
            try {
                my_number = Double.parseDouble(MyEditTextUtils.getContent(et_withdraw_number));
            } catch (NumberFormatException e) {
                DMToast.show("请输入正确的提现金额");
                return;
            }
            if (total_number.doubleValue() == 0) {
                DMToast.show("您的余额为0，不能提现");
                return;
            } else {
                Logger.e("可用余额=" + total_number + "余额=" + my_number);
                // Below 500, only the whole balance is allowed. The string forms are compared so
                // the parsed values match exactly. E.g. balance 300 and input "300.00" both become
                // "300.0" and pass. With a balance of 800, input 200 fails, because an amount
                // below 500 can never equal a balance of 500 or more.
                if (my_number < 500) {
                    if (total_number < 500) {
                        if (!(total_number + "").equals(my_number + "")) {
                            getAllBalance();
                            DMToast.show("余额少于500必须全部提现");
                            return;
                        }
                    } else {
                        if (!(total_number + "").equals(my_number + "")) {
                            DMToast.show("提现金额不能少于500元");
                            return;
                        }
                    }
                }
                // Upper bound check. E.g. balance 800 rejects 900 and accepts 600.
                if (my_number > total_number) {
                    DMToast.show("提现金额不能大于" + total_number + "元");
                    return;

                }
            }

            vertifyCode = MyEditTextUtils.getContent(et_vertifycode);
            // The code is checked only after the amount passes, so an amount error is reported
            // first.
            if (TextUtils.isEmpty(vertifyCode)) {
                DMToast.show("请填写验证码");
            } else {
                UserManager manager = new UserManager();
                manager.actionWithDraw(cardId, withdrawNumber, vertifyCode, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // On success the screen closes; the next visit reloads the balance in
                        // onResume.
                        DMToast.show("提现成功");
                        onBack();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorUtils.showErrorInfo(error);
                    }
                }, this);

            }
        }
    }

    private void actionGetVertifyCode() {
        withdrawNumber = MyEditTextUtils.getContent(et_withdraw_number);
        if (TextUtils.isEmpty(withdrawNumber)) {
            DMToast.show("请输入提现金额");
        } else if (TextUtils.isEmpty(totalBalance)) {
            return;
        } else {
            Double total_number = Double.parseDouble(totalBalance);
            Double my_number;
            try {
                my_number = Double.parseDouble(MyEditTextUtils.getContent(et_withdraw_number));
            } catch (NumberFormatException e) {
                DMToast.show("请输入正确的提现金额");
                return;
            }
            if (total_number.doubleValue() == 0) {
                DMToast.show("您的余额为0，不能提现");
                return;
            } else {
                Logger.e("可用余额=" + total_number + "余额=" + my_number);
                // Same minimum rule as actionWithDraw, except that in the below-500 branch there
                // is no return: after filling the full balance and showing the toast, it continues
                // to the checks below and can send the SMS.
                if (my_number < 500) {
                    if (total_number < 500) {
                        if (!(total_number + "").equals(my_number + "")) {
                            getAllBalance();
                            DMToast.show("余额少于500必须全部提现");
                        }
                    } else {
                        if (!(total_number + "").equals(my_number + "")) {
                            DMToast.show("提现金额不能少于500元");
                            return;
                        }
                    }
                }
                if (my_number > total_number) {
                    DMToast.show("提现金额不能大于" + total_number + "元");
                    return;

                } else {
                    // getvertify_ing stops repeat SMS requests while one is pending or the
                    // countdown is running. It is cleared on error or when the timer finishes.
                    if (!getvertify_ing) {
                        getvertify_ing = true;
                        AppManager manager3 = new AppManager();
                        manager3.SendSMSWithVertifyOldPhoneWithDraw(new Response.Listener<VerifyMWrapper>() {
                            @Override
                            public void onResponse(VerifyMWrapper response) {
                                DMToast.show("验证码已发送");
                                showTimeTikc();
                                // Disables the code button, the amount field and the full-balance
                                // button until the countdown ends, so the amount cannot change
                                // after the code is sent.
                                btn_getCode.setEnabled(false);
                                et_withdraw_number.setEnabled(false);
                                tv_all_balance.setEnabled(false);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                getvertify_ing = false;
                                ErrorUtils.showErrorInfo(error);
                            }
                        }, this);
                    }
                }
            }
        }


    }

    CountDownTimer cd;

    private void showTimeTikc() {
        // Counts down 60 seconds in 1-second ticks. E.g. l = 59000 shows "59s".
        cd = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                btn_getCode.setText(l / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Restores the button label and unlocks the controls so a new code can be
                // requested.
                btn_getCode.setText(getString(R.string.register_get_code));
                getvertify_ing = false;
                btn_getCode.setEnabled(true);
                et_withdraw_number.setEnabled(true);
                tv_all_balance.setEnabled(true);
            }
        };
        cd.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its tick and finish callbacks from touching views after the
        // fragment is destroyed.
        if (cd != null) {
            cd.cancel();
            cd = null;
        }
    }
}
