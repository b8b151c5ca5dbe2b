/*
 * Lets the user reset a password in two steps: first request an SMS code for a phone number, then
 * submit that code with a new password. getvertify_ing blocks overlapping code requests. After a
 * successful send, a 60-second countdown disables the button and the phone field until it ends.
 * onDestroy cancels the countdown so it no longer touches the views.
 */
package com.drarovan.branolor.fragment.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.backend.netmanager.home.AppManager;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyEditTextUtils;
import com.drarovan.branolor.model.VerifyCodeM;
import com.drarovan.branolor.singleton.DMToast;
import com.flyco.roundview.RoundTextView;

public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_Code;
    private EditText et_password;

    private RoundTextView btn_getCode;
    private RoundTextView btn_register;

    private String phone;
    private String vertifyCode;
    private String password;

    /**
     * True from the start of a code request until the countdown finishes or the send fails.
     */
    private boolean getvertify_ing = false;
    CountDownTimer cd;

    @Override
    protected void findViewByIDS() {
        et_phone = (EditText) myFindViewsById(R.id.et_forger_phone);
        et_Code = (EditText) myFindViewsById(R.id.et_forger_code);
        et_password = (EditText) myFindViewsById(R.id.et_forger_password);

        btn_getCode = (RoundTextView) myFindViewsById(R.id.btn_forger_get_code);
        btn_register = (RoundTextView) myFindViewsById(R.id.btn_forget_ok);
    }

    public static ForgetPwdFragment newInstance() {
        ForgetPwdFragment fragment = new ForgetPwdFragment();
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
        createView(R.layout.fragment_pwd_forget, inflater, container, savedInstanceState);
        setTitle("忘记密码");
        initViews();
        return mView;
    }

    private void initViews() {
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
                actionForgete();
                break;
        }
    }

    private void actionGetVertifyCode() {
        phone = MyEditTextUtils.getContent(et_phone);
        if (TextUtils.isEmpty(phone)) {
            DMToast.show("请输入手机号码");
        } else {
            // A second tap while a request or countdown is running does nothing.
            if (!getvertify_ing) {
                getvertify_ing = true;

                // The string "forgetpwd" is passed to SendSMS along with the phone number.
                new AppManager().SendSMS(phone, "forgetpwd", new Response.Listener<VerifyCodeM>() {
                    @Override
                    public void onResponse(VerifyCodeM response) {
                        DMToast.show("验证码已发送");
                        showTimeTikc();
                        btn_getCode.setEnabled(false);
                        // The phone field is locked so the number cannot change after the code has
                        // been sent to it.
                        et_phone.setEnabled(false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorUtils.showErrorInfo(error);
                        // On failure the flag clears at once, so the user can retry without
                        // waiting for a countdown.
                        getvertify_ing = false;
                    }
                }, this);
            }
        }
    }

    private void actionForgete() {
        phone = MyEditTextUtils.getContent(et_phone);
        vertifyCode = MyEditTextUtils.getContent(et_Code);
        password = MyEditTextUtils.getContent(et_password);

        // Only the code and password fields are checked for emptiness before the request.
        if (MyEditTextUtils.isEmptys(et_Code, et_password)) {
            DMToast.show("所有信息不能为空");
        } else {
            new UserManager().resetPassword(phone, password, vertifyCode, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    DMToast.show("修改密码成功");
                    // After a successful reset the screen closes through onBack.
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

    private void showTimeTikc() {
        // Runs for 60000 ms with a tick every 1000 ms. The label shows whole seconds by integer
        // division, so 59999 ms shows as "59s".
        cd = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_getCode.setText(millisUntilFinished / 1000 + "s");

            }

            @Override
            public void onFinish() {
                btn_getCode.setText(getString(R.string.register_get_code));
                getvertify_ing = false;
                btn_getCode.setEnabled(true);
                et_phone.setEnabled(true);
            }
        };
        cd.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating views after the fragment is
        // destroyed.
        if (cd != null) {
            cd.cancel();
            cd = null;
        }
    }
}
