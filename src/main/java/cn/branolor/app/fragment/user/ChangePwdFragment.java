/*
 * Changes the signed-in user's password and then signs them out. After both fields pass a
 * non-empty check, the new and original passwords are sent with the access token and openid of
 * DMApplication's current user. On success a dialog that cannot be cancelled offers two buttons.
 * Each button first calls the logout API, and only when that succeeds does it close every
 * activity, restart MainActivity and clear the stored user data. One of the two buttons then also
 * opens the login screen. The eye icon shows or hides only the new-password field.
 */
package cn.branolor.app.fragment.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.branolor.app.R;
import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.login.LoginRegisterActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.model.Wrappers.UserLogOutMWrapper;
import cn.branolor.app.model.user.UserM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

public class ChangePwdFragment extends BaseFragment {
    private EditText et_origin_pwd, et_new_pwd;
    private ImageView iv_show_pwd;
    private RoundTextView btn_next;
    /**
     * Starts false, so the first tap on the eye shows the new password.
     */
    private boolean isShowPwd = false;
    private String origin_pwd, new_pwd;

    @Override
    protected void findViewByIDS() {
        et_origin_pwd = myFindViewsById(R.id.et_origin_pwd);
        et_new_pwd = myFindViewsById(R.id.et_new_pwd);
        iv_show_pwd = myFindViewsById(R.id.iv_show_pwd);
        btn_next = myFindViewsById(R.id.btn_next);
    }

    public static ChangePwdFragment newInstance() {
        ChangePwdFragment fragment = new ChangePwdFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        createView(R.layout.fragment_pwd_change, inflater, container, savedInstanceState);
        setTitle("修改密码");
        initViews();
        return mView;
    }

    private void initViews() {
        iv_show_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionChangeInputType();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionChangePwd();
            }
        });
    }

    /**
     * The user is read from DMApplication on each tap. The two fields are read fresh each time, so
     * the values are never stale from an earlier attempt.
     */
    private void actionChangePwd() {
        UserM user = DMApplication.getmMyselfUser();

        origin_pwd = MyEditTextUtils.getContent(et_origin_pwd);
        new_pwd = MyEditTextUtils.getContent(et_new_pwd);
        if (TextUtils.isEmpty(origin_pwd)) {
            DMToast.show("请填写原密码");
        } else if (TextUtils.isEmpty(new_pwd)) {
            DMToast.show("请填写新密码");
        } else {
            // The new password is passed before the original one. On failure the error message is
            // shown and no dialog appears.
            UserApi.getInstance().changePassword(user.getAccess_token(), user.getOpenid(), new_pwd, origin_pwd, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    showCustomDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(error.toString());
                    DMToast.show(error.getMessage());
                }
            }, this);
        }

    }

    /**
     * The dialog is stored in baseDialog so that both button listeners can dismiss it. It cannot
     * be cancelled, so the user has to pick one of the two buttons to leave.
     */
    public void showCustomDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_change_pwd_success, null);
        DMApplication.MyFindViewsById(view, R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
                logOut(true);

            }
        });
        DMApplication.MyFindViewsById(view, R.id.tv_goto_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
                logOut(false);

            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        baseDialog = builder.create();
        baseDialog.setCancelable(false);
        baseDialog.show();
    }

    /**
     * goLogin is true for the continue button and false for the home button. It is passed through
     * to outManage only after logout succeeds.
     */
    private void logOut(final boolean goLogin) {
        UserApi.getInstance().logOut(new Response.Listener<UserLogOutMWrapper>() {
            @Override
            public void onResponse(UserLogOutMWrapper response) {
                outManage(goLogin);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If logout fails, outManage never runs, so the local user data is kept and no
                // activity is closed.
                new DMNetErrorHandler().handleError(error,getActivity());
            }
        }, this);

    }

    /**
     * The cast needs the host activity to be a DMBaseActivity. Every open activity is closed
     * before MainActivity starts, and the user data is cleared afterwards. When goLogin is true,
     * the login screen is started on top of MainActivity.
     */
    private void outManage(boolean goLogin) {
        DMBaseActivity baseActivity = (DMBaseActivity) getActivity();
        baseActivity.closeAllctivity();
        startActivity(MainActivity.newIntent(mContext));
        DMApplication.clearAllUserData();
        if (goLogin) {
            startActivity(LoginRegisterActivity.newIntent(mContext));
        }
    }

    /**
     * Flips isShowPwd and swaps the eye icon at the same time. Only the new-password field
     * changes, and the original-password field stays hidden.
     */
    private void actionChangeInputType() {
        if (isShowPwd) {
            isShowPwd = false;
            iv_show_pwd.setImageResource(R.drawable.sign_in_close_eye);
            MyEditTextUtils.hidePassword(et_new_pwd);
        } else {
            isShowPwd = true;
            iv_show_pwd.setImageResource(R.drawable.sign_in_see);
            MyEditTextUtils.showPassword(et_new_pwd);
        }
    }

}
