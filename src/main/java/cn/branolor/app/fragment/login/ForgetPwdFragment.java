/*
 * Resets a forgotten password in two steps: it requests an SMS code for the phone number, then
 * sends phone, code and new password to UserApi.resetPassword. The flag getvertify_ing blocks
 * repeat SMS requests from the moment one is sent until it fails or the 60-second CountDownTimer
 * ends. While the timer runs, the button shows the seconds left and both it and the phone field
 * are disabled. The timer is cancelled in onDestroy.
 */
package cn.branolor.app.fragment.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.branolor.app.R;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.AppApi;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.model.VerifyCodeM;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
	 * Holds the running countdown so onDestroy can cancel it.
	 */
	CountDownTimer cd;
	/**
	 * True from the moment an SMS request is sent until it fails or the countdown ends; while
	 * true, taps on the get-code button do nothing.
	 */
	private boolean getvertify_ing = false;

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
			default:
				break;
		}
	}

	private void actionGetVertifyCode() {
		phone = MyEditTextUtils.getContent(et_phone);
		if (TextUtils.isEmpty(phone)) {
			DMToast.show("请输入手机号码");
		} else {
			// The flag is set before the request, not in the callback, so a second tap during the
			// network round trip cannot send another SMS.
			if (!getvertify_ing) {
				getvertify_ing = true;
				// The phone number is sent together with the literal "forgetpwd".
				AppApi.getInstance().SendSMS(phone, "forgetpwd", new Response.Listener<VerifyCodeM>() {
					@Override
					public void onResponse(VerifyCodeM response) {
						// 验证码发送成功，开始倒计时
						DMToast.show("验证码已发送");
						// Starts the countdown only after the server accepts the request; a failed
						// request starts no timer.
						showTimeTikc();
						btn_getCode.setEnabled(false);
						// The phone field stays locked until the countdown finishes.
						et_phone.setEnabled(false);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						new DMNetErrorHandler().handleError(error, mContext);
						// Clearing the flag on failure lets the user retry at once instead of
						// waiting out a timer.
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
		// The phone is checked on the string already read, while the code and password are checked
		// on their fields through the helper.
		if (TextUtils.isEmpty(phone) || MyEditTextUtils.isEmptys(et_Code, et_password)) {
			DMToast.show("所有信息不能为空");
		} else {
			// Note the argument order: the password comes before the verification code.
			UserApi.getInstance().resetPassword(phone, password, vertifyCode, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					DMToast.show("修改密码成功");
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

	private void showTimeTikc() {
		// Runs for 60000 ms in total and ticks every 1000 ms.
		cd = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 59500 ms left shows as "59s".
				btn_getCode.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				btn_getCode.setText(getString(R.string.register_get_code));
				// Restores the label and clears the flag, so a new code can be requested.
				getvertify_ing = false;
				btn_getCode.setEnabled(true);
				et_phone.setEnabled(true);
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling keeps onFinish from touching the views after the fragment is destroyed.
		if (cd != null) {
			cd.cancel();
			cd = null;
		}
	}
}
