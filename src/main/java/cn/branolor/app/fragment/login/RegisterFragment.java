/*
 * Collects a new account's user name, phone, SMS code and password, asks the server to send the
 * code, submits the registration, and on success signs in at once and moves on to
 * AuthPickActivity. A tap on the code button sends the SMS request. On success it starts a
 * 60-second countdown and locks the button and phone field until the countdown ends. A tap on
 * register checks the fields, calls UserApi.register, then calls actionLogin with the stored name
 * and password. After sign-in it stores the user, logs in to chat, and finishes the host activity.
 * onDestroy cancels any running countdown.
 */
package cn.branolor.app.fragment.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.branolor.app.R;
import cn.branolor.app.activity.login.LoginRegisterActivity;
import cn.branolor.app.activity.user.AuthPickActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.AppApi;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.ChatManager;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.model.VerifyCodeM;
import cn.branolor.app.model.Wrappers.UserMWrapper;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

public class RegisterFragment extends BaseFragment {

    @BindView(R.id.et_register_username)
    EditText et_username;
    @BindView(R.id.et_register_phone)
    EditText et_phone;
    @BindView(R.id.et_register_code_input)
    EditText et_Code;
    @BindView(R.id.et_register_password)
    EditText et_password;
    @BindView(R.id.btn_register_get_code)
    RoundTextView btn_getCode;
    @BindView(R.id.iv_show_pwd)
    ImageView iv_show_pwd;

    @BindView(R.id.btn_register_ok)
    RoundTextView btn_register;

    /**
     * Which mode the password field shows; it starts as hidden and is flipped only by
     * actionChangeInputType.
     */
    private boolean isShowPwd = false;

    /**
     * Filled from the inputs by actionRegister and read later by actionLogin when the registration
     * reply arrives, so sign-in uses the values as they were submitted.
     */
    private String userName;
    private String phone;
    private String vertifyCode;
    private String password;
    /**
     * Blocks a second SMS request. It is set when a request starts and cleared only when that
     * request fails or when the countdown finishes, not when the SMS succeeds.
     */
    private boolean getvertify_ing = false;

    /**
     * Countdown for the resend button; it is null until the first successful SMS and again after
     * onDestroy.
     */
    CountDownTimer cd;

    @Override
    protected void findViewByIDS() {

    }

    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    // ======================================================================================= SYSTEM
    // =======================================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // =====================================================================================METHOD
    // ====================================================================================@Override
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_register, inflater, container, savedInstanceState);
        initViews();

        return mView;
    }



    // ======================================================================================= VIEW
    // =======================================================================================
    private void initViews() {
    }

    // ======================================================================================== ON
    // ========================================================================================
    @OnClick(R.id.btn_register_get_code)
    void clickToGetCode() {
        actionGetVertifyCode();
    }

    @OnClick(R.id.iv_show_pwd)
    void clickToShowPwd() {
        actionChangeInputType();
    }


    @OnClick(R.id.btn_register_ok)
    void clickToRegister() {
        // The analytics event is recorded on every tap, even when the checks in actionRegister
        // then reject the input.
        MobclickAgent.onEvent(getContext(),"register");
        actionRegister();
    }

