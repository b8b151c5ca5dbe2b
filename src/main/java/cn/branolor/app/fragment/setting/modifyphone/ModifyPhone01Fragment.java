/*
 * Runs the first step of changing the account's phone number. It fetches the account detail and
 * shows the current number in a locked field. It sends an SMS code for that number, then checks
 * the entered code with modifyPhoneStep01. On success it replaces the content area with
 * ModifyPhone02Fragment, passing along the number and the code. The getvertify_ing flag is shared
 * by the SMS callbacks and the countdown, so only one send can be in flight or counting down at a
 * time. The timer is cancelled in onDestroy.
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
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.AppApi;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.MyEditTextUtils;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.model.VerifyCodeM;
import cn.branolor.app.model.Wrappers.UserAccountDetailWrapper;
import cn.branolor.app.model.user.UserAccountDetailM;
import cn.branolor.app.model.user.UserM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

public class ModifyPhone01Fragment extends BaseFragment implements View.OnClickListener {

    private EditText et_phone,et_Code;
    private RoundTextView btn_getCode,btn_register;
    private String phone;
    /**
     * Set true when an SMS request starts. It goes back to false only on a failed request or when
     * the 60-second countdown ends, so extra taps in between are ignored.
     */
    private boolean getvertify_ing=false;//标记
    CountDownTimer cd;
    /**
     * Holds the code entered for the current number. It is handed to the second step together with
     * phone.
     */
    private String vertifyCode;
    /**
     * Hidden at first and shown only after a send succeeds, with tv_show_phone displaying the
     * number the code went to.
     */
    private LinearLayout lin_show_phone;
    private TextView tv_show_phone;
    @Override
    protected void findViewByIDS() {
        et_phone = (EditText) myFindViewsById(R.id.et_forger_phone);
        et_Code = (EditText) myFindViewsById(R.id.et_forger_code);
        btn_getCode = (RoundTextView) myFindViewsById(R.id.btn_forger_get_code);
        btn_register = (RoundTextView) myFindViewsById(R.id.btn_forget_ok);
        lin_show_phone = (LinearLayout) myFindViewsById(R.id.lin_show_phone);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        createView(R.layout.fragment_phone_modify01, inflater, container,
                savedInstanceState);
        setTitle("修改手机");
        initPhoneData();
        return mView;
    }

    /**
     * Click listeners are only attached in initViews once this fetch succeeds. On failure the
     * error is reported to the user and both buttons stay inert.
     */
    private void initPhoneData() {
             // The current user's access token and openid identify the account whose details are
             // requested.
             UserM mMyselfUser=DMApplication.getmMyselfUser();
            UserApi.getInstance().getAccountDetail(mMyselfUser.getAccess_token(), mMyselfUser.getOpenid(), new Response.Listener<UserAccountDetailWrapper>() {
                @Override
                public void onResponse(UserAccountDetailWrapper response) {
                    initViews(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(error.toString());
                    new DMNetErrorHandler().handleError(error,mContext);
                }
            }, this);
        }

    /**
     * The number from the response is put in the field and disabled, so it cannot be edited. The
     * buttons get their listeners only here.
     */
    private void initViews(UserAccountDetailWrapper response) {
        UserAccountDetailM userInfo=response.getData();
        et_phone.setText(userInfo.getMobile());
        et_phone.setEnabled(false);
        btn_getCode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forger_get_code://发送验证注册手机
                actionGetVertifyCode();
                break;
            case R.id.btn_forget_ok://验证手机
                actionVertifyPhone();
                break;
        }
    }

    /**
     * Only the code is checked for emptiness, because phone comes from the locked field filled by
     * initViews. Both values are stored in fields so the success callback can pass them to the
     * second step.
     */
    private void actionVertifyPhone() {
        //手机号码验证
        phone= MyEditTextUtils.getContent(et_phone);
        vertifyCode =MyEditTextUtils.getContent(et_Code);
        if(TextUtils.isEmpty(vertifyCode)){
            DMToast.show("请输入验证码");
            return;
        }
        UserApi.getInstance().modifyPhoneStep01(phone, vertifyCode,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DMToast.show("验证手机成功");
                        Logger.d(response.toString());
                        // The cast requires the host activity to be a DMBaseActivity.
                        DMBaseActivity base= (DMBaseActivity) getActivity();

                        // The replace is not added to the back stack, so pressing back from the
                        // second step does not return to this screen.
                        base.getFgManager().beginTransaction().replace(R.id.id_content,ModifyPhone02Fragment.newInstance(phone,vertifyCode)).commit();
                        }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new DMNetErrorHandler().handleError(error,mContext);
                    }
                },ModifyPhone01Fragment.this);
    }

    /**
     * Rejects an empty number or one shorter than 11 characters. For example, a 10-digit entry
     * shows the format error and sends nothing.
     */
    private void actionGetVertifyCode() {
        phone= MyEditTextUtils.getContent(et_phone);
        if(TextUtils.isEmpty(phone)){
            DMToast.show("请输入手机号码");
            return;
        }
        if(phone.length()<11){
            DMToast.show("手机号码格式错误");
            return;
        }

        // The flag is set before the request goes out, so a second tap during the network call
        // cannot start another send.
        if(!getvertify_ing){
            getvertify_ing=true;
            // This request takes no number argument, unlike the send in the second step.
            AppApi.getInstance().SendSMSWithVertifyOldPhone(new Response.Listener<VerifyCodeM>() {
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
                    // Clearing the flag on failure lets the user retry immediately, without
                    // waiting for a countdown.
                    getvertify_ing = false;
                    new DMNetErrorHandler().handleError(error,mContext);
                }
            },this);
        }
    }

    private void showTimeTikc() {
        // Counts down 60 seconds with a one-second tick. Integer division truncates the remaining
        // time, so 45500 ms shows as "45s" on the button.
        cd=new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_getCode.setText((millisUntilFinished/1000)+"s");
            }

            @Override
            public void onFinish() {
                btn_getCode.setText(getString(R.string.register_get_code));
                // Resetting the flag here is what allows the next send once the 60 seconds are up.
                getvertify_ing=false;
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
        // The timer is cancelled so no further tick or finish callback touches the views after the
        // fragment is destroyed.
        if(cd!=null){
            cd.cancel();
            cd=null;
        }
    }
}
