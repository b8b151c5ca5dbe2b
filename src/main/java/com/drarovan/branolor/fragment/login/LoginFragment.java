/*
 * Signs the user in with an account id and password through UserManager. On success it stores the
 * returned user in DMApplication, starts the IM login, and finishes the host activity. The screen
 * can also clear the id field, switch the password between hidden and visible, and open the
 * forgot-password screen in DMBaseFragmentActivity02 by passing a string key. Errors are shown as
 * a toast with the request error's message.
 */
package com.drarovan.branolor.fragment.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseFragmentActivity02;
import com.drarovan.branolor.activity.login.LoginRegisterActivity;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ChatManager;
import com.drarovan.branolor.helpers.MyEditTextUtils;
import com.drarovan.branolor.model.Wrappers.UserMWrapper;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMToast;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private EditText et_uid;
    private EditText et_password;
    private RoundTextView btn_login_ok;
    private ImageView iv_clear_uid;
    private ImageView iv_show_pwd;
    private TextView tv_forget;

    private String uid;
    private String pwd;
    /**
     * Tracks whether the password is visible; it changes together with the eye icon in
     * actionChangeInputType.
     */
    private boolean isShowPwd = false;
    UserManager userMan = new UserManager();

    @Override
    protected void findViewByIDS() {
        et_uid = (EditText) myFindViewsById(R.id.et_login_uid);
        et_password = (EditText) myFindViewsById(R.id.et_login_password);
        btn_login_ok = (RoundTextView) myFindViewsById(R.id.btn_login_ok);
        iv_clear_uid = (ImageView) myFindViewsById(R.id.iv_clear_uid);
        iv_show_pwd = (ImageView) myFindViewsById(R.id.iv_show_pwd);
        tv_forget = (TextView) myFindViewsById(R.id.tv_forget);
    }

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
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
        createView(R.layout.fragment_login, inflater, container, savedInstanceState);
        initViews();
        return mView;
    }

    private void initViews() {
        btn_login_ok.setOnClickListener(this);
        iv_clear_uid.setOnClickListener(this);
        iv_show_pwd.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_uid:
                actionClearUid();
                break;
            case R.id.iv_show_pwd:
                actionChangeInputType();
                break;
            case R.id.tv_forget:
                // DMBaseFragmentActivity02 is started with the string key
                // "fragment_forget_password".
                startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_forget_password"));
                break;
            case R.id.btn_login_ok:
                actionLogin();
                break;
        }
    }

    private void manageEnd() {
        // Finishing the host activity returns to whatever screen launched the login.
        getActivity().finish();
    }

    private void actionLogin() {
        uid = MyEditTextUtils.getContent(et_uid);
        pwd = MyEditTextUtils.getContent(et_password);

        // Both the id and the password must be non-empty before a sign-in request is sent.
        if (MyEditTextUtils.isEmptys(et_uid, et_password)) {
            DMToast.show("账号或者密码没有填写");
        } else {
            Logger.e("uid    " + uid);
            userMan.signIn(uid, pwd, new Response.Listener<UserMWrapper>() {
                @Override
                public void onResponse(UserMWrapper response) {
                    // The user is stored before the IM login and before the screen closes, so code
                    // that later reads DMApplication's user, such as ProjectListFragment.onResume,
                    // finds it.
                    DMApplication.setmMyselfUser(response.getData());
                    ChatManager.getInstance().performIMLogin();
                    DMToast.show("登录成功");
                    Logger.e("oid     " + response.getData().getOpenid());

                    // RESULT_OK is set only when the host is LoginRegisterActivity and reports
                    // that it came from a web view. Every other path finishes without setting a
                    // result, so the caller gets the default RESULT_CANCELED.
                    if (getActivity() instanceof LoginRegisterActivity) {
                        if (((LoginRegisterActivity) getActivity()).getIsFromWebView() == true) {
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
    }

    private void actionClearUid() {
        MyEditTextUtils.clearContent(et_uid);
    }

    private void actionChangeInputType() {
        // Each tap flips the state and swaps both the icon and the password field's input mode.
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
}
