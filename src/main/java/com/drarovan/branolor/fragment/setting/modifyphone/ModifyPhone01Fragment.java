/*
 * First step of changing the account's phone number. It loads the current mobile from the server,
 * puts it into a locked phone field, and only then wires up the two buttons. Requesting a code
 * sends an SMS for the old phone, guarded by getvertify_ing and a 60-second countdown. Submitting
 * checks the code through modifyPhoneStep01, and on success replaces the content area with
 * ModifyPhone02Fragment, passing the phone and code on. onDestroy cancels any running countdown.
 */
package com.drarovan.branolor.fragment.setting.modifyphone;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.backend.netmanager.home.AppManager;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyEditTextUtils;
import com.drarovan.branolor.helpers.MyTextViewUtils;
import com.drarovan.branolor.model.VerifyCodeM;
import com.drarovan.branolor.model.Wrappers.UserAccountDetailWrapper;
import com.drarovan.branolor.model.user.UserAccountDetailM;
import com.drarovan.branolor.model.user.UserM;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMToast;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

public class ModifyPhone01Fragment extends BaseFragment implements View.OnClickListener {


    private EditText et_phone, et_Code;
    private RoundTextView btn_getCode, btn_register;
    /**
     * Read from the input fields at click time; the step-one success callback passes both values
     * to the next fragment.
     */
    private String phone, vertifyCode;
    private TextView tv_show_phone;
    private LinearLayout lin_show_phone;
    /**
     * Set to true when an SMS request is sent. It is cleared only when that request fails or the
     * countdown finishes, so repeat taps in between are ignored.
     */
    private boolean getvertify_ing = false;
    /**
     * Null until a code request succeeds; it is replaced on each later success.
     */
    CountDownTimer cd;

    @Override
    protected void findViewByIDS() {
        et_phone = (EditText) myFindViewsById(R.id.et_forger_phone);
        et_Code = (EditText) myFindViewsById(R.id.et_forger_code);
        btn_getCode = (RoundTextView) myFindViewsById(R.id.btn_forger_get_code);
        btn_register = (RoundTextView) myFindViewsById(R.id.btn_forget_ok);
        lin_show_phone = (LinearLayout) myFindViewsById(R.id.lin_show_phone);
        // The masked-number row stays hidden until a code has been sent.
        lin_show_phone.setVisibility(View.GONE);
        tv_show_phone = (TextView) myFindViewsById(R.id.tv_show_phone);
    }


    public static ModifyPhone01Fragment newInstance() {
        ModifyPhone01Fragment fragment = new ModifyPhone01Fragment();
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
        createView(R.layout.fragment_phone_modify01, inflater, container, savedInstanceState);
        setTitle("修改手机");
        initPhoneData();
        return mView;
    }


    //第一步：获取原手机号
    private void initPhoneData() {
        // The request uses the access token and openid of the user held by DMApplication.
        UserM user = DMApplication.getmMyselfUser();
        UserManager userManager = new UserManager();
        userManager.getAccountDetail(user.getAccess_token(), user.getOpenid(), new Response.Listener<UserAccountDetailWrapper>() {
            @Override
            public void onResponse(UserAccountDetailWrapper response) {
                initViews(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure this logs and shows the error. initViews never runs, so both buttons
                // stay without click listeners.
                Logger.e(error.toString());
                ErrorUtils.showErrorInfo(error);
            }
        }, this);
    }

    private void initViews(UserAccountDetailWrapper response) {
        UserAccountDetailM userInfo = response.getData();
        et_phone.setText(userInfo.getMobile());
        // The number comes from the account and cannot be edited at this step.
        et_phone.setEnabled(false);
        // Listeners are attached only after the account detail arrives, so no click can read the
        // phone field before the number is filled in.
        btn_getCode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forger_get_code:
                actionGetVertifyCode();
                break;
            case R.id.btn_forget_ok:
                actionVertifyPhone();
                break;
        }
    }

    private void actionVertifyPhone() {
        // Re-reads the locked field, so this is always the account's mobile as loaded.
        phone = MyEditTextUtils.getContent(et_phone);
        vertifyCode = MyEditTextUtils.getContent(et_Code);
        // Only an empty code is rejected here; any other problem is reported through the error
        // listener.
        if (TextUtils.isEmpty(vertifyCode)) {
            DMToast.show("请输入验证码");
        } else {
            new UserManager().modifyPhoneStep01(phone, vertifyCode, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    DMToast.show("验证手机成功");
                    Logger.d(response.toString());
                    DMBaseActivity base = (DMBaseActivity) getActivity();
                    // Swaps the second step into id_content. No addToBackStack call is made, so
                    // pressing back does not restore this step.
                    base.getFgManager().beginTransaction().replace(R.id.id_content, ModifyPhone02Fragment.newInstance(phone, vertifyCode)).commit();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ErrorUtils.showErrorInfo(error);
                }
            }, this);
        }
    }


    private void actionGetVertifyCode() {
        phone = MyEditTextUtils.getContent(et_phone);
        // The checks run in order and stop at the first failure: an empty number, then one with
        // fewer than 11 characters. For example, 10 digits shows the format message, while 11 or
        // more pass.
        if (TextUtils.isEmpty(phone)) {
            DMToast.show("请输入手机号码");
        } else if (phone.length() < 11) {
            DMToast.show("手机号码格式错误");
        } else if (!getvertify_ing) {
            getvertify_ing = true;
            // No number is passed to this call; phone is used here only for the checks and the
            // masked display.
            new AppManager().SendSMSWithVertifyOldPhone(new Response.Listener<VerifyCodeM>() {
                @Override
                public void onResponse(VerifyCodeM response) {
                    DMToast.show("验证码已发送");
                    // The countdown starts before the button is disabled. Its first tick replaces
                    // the label with the seconds left.
                    showTimeTikc();
                    btn_getCode.setEnabled(false);
                    et_phone.setEnabled(false);
                    lin_show_phone.setVisibility(View.VISIBLE);
                    tv_show_phone.setText(MyTextViewUtils.generatePhoneNumber(phone));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clears the guard without a countdown, so the user can retry at once.
                    getvertify_ing = false;
                    ErrorUtils.showErrorInfo(error);
                }
            }, this);
        }
    }

    private void showTimeTikc() {
        // 60000 ms in total with a tick each 1000 ms. The label shows whole seconds left by
        // integer division, e.g. 45800 ms shows "45s".
        cd = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_getCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Restores the button and the flag so a new code can be requested; the phone
                // field stays locked to the account's number.
                btn_getCode.setText(getString(R.string.register_get_code));
                getvertify_ing = false;
                btn_getCode.setEnabled(true);
                et_phone.setEnabled(false);
                lin_show_phone.setVisibility(View.GONE);
            }
        };
        cd.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further onTick or onFinish calls, so the timer does not touch this
        // fragment's views after it is destroyed.
        if (cd != null) {
            cd.cancel();
            cd = null;
        }
    }
}
