/*
 * Runs a registration form of username, phone, SMS code and password. The get-code button sends a
 * "register" SMS request for the entered phone; on success a 60-second countdown shows on the
 * button while it and the phone field stay disabled, and the getvertify_ing flag blocks repeat
 * requests until the request fails or the countdown ends. The register button needs all four
 * fields filled, calls UserManager.register, and on success signs in with the same username and
 * password, stores the user, starts the IM login, opens AuthPickActivity and finishes the host
 * activity. onDestroy cancels any running countdown.
 */
package com.drarovan.branolor.fragment.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.login.LoginRegisterActivity;
import com.drarovan.branolor.activity.user.AuthPickActivity;
import com.drarovan.branolor.backend.netmanager.home.AppManager;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ChatManager;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyEditTextUtils;
import com.drarovan.branolor.model.VerifyCodeM;
import com.drarovan.branolor.model.Wrappers.UserMWrapper;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMToast;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    private EditText et_username;
    private EditText et_phone;
    private EditText et_Code;
    private EditText et_password;
    private RoundTextView btn_getCode;
    private ImageView iv_show_pwd;
    private RoundTextView btn_register;
    /**
     * Starts false, so the first tap on the eye icon shows the password.
     */
    private boolean isShowPwd = false;
    /**
     * Kept so onDestroy can cancel a running countdown.
     */
    CountDownTimer cd;
    /**
     * Filled from the inputs by actionRegister (phone also by actionGetVertifyCode); actionLogin
     * later reads userName and password from these fields.
     */
    private String phone;
    private String userName;
    private String vertifyCode;
    private String password;
    /**
     * True from the moment a code request is sent until it fails or the 60-second countdown ends;
     * while true, further taps on the get-code button do nothing.
     */
    private boolean getvertify_ing = false;


    @Override
    protected void findViewByIDS() {
        et_username = (EditText) myFindViewsById(R.id.et_register_username);
        et_phone = (EditText) myFindViewsById(R.id.et_register_phone);
        et_Code = (EditText) myFindViewsById(R.id.et_register_code_input);
        et_password = (EditText) myFindViewsById(R.id.et_register_password);
        btn_getCode = (RoundTextView) myFindViewsById(R.id.btn_register_get_code);
        iv_show_pwd = (ImageView) myFindViewsById(R.id.iv_show_pwd);
        btn_register = (RoundTextView) myFindViewsById(R.id.btn_register_ok);
    }

    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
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
        createView(R.layout.fragment_register, inflater, container, savedInstanceState);
        initViews();

        return mView;
    }

    private void initViews() {
        btn_getCode.setOnClickListener(this);
        iv_show_pwd.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_pwd:
                actionChangeInputType();
                break;
            case R.id.btn_register_get_code:
                actionGetVertifyCode();
                break;
            case R.id.btn_register_ok:
                //注册
                actionRegister();
                break;
        }
    }

    private void actionRegister() {
        // Values are copied into fields before the empty check so the sign-in callback can reuse
        // them; the check itself reads the EditTexts again.
        userName = MyEditTextUtils.getContent(et_username);
        phone = MyEditTextUtils.getContent(et_phone);
        vertifyCode = MyEditTextUtils.getContent(et_Code);
        password = MyEditTextUtils.getContent(et_password);
        if (MyEditTextUtils.isEmptys(et_username, et_phone, et_Code, et_password)) {
            DMToast.show("所有信息不能为空");
        } else {
            Logger.e("username: " + userName + "   phone: " + phone
                    + "   vertifyCode:" + vertifyCode);
            new UserManager().register(phone, password, vertifyCode, userName, "",
                    new Response.Listener<UserMWrapper>() {
                        @Override
                        public void onResponse(UserMWrapper response) {
                            DMToast.show("注册成功");
                            // Signs in straight after a successful registration with the same
                            // username and password, so the user does not have to log in by hand.
                            actionLogin();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ErrorUtils.showErrorInfo(error);
                        }
                    }, this);
        }
    }

    private void manageEnd() {
        // Starts AuthPickActivity and then finishes the host activity, so going back does not
        // return to the form.
        startActivity(AuthPickActivity.newInstance(mContext));
        getActivity().finish();
    }

    private void actionLogin() {
        new UserManager().signIn(userName,
                password,
                new Response.Listener<UserMWrapper>() {
                    @Override
                    public void onResponse(UserMWrapper response) {
                        // The signed-in user is stored globally before the IM login and the
                        // navigation that follow.
                        DMApplication.setmMyselfUser(response.getData());

                        //登陆成功后 登陆 IM
                        ChatManager.getInstance().performIMLogin();

                        DMToast.show("登陆成功");
                        Logger.d("oid" + response.getData().getOpenid());
                        //如果是从webview跳到登陆注册界面 返回结果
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

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DMToast.show(error.getMessage());
                Logger.e(error.toString());
            }
        }, this);
    }

    private void actionGetVertifyCode() {
        Logger.d("获取验证码操作");
        phone = MyEditTextUtils.getContent(et_phone);
        // Only the phone number is needed for a code; the other fields are checked at
        // registration.
        if (TextUtils.isEmpty(phone)) {
            DMToast.show("请输入手机号码");
        } else {
            if (!getvertify_ing) {
                // Set before the request is sent, so repeated taps while it is pending start no
                // second request.
                getvertify_ing = true;
                new AppManager().SendSMS(phone, "register",
                        new Response.Listener<VerifyCodeM>() {
                            @Override
                            public void onResponse(VerifyCodeM response) {
                                DMToast.show("验证码已发送");
                                showTimeTikc();
                                // Locking the phone field keeps the number that received the code
                                // until the countdown ends.
                                btn_getCode.setEnabled(false);
                                et_phone.setEnabled(false);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorUtils.showErrorInfo(error);
                        // Clearing the flag on failure allows an immediate retry; the button was
                        // never disabled on this path.
                        getvertify_ing = false;
                    }
                }, this);
            }
        }
    }

    private void showTimeTikc() {

        // Runs for 60000 ms, ticking about every 1000 ms; onTick gets the remaining milliseconds,
        // so 42700 shows as "42s" through integer division.
        cd = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                btn_getCode.setText(l / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Undoes everything the success callback and the guard set: label text, flag,
                // button and phone field.
                btn_getCode.setText(getString(R.string.register_get_code));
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
        // Cancels the countdown so its callbacks no longer touch this fragment's views once it is
        // destroyed, and drops the reference.
        if (cd != null) {
            cd.cancel();
            cd = null;
        }
    }
}
