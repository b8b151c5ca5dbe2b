/*
 * Second step of changing the phone number. The old mobile and code from step one arrive as
 * arguments. The user enters a new number, requests an SMS for it, then submits the code and a
 * password. The submit sends the old and new values together through modifyPhoneStep02, and
 * success finishes the host activity. Requesting a code uses the same guard flag and 60-second
 * countdown as the first step. When the countdown ends, though, the phone field is unlocked so a
 * different number can be entered.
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
import com.drarovan.branolor.backend.netmanager.home.AppManager;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.MyEditTextUtils;
import com.drarovan.branolor.helpers.MyTextViewUtils;
import com.drarovan.branolor.model.VerifyCodeM;
import com.drarovan.branolor.singleton.DMToast;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

public class ModifyPhone02Fragment extends BaseFragment implements View.OnClickListener {


    private EditText et_phone, et_Code, et_password;
    private RoundTextView btn_getCode, btn_register;
    /**
     * oldMobile and oldCode come from the arguments. The other fields are read from the inputs at
     * click time.
     */
    private String phone, vertifyCode, password, oldMobile, oldCode;
    private TextView tv_show_phone;
    private LinearLayout lin_show_phone;
    private boolean getvertify_ing = false;
    CountDownTimer cd;
    /**
     * These keys are shared by newInstance and initFirstData and must stay identical.
     */
    public static final String OLD_MOBILE = "old_mobile";
    public static final String OLD_CODE = "old_code";

    @Override
    protected void findViewByIDS() {
        et_phone = (EditText) myFindViewsById(R.id.et_forger_phone);
        et_phone.setHint("输入绑定的新手机号");
        et_Code = (EditText) myFindViewsById(R.id.et_forger_code);
        btn_getCode = (RoundTextView) myFindViewsById(R.id.btn_forger_get_code);
        btn_register = (RoundTextView) myFindViewsById(R.id.btn_forget_ok);
        lin_show_phone = (LinearLayout) myFindViewsById(R.id.lin_show_phone);
        lin_show_phone.setVisibility(View.GONE);
        tv_show_phone = (TextView) myFindViewsById(R.id.tv_show_phone);
        // The password field is looked up only in this step's layout.
        et_password = (EditText) myFindViewsById(R.id.et_password);
    }


    public static ModifyPhone02Fragment newInstance(String oldMobile, String oldCode) {
        ModifyPhone02Fragment fragment = new ModifyPhone02Fragment();
        Bundle args = new Bundle();
        args.putString(OLD_MOBILE, oldMobile);
        args.putString(OLD_CODE, oldCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_phone_modify02, inflater, container, savedInstanceState);
        setTitle("修改手机");
        // Reads the arguments before any click can use them. The fragment must be built through
        // newInstance so that getArguments holds both keys.
        initFirstData();
        initViews();
        return mView;
    }

    private void initFirstData() {
        oldMobile = getArguments().getString(OLD_MOBILE);
        oldCode = getArguments().getString(OLD_CODE);
    }

    private void initViews() {
        // Listeners are attached right away, since this step loads nothing before accepting input.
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
                actionModifyPhone();
                break;
        }
    }

    private void actionModifyPhone() {
        vertifyCode = MyEditTextUtils.getContent(et_Code);
        password = MyEditTextUtils.getContent(et_password);
        // Checks run in order and stop at the first failure: an empty number, then fewer than 11
        // characters, then an empty password.
        phone = MyEditTextUtils.getContent(et_phone);
        if (TextUtils.isEmpty(phone)) {
            DMToast.show("请输入手机号码");
        } else if (phone.length() < 11) {
            DMToast.show("手机号码格式错误");
        } else if (TextUtils.isEmpty(password)) {
            DMToast.show("密码不能为空");
        } else {
            Logger.d("旧手机  " + oldMobile + "  新手机  " + phone + "  验证码");
            // Sends the old mobile and code from step one along with the new number, code and
            // password in a single request.
            new UserManager().modifyPhoneStep02(oldMobile, oldCode, phone, vertifyCode, password, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    DMToast.show("修改手机成功");
                    Logger.d(response.toString());
                    // Finishing the host activity closes the whole flow on success.
                    getActivity().finish();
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
        if (TextUtils.isEmpty(phone)) {
            DMToast.show("请输入手机号码");
        } else if (phone.length() < 11) {
            DMToast.show("手机号码格式错误");
        } else if (!getvertify_ing) {
            getvertify_ing = true;
            // Unlike the first step, the typed number is sent, so the code goes to the new phone.
            new AppManager().SendSMSWithChangeNewPhone(phone, new Response.Listener<VerifyCodeM>() {
                @Override
                public void onResponse(VerifyCodeM response) {
                    DMToast.show("验证码已发送");
                    showTimeTikc();
                    btn_getCode.setEnabled(false);
                    // The field is locked while the countdown runs, so the number shown in the
                    // masked row matches the field.
                    et_phone.setEnabled(false);
                    lin_show_phone.setVisibility(View.VISIBLE);
                    tv_show_phone.setText(MyTextViewUtils.generatePhoneNumber(phone));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clears the guard without a countdown, so a retry is possible at once.
                    getvertify_ing = false;
                    ErrorUtils.showErrorInfo(error);
                }
            }, this);
        }
    }

    private void showTimeTikc() {
        // Same timing as the first step: 60 seconds counted down in 1-second ticks, shown as whole
        // seconds.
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
                // Unlike the first step, the field is unlocked again so the user can correct the
                // new number and request another code.
                et_phone.setEnabled(true);
                lin_show_phone.setVisibility(View.GONE);
            }
        };
        cd.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further callbacks, so the timer does not update views after the
        // fragment is destroyed.
        if (cd != null) {
            cd.cancel();
            cd = null;
        }
    }
}
