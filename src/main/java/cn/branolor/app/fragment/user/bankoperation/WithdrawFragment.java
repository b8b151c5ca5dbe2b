/*
 * Shows the user's linked bank card, withdrawable balance and free-withdrawal count, and submits a
 * withdrawal once an SMS code has been entered. Each onResume sends three independent requests.
 * Their callbacks fill the shared fields cardId, totalBalance, withdrawTimes and withdrawFee, and
 * attach the click listeners, so the buttons do nothing until the matching response has arrived.
 * Requesting a code and submitting the withdrawal run the same amount checks against the balance.
 * A successful code request starts a 60-second countdown that disables the code button, the amount
 * field and the fill-all link until it finishes, and onDestroy cancels that countdown.
 */
package cn.branolor.app.fragment.user.bankoperation;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.AppApi;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.model.Wrappers.MyCardMWrapper;
import cn.branolor.app.model.Wrappers.UserAccountWrapper;
import cn.branolor.app.model.Wrappers.VerifyMWrapper;
import cn.branolor.app.model.Wrappers.WithdrawTimesWrapper;
import cn.branolor.app.model.bank.MyCard;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

/**
 * <pre>
 * desc   : 提现
 * </pre>
 */
public class WithdrawFragment extends BaseFragment {

    private ImageView iv_bank_logo;

    /**
     * Raw balance string from the balance response. It stays null until that response arrives, so
     * both actions check it with TextUtils.isEmpty before parsing it with Double.parseDouble.
     */
    private String totalBalance;
    private TextView tv_bank_name;
    private TextView tv_end_number;
    private TextView tv_withdraw_times;
    private TextView tv_balance_avaliable;
    /**
     * Blocks a second SMS request while one is pending or its countdown is running. It is cleared
     * by the error callback or by the countdown's onFinish.
     */
    private boolean getvertify_ing = false;
    private Button info_withdraw;
    private EditText et_withdraw_number;
    private TextView tv_all_balance;
    private EditText et_vertifycode;
    private RoundTextView btn_next;
    private RoundTextView btn_getCode;
    /**
     * Set from the card response and sent with the withdrawal request. It is null if the
     * withdrawal is submitted before the card has loaded.
     */
    private String cardId;
    private String withdrawNumber;
    /**
     * Free-withdrawal count and fee are kept as the server's strings and only used to build the
     * hint text.
     */
    private String withdrawTimes;
    private String vertifyCode;
    private String withdrawFee;

    @Override
    protected void findViewByIDS() {
        iv_bank_logo = (ImageView) myFindViewsById(R.id.iv_bank_logo);
        tv_bank_name = (TextView) myFindViewsById(R.id.tv_bank_name);
        tv_end_number = (TextView) myFindViewsById(R.id.tv_end_number);
        tv_withdraw_times = (TextView) myFindViewsById(R.id.withdrawTextView10);
        tv_balance_avaliable = (TextView) myFindViewsById(R.id.tv_balance_avaliable);
        info_withdraw = (Button) myFindViewsById(R.id.button10);
        et_withdraw_number = (EditText) myFindViewsById(R.id.et_withdraw_number);
        tv_all_balance = (TextView) myFindViewsById(R.id.tv_all_balance);
        et_vertifycode = (EditText) myFindViewsById(R.id.et_vertifycode);
        btn_next = (RoundTextView) myFindViewsById(R.id.btn_next);
        btn_getCode = (RoundTextView) myFindViewsById(R.id.btn_getCode);
    }

