/*
 * Runs the second step of changing the phone number. It reads the old number and code from its
 * arguments. It sends an SMS code to the new number typed by the user. It then submits the old
 * number, old code, new number, new code and password through modifyPhoneStep02, and on success
 * finishes the host activity. As in the first step, getvertify_ing and the 60-second timer block
 * repeated sends until a failure or the end of the countdown.
 */
package cn.branolor.app.fragment.setting.modifyphone;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.AppApi;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.model.VerifyCodeM;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

public class ModifyPhone02Fragment extends BaseFragment implements View.OnClickListener {

    private EditText et_phone, et_Code,  et_password;
    private RoundTextView btn_getCode, btn_register;
    private String phone;
    private boolean getvertify_ing = false;//标记
    CountDownTimer cd;
    private String vertifyCode, password;
    /**
     * Argument keys under which newInstance stores the old number and code, and which
     * initFirstData reads back.
     */
    public static final String  OLD_MOBILE     = "old_mobile";
    public static final String  OLD_CODE   ="old_code";

    /**
     * These hold the first step's number and code, which are sent back unchanged with the
     * new-number request.
     */
    private String oldMobile,oldCode;
    private LinearLayout lin_show_phone;
    private TextView tv_show_phone;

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
        et_password = (EditText) myFindViewsById(R.id.et_password);
    }

    /**
     * Putting the values in the fragment arguments keeps them available if the fragment is
     * recreated by the system.
     */
    public static ModifyPhone02Fragment newInstance(String mobile,String vertifyCode) {
        ModifyPhone02Fragment fragment = new ModifyPhone02Fragment();
        Bundle args = new Bundle();
        args.putString(OLD_MOBILE, mobile);
        args.putString(OLD_CODE, vertifyCode);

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

        createView(R.layout.fragment_phone_modify02, inflater, container,
                savedInstanceState);
        setTitle("修改手机");
        // The arguments are read before the buttons get their listeners, so oldMobile and oldCode
        // are already set when a click arrives.
        initFirstData();
        initViews();

        return mView;
    }

    private void initFirstData() {
        // Depends on the arguments Bundle set in newInstance.
        oldMobile=getArguments().getString(OLD_MOBILE);
        oldCode=getArguments().getString(OLD_CODE);

    }
    private void initViews() {
        btn_getCode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forger_get_code://发送验证注册手机
                actionGetVertifyCode();
                break;
            case R.id.btn_forget_ok://修改手机号
                actionModifyPhone();
                break;
        }
    }

    /**
     * The new number is checked the same way as when sending: it must be non-empty and at least 11
     * characters. The password must also be non-empty.
     */
    private void actionModifyPhone() {
        //手机号码验证
        vertifyCode = MyEditTextUtils.getContent(et_Code);
        password = MyEditTextUtils.getContent(et_password);
        phone = MyEditTextUtils.getContent(et_phone);
        if (TextUtils.isEmpty(phone)) {
            DMToast.show("请输入手机号码");
            return;
        }
        if (phone.length() < 11) {
            DMToast.show("手机号码格式错误");
            return;
        }


        if (TextUtils.isEmpty(password)) {
            DMToast.show("密码不能为空");
            return;
        }
        Logger.d("旧手机  "+oldMobile+"  新手机  "+phone);
        UserApi.getInstance().modifyPhoneStep02(oldMobile,oldCode, phone, vertifyCode, password,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DMToast.show("修改手机成功");
                        Logger.d(response.toString());
                        // Finishing the host activity closes the whole change-number flow after a
                        // successful change.
                        getActivity().finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new DMNetErrorHandler().handleError(error,mContext);
                    }
                }, this);
    }


    /**
     * Unlike the first step, the typed new number is passed to the SMS request.
     */
    private void actionGetVertifyCode() {
        phone = MyEditTextUtils.getContent(et_phone);
        if (TextUtils.isEmpty(phone)) {
            DMToast.show("请输入手机号码");
            return;
        }
        if (phone.length() < 11) {
            DMToast.show("手机号码格式错误");
            return;
        }

        // The flag is set before the request, so taps during the network call or the countdown are
        // ignored.
        if (!getvertify_ing) {
            getvertify_ing = true;
            AppApi.getInstance().SendSMSWithChangeNewPhone(phone, new Response.Listener<VerifyCodeM>() {
                @Override
                public void onResponse(VerifyCodeM response) {
                    DMToast.show("验证码已发送");
                    showTimeTikc();
                    btn_getCode.setEnabled(false);
                    et_phone.setEnabled(false);
                    lin_show_phone.setVisibility(View.VISIBLE);
                    tv_show_phone.setText(MyTextViewUtils.generatePhoneNumber(phone));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Reset on failure so the user can retry without waiting for a countdown.
                    getvertify_ing = false;
                    new DMNetErrorHandler().handleError(error,mContext);
                }
            },this);
        }
    }

    private void showTimeTikc() {
        // 60000 ms in 1000 ms ticks. For example, 30900 ms remaining shows as "30s".
        cd=new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_getCode.setText((millisUntilFinished/1000)+"s");
            }

            @Override
            public void onFinish() {
                btn_getCode.setText(getString(R.string.register_get_code));
                getvertify_ing=false;
                btn_getCode.setEnabled(true);
                // Re-enabling the field after the countdown lets the user enter a different new
                // number and request another code.
                et_phone.setEnabled(true);
                lin_show_phone.setVisibility(View.GONE);
            }
        };

        cd.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching the views after the fragment is destroyed.
        if(cd!=null){
            cd.cancel();
            cd=null;
        }

    }
}
