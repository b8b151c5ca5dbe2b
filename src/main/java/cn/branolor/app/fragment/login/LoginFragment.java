/*
 * Logs a user in with account and password through UserApi.signIn, stores the returned user in
 * DMApplication, records the sign-in with Umeng analytics, then finishes the activity and enables
 * push. The annotated fields and click methods are filled and wired by LoginFragment_ViewBinding,
 * so findViewByIDS stays empty. A progress dialog covers the request and is hidden in both
 * callbacks. When hosted by a LoginRegisterActivity started from a web view, it sets RESULT_OK
 * before finishing so the caller can tell the login succeeded.
 */
package cn.branolor.app.fragment.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.activity.login.LoginRegisterActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.model.Wrappers.UserMWrapper;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMProgressBar;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class LoginFragment extends BaseFragment {

	/**
	 * These fields are package-private, not private, because LoginFragment_ViewBinding assigns
	 * them directly from the same package.
	 */
	@BindView(R.id.et_login_uid)
	EditText et_uid;

	@BindView(R.id.et_login_password)
	EditText et_password;

	@BindView(R.id.btn_login_ok)
	RoundTextView btn_login_ok;

	@BindView(R.id.iv_clear_uid)
	ImageView iv_clear_uid;

	@BindView(R.id.iv_show_pwd)
	ImageView iv_show_pwd;

	@BindView(R.id.tv_forget)
	TextView tv_forget;

	private String uid;
	private String pwd;

	/**
	 * Starts false, so the first tap on the eye icon shows the password.
	 */
	private boolean isShowPwd = false;

	/**
	 * Empty because every view is bound by Butter Knife instead of being looked up here.
	 */
	@Override
	protected void findViewByIDS() {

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
		return mView;
	}

	@OnClick(R.id.btn_login_ok)
	void clickToLogin() {
		actionLogin();
	}

	@OnClick(R.id.iv_clear_uid)
	void clickToClearUid(){
		MyEditTextUtils.clearContent(et_uid);
	}

	@OnClick(R.id.iv_show_pwd)
	void clickToShowOrHidePwd(){
		actionChangeInputType();
	}

	@OnClick(R.id.tv_forget)
	void clickToDealForgetPwd(){
		// Opens the forgot-password screen by passing a fragment key string to
		// DMBaseFragmentActivity02.
		startActivity(DMBaseFragmentActivity02.newIntent(mContext,"fragment_forget_password"));
	}

	/**
	 * 结束当前界面并开启推送
	 */
	private void manageEnd() {
		getActivity().finish();
		// Push is enabled with a null callback, after the activity is asked to finish.
		PushAgent.getInstance(mContext).enable(null);
	}

	private void actionLogin() {
		uid = MyEditTextUtils.getContent(et_uid);
		pwd = MyEditTextUtils.getContent(et_password);
		// Both account and password must be non-empty before a request is sent.
		if (MyEditTextUtils.isEmptys(et_uid, et_password)) {
			DMToast.show("账号或者密码没有填写");
		} else {
			// The dialog is shown before the request and hidden in both the success and the error
			// callback, so it never stays up.
			DMProgressBar.showProgressDialog(getActivity());
			UserApi.getInstance().signIn(uid, pwd, new Response.Listener<UserMWrapper>() {
				@Override
				public void onResponse(UserMWrapper response) {
					DMToast.show("登录成功");
					DMProgressBar.hideProgressDislog();
					// Stores the returned user as the current user; MessageCommentListFragment
					// checks this value before refreshing messages.
					DMApplication.setmMyselfUser(response.getData());
					Logger.e("登录成功");
					// Umeng records the sign-in under the account text the user typed.
					MobclickAgent.onProfileSignIn(uid);
					// The result is set before manageEnd calls finish, since a result set after
					// finishing would not reach the caller.
					if ((getActivity() instanceof LoginRegisterActivity) && ((LoginRegisterActivity) getActivity()).getIsFromWebView()) {
						getActivity().setResult(Activity.RESULT_OK, null);
					}
					manageEnd();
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

	private void actionChangeInputType(){
		// Each tap flips the flag and swaps both the eye icon and the input type, so the icon
		// always matches whether the password is visible.
		if (isShowPwd){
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
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket the time the page is visible for Umeng
		// page statistics.
		MobclickAgent.onPageStart("LoginFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginFragment");
	}
}