    /**
     * The argument Bundle is empty, so the fragment gets all of its data from the network in
     * onResume.
     */
    public static WithdrawFragment newInstance() {
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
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

    /**
     * Re-fetching on every resume means the card, balance and free count are refreshed whenever
     * the user returns to this screen, not only on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        UserApi.getInstance().getMyCard(new Response.Listener<MyCardMWrapper>() {
            @Override
            public void onResponse(MyCardMWrapper response) {
                // Only the wrapper is null-checked. getData() is used as returned.
                if (response != null) {
                    Logger.json(response.getData().toJson());
                    cardId = response.getData().getId();
                    initVIew(response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new DMNetErrorHandler().handleError(error, mContext);
            }
        }, this);

        // The fill-all link gets its listener only here, after totalBalance is known, so
        // getAllBalance always has a string to parse.
        UserApi.getInstance().getMyAccountBalance(new Response.Listener<UserAccountWrapper>() {
            @Override
            public void onResponse(UserAccountWrapper response) {
                totalBalance = response.getData().getUseableBalance();
                tv_balance_avaliable.setText("可提现余额：" + MyTextViewUtils.addCommaToNumber(totalBalance));
                initBalanceButton();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new DMNetErrorHandler().handleError(error, mContext);
            }
        }, this);

        UserApi.getInstance().getCanWithdrawTimes(new Response.Listener<WithdrawTimesWrapper>() {
            @Override
            public void onResponse(WithdrawTimesWrapper response) {
                withdrawTimes = response.getData().getTimes();
                withdrawFee = response.getData().getFee();
                // This is an exact string match with the constant on the left, so a null count
                // falls through to the free-count message instead of throwing.
                if ("0".equals(withdrawTimes)) {
                    // Html.fromHtml turns the font tag into a red span around the fee value inside
                    // the TextView.
                    String usa_project_info = "本次提现可能会收取手续费<font color='#FF0000'> " + withdrawFee + " </font>元。";
                    tv_withdraw_times.setText(Html.fromHtml(usa_project_info));
                } else {
                    String usa_project_info = "您本月还有<font color='#FF0000'> " + withdrawTimes + " </font>次免费提现次数。";
                    tv_withdraw_times.setText(Html.fromHtml(usa_project_info));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new DMNetErrorHandler().handleError(error, mContext);
            }
        }, this);


    }

    private void initBalanceButton() {
        tv_all_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAllBalance();
            }
        });
    }

    /**
     * Puts the whole available balance into the amount field and moves the cursor to its end. A
     * zero balance only shows a toast and leaves the field unchanged.
     */
    private void getAllBalance() {
        Double total_number = Double.parseDouble(totalBalance);//可用
        Double my_number;
        if (!TextUtils.isEmpty(MyEditTextUtils.getContent(et_withdraw_number)))
            my_number = RechargeFragment.parseAmount(MyEditTextUtils.getContent(et_withdraw_number));
        // The Double is unboxed for the comparison, so a balance string such as "0.00" also counts
        // as zero.
        if (total_number == 0) {
            DMToast.show("您的余额为0，不能提现");
        } else {
            // The raw server string is used rather than the parsed number, so the field shows
            // exactly the text the server sent.
            et_withdraw_number.setText(totalBalance + "");
            et_withdraw_number.setSelection(et_withdraw_number.getText().length());
        }
    }

    /**
     * Fills the card views and attaches the code, submit and info listeners. Withdrawal actions
     * therefore become available only after the card response.
     */
    private void initVIew(MyCard myCard) {
        Glide.with(mContext).load(myCard.getNormalLogo()).asBitmap().placeholder(R.color.gray_background).into(iv_bank_logo);
        tv_bank_name.setText(myCard.getBankNm());
        // Shows the last four digits of the card number followed by the card type.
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
        info_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("由于网站充值和提现均通过第三方支付平台操作，分红款或者退出收益款需提现，则投资人还需向第三方平台支付每人每笔2元的提现费用（投资人每月享有一次提现免费的特权）。项目融资失败等原因引起的资金提现免收手续费。")
                        .setNegativeButton("确定", null)
                        .show();
            }
        });
    }

    /**
     * Checks run in order: balance loaded, amount entered, balance non-zero, minimum-amount rule,
     * amount not above balance, code entered. The request is sent only if every check passes.
     */
    private void actionWithDraw() {
        if (TextUtils.isEmpty(totalBalance)) {
            DMToast.show("余额加载中，请稍后");
            return;
        }
        withdrawNumber = MyEditTextUtils.getContent(et_withdraw_number);
        if (TextUtils.isEmpty(withdrawNumber)) {
            DMToast.show("请输入提现金额");
        } else {
            Double total_number = Double.parseDouble(totalBalance);//可用
            Double my_number = RechargeFragment.parseAmount(MyEditTextUtils.getContent(et_withdraw_number));
            if (total_number == 0) {
                DMToast.show("您的余额为0，不能提现");
                return;
            }
            Logger.e("可用余额=" + total_number + "余额=" + my_number);
            // An amount below 500 is accepted only if it equals the whole balance. For example,
            // with a balance of 800 an entry of 300 is rejected. With a balance of 300 an entry of
            // 200 is replaced by the full balance and rejected. With a balance of 300 an entry of
            // 300 passes.
            if (my_number < 500) {
                // Both numbers are compared through their Double string forms. A balance of 300.5
                // and an entry parsed to 300.5 both give "300.5" and match.
                if (total_number < 500 && !("" + total_number).equals("" + my_number)) {
                    getAllBalance();
                    DMToast.show("余额少于500必须全部提现");
                    return;
                } else if (!("" + total_number).equals("" + my_number)) {
                    DMToast.show("提现金额不能少于500元");
                    return;
                }
            }
            // With a balance of 800, an entry of 900 stops here, and the limit shown is the parsed
            // balance, such as "800.0".
            if (my_number > total_number) {
                DMToast.show("提现金额不能大于" + total_number + "元");
            } else {
                vertifyCode = MyEditTextUtils.getContent(et_vertifycode);
                if (TextUtils.isEmpty(vertifyCode)) {
                    DMToast.show("请填写验证码");
                } else {
                    // The raw amount text is sent, not the parsed number, together with the stored
                    // cardId and the entered code.
                    UserApi.getInstance().actionWithDraw(cardId, withdrawNumber, vertifyCode, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            DMToast.show("提现成功");
                            // On success the user is told, and the fragment leaves the screen.
                            onBack();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            new DMNetErrorHandler().handleError(error, mContext);
                        }
                    }, this);
                }

            }
        }

    }

    /**
     * Runs the same amount checks as actionWithDraw before asking the server to send the SMS code,
     * so a code is only requested for an amount that passes them.
     */
    private void actionGetVertifyCode() {
        if (TextUtils.isEmpty(totalBalance)) {
            DMToast.show("余额加载中，请稍后");
            return;
        }
        withdrawNumber = MyEditTextUtils.getContent(et_withdraw_number);
        if (TextUtils.isEmpty(withdrawNumber)) {
            DMToast.show("请输入提现金额");
        } else {
            Double total_number = Double.parseDouble(totalBalance);//可用
            Double my_number = RechargeFragment.parseAmount(MyEditTextUtils.getContent(et_withdraw_number));
            if (total_number == 0) {
                DMToast.show("您的余额为0，不能提现");
                return;
            }
            Logger.e("可用余额=" + total_number + "余额=" + my_number);
            if (my_number < 500) {
                if (total_number < 500 && !("" + total_number).equals("" + my_number)) {
                    getAllBalance();
                    DMToast.show("余额少于500必须全部提现");
                } else if (!("" + total_number).equals("" + my_number)) {
                    DMToast.show("提现金额不能少于500元");
                    return;
                }
            }
            if (my_number > total_number) {
                DMToast.show("提现金额不能大于" + total_number + "元");
            } else {
                // Repeated taps while a request is pending or the countdown is running are
                // ignored.
                if (!getvertify_ing) {
                    getvertify_ing = true;
                    AppApi.getInstance().SendSMSWithVertifyOldPhoneWithDraw(new Response.Listener<VerifyMWrapper>() {
                        @Override
                        public void onResponse(VerifyMWrapper response) {
                            DMToast.show("验证码已发送");
                            // Starts the 60-second countdown. The amount field and fill-all link
                            // are disabled until it finishes, so the amount cannot be edited while
                            // the code is valid.
                            showTimeTikc();
                            btn_getCode.setEnabled(false);
                            et_withdraw_number.setEnabled(false);
                            tv_all_balance.setEnabled(false);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request clears the flag at once, so the user can try again
                            // without waiting.
                            getvertify_ing = false;
                            new DMNetErrorHandler().handleError(error, mContext);
                        }
                    }, this);
                }
            }
        }
    }

    /**
     * Kept in a field so that onDestroy can cancel it.
     */
    CountDownTimer cd;

    private void showTimeTikc() {
        // Runs for 60000 ms and ticks every 1000 ms. Its onFinish restores the button label and
        // re-enables the three views disabled on success.
        cd = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 42700 ms remaining shows "42s".
                btn_getCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                btn_getCode.setText(getString(R.string.register_get_code));
                // Clearing the flag here is what allows a new code to be requested after the
                // countdown ends.
                getvertify_ing = false;
                btn_getCode.setEnabled(true);
                et_withdraw_number.setEnabled(true);
                tv_all_balance.setEnabled(true);
            }
        };
        cd.start();
    }

    /**
     * Cancelling stops later ticks and onFinish from updating views after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cd != null) {
            cd.cancel();
            cd = null;
        }
    }

}