// =================================================================================== ON METHOD
    /// register
    private void actionRegister() {
        // The fields are read before the emptiness check, so they are overwritten even when an
        // attempt is rejected.
        userName = MyEditTextUtils.getContent(et_username);
        phone = MyEditTextUtils.getContent(et_phone);
        vertifyCode = MyEditTextUtils.getContent(et_Code);
        password = MyEditTextUtils.getContent(et_password);
        if (MyEditTextUtils.isEmptys(et_username, et_phone, et_Code, et_password)) {
            DMToast.show("所有信息不能为空");
        } else {
            DMProgressBar.showProgressDialog(getActivity());
            Logger.e("username: " + userName + "   phone: " + phone + "   vertifyCode:" + vertifyCode);
            // Both callbacks hide the progress dialog shown just above, so whichever one runs is
            // the one that closes it.
            UserApi.getInstance().register(phone, password, vertifyCode, userName, "", new Response.Listener<UserMWrapper>() {
                @Override
                public void onResponse(UserMWrapper response) {
                    DMToast.show("注册成功");
                    DMProgressBar.hideProgressDislog();
                    // Sign-in follows straight after a successful registration and uses the saved
                    // userName and password, not the current text in the fields.
                    actionLogin();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DMProgressBar.hideProgressDislog();
                    new DMNetErrorHandler().handleError(error, mContext);
                }
            }, this);
        }

    }

    // 跳转到下一个Activity
    private void manageEnd() {
        // The host activity is finished after the next one starts, so Back does not return to
        // registration.
        startActivity(AuthPickActivity.newInstance(mContext));
        getActivity().finish();
    }

    // actionLogin
    private void actionLogin() {
        // On failure the error is only shown and logged; the account already exists, and the user
        // stays on this screen.
        UserApi.getInstance().signIn(userName, password, (response) -> {
            DMApplication.setmMyselfUser(response.getData());
            ChatManager.getInstance().performIMLogin();
            DMToast.show("登陆成功");
            Logger.d("oid" + response.getData().getOpenid());
            // Every branch ends in manageEnd. The only difference is that a host
            // LoginRegisterActivity that reports getIsFromWebView gets RESULT_OK set first, so
            // that finish passes the result back to its caller.
            if (getActivity() instanceof LoginRegisterActivity) {
                if (((LoginRegisterActivity) getActivity()).getIsFromWebView()) {
                    getActivity().setResult(Activity.RESULT_OK, null);
                    manageEnd();
                } else {
                    manageEnd();
                }
            } else {
                manageEnd();

            }

        }, error -> {
            DMToast.show(error.getMessage());
            Logger.e(error.toString());
        }, this);
    }


    ///   get vertify
    private void actionGetVertifyCode() {
        Logger.d("获取验证码操作");
        phone = MyEditTextUtils.getContent(et_phone);
        if (TextUtils.isEmpty(phone)) {
            DMToast.show("请输入手机号码");
        } else {
            // Taps are ignored with no message while a request or a countdown is in progress.
            if (!getvertify_ing) {
                getvertify_ing = true;
                AppApi.getInstance().SendSMS(phone, "register", new Response.Listener<VerifyCodeM>() {
                    @Override
                    public void onResponse(VerifyCodeM response) {

                        DMToast.show("验证码已发送");
                        showTimeTikc();
                        // The button and phone field stay disabled until onFinish turns them back
                        // on, so the phone number cannot be edited while the sent code is still
                        // waiting to be entered.
                        btn_getCode.setEnabled(false);
                        et_phone.setEnabled(false);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new DMNetErrorHandler().handleError(error, mContext);
                        getvertify_ing = false;
                    }
                }, this);
            }
        }
    }

    // 显示时钟
    private void showTimeTikc() {
        // 60,000 ms in all, ticking every 1,000 ms. onTick shows whole seconds by truncating
        // division, so 59,500 ms left shows as 59s.
        cd = new CountDownTimer(60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                btn_getCode.setText(millisUntilFinished / 1000 + "s");
            }

            public void onFinish() {
                btn_getCode.setText(getString(R.string.register_get_code));
                // Clearing the flag here, and not on SMS success, is what allows the next code
                // request.
                getvertify_ing = false;
                btn_getCode.setEnabled(true);
                et_phone.setEnabled(true);

            }
        };
        cd.start();
    }

    private void actionChangeInputType() {
        if (isShowPwd) {
            isShowPwd = false;
            iv_show_pwd.setImageResource(R.drawable.sign_in_close_eye);
            MyEditTextUtils.hidePassword(et_password);
        } else {
            isShowPwd = true;
            iv_show_pwd.setImageResource(R.drawable.sign_in_see);
            MyEditTextUtils.showPassword(et_password);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the fragment is
        // destroyed; the null marks that no countdown is running.
        if (cd != null) {
            cd.cancel();
            cd = null;
        }
    }
}
