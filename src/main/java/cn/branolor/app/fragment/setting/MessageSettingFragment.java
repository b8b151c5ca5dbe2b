/*
 * Lets the user turn push messages and do-not-disturb mode on or off, sending each change to the
 * server and saving it locally only once the request succeeds. When the view is created, initData
 * copies both flags from the stored user config into fields and into messageSettingM, and
 * initSwitchButton then sets the switches from those fields. Each toggle records which switch
 * changed in currentOperation, updates the model and posts the whole model as JSON. The response
 * callback then either saves both flags to the user config or reverts the switch named by
 * currentOperation. Turning push on also opens a dialog that leads to the system's settings page
 * for this app.
 */
package cn.branolor.app.fragment.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.helpers.IntentUtils;
import cn.branolor.app.model.MessageSettingM;
import cn.branolor.app.model.user.UserConfig;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.orhanobut.logger.Logger;

public class MessageSettingFragment extends BaseFragment {
    private boolean isOpenPushMessage;
    private boolean isOpenNoDisturbMod;
    private SwitchButton           sw_message_push;
    private SwitchButton sw_no_disturb_mode ;
    private  AlertDialog dialog ;
    private int currentOperation = 0 ; // 0 : 推送消息  1 免打扰模式
    /**
     * Holds both flags together, so every request carries the full setting and not only the switch
     * that changed.
     */
    private MessageSettingM messageSettingM = new MessageSettingM() ;

    @Override
    protected void findViewByIDS() {
        sw_message_push = (SwitchButton) myFindViewsById(R.id.sw_message_push);
        sw_no_disturb_mode = (SwitchButton) myFindViewsById(R.id.sw_no_disturb_mode);
    }
    public static MessageSettingFragment newInstance() {

        MessageSettingFragment fragment = new MessageSettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        createView(R.layout.fragment_message_setting, inflater, container, savedInstanceState);
        //修改标题
        setTitle("消息设置");
        // Must run before initSwitchButton, because the switches are set from the fields that
        // initData fills.
        initData() ;
        initSwitchButton();
        return mView;
    }

    private void initData() {
        isOpenPushMessage = DMApplication.getuserConfig().isOpenPushMessage();
        isOpenNoDisturbMod = DMApplication.getuserConfig().isOpenNoDisturbMod();

        messageSettingM.setMsgSwitch(isOpenPushMessage);
        messageSettingM.setSilentMode(isOpenNoDisturbMod);
    }


    private void initSwitchButton() {
        // The checked states are set before any listener is attached, so the initial values send
        // no request.
        sw_message_push.setChecked(isOpenPushMessage);
        sw_no_disturb_mode.setChecked(isOpenNoDisturbMod);
        //打开推送功能
        sw_message_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Tells failManage which switch to revert if this request fails.
                currentOperation = 0 ;
                isOpenPushMessage = isChecked;
                messageSettingM.setMsgSwitch(isOpenPushMessage);
                MessageSettingFragment.this.changeMessageSetting(new Gson().toJson(messageSettingM));
                // The dialog opens as soon as the switch turns on, without waiting for the request
                // to finish.
                if (isChecked) {
                    showCustomDialog();
                }
            }
        });
        //打开免打扰模式
        sw_no_disturb_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentOperation = 1 ;
                isOpenNoDisturbMod = isChecked;
                messageSettingM.setSilentMode(isOpenNoDisturbMod);
                MessageSettingFragment.this.changeMessageSetting(new Gson().toJson(messageSettingM));
            }
        });
    }

    /**
     * The confirm button dismisses the dialog and opens this app's system info page, where
     * notifications can be enabled at the OS level; each call builds a new dialog and replaces the
     * one in the field.
     */
    public void showCustomDialog() {
        View dialogView = LayoutInflater.from(mContext)
                                        .inflate(R.layout.alertdialog_confirm, null);
        TextView tips   = (TextView) DMApplication.MyFindViewsById(dialogView, R.id.tv_tips);
        View confirm   = DMApplication.MyFindViewsById(dialogView, R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                IntentUtils.openMyAppInfo(mContext);
            }
        });
        tips.setText("请在系统设置中启用聚募APP的通知功能");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * The response body is only logged and not checked, so any response that reaches the success
     * listener counts as success; on a network error the shared handler reports it before the
     * switch is reverted.
     */
    private void changeMessageSetting(String postParams) {
        UserApi.getInstance()
               .setMessageSetting(postParams, new Response.Listener<String>() {
                   @Override
                   public void onResponse(String response) {
                       Logger.d("response  "+response);
                       successManage(  ) ;
                   }
               }, new Response.ErrorListener() {
                   @Override
                   public void onErrorResponse(VolleyError error) {
                       new DMNetErrorHandler().handleError(error, mContext);
                       failManage();
                   }
               }, this);
    }

    /**
     * Both fields are written, not only the changed one, because the fields always hold the latest
     * value of each switch.
     */
    private void successManage(   ) {
        UserConfig userConfig = DMApplication.getuserConfig() ;
        userConfig.setOpenNoDisturbMod(isOpenNoDisturbMod);
        userConfig.setOpenPushMessage(isOpenPushMessage);
        DMApplication.setUserConfig(userConfig);
    }

    /**
     * Flips back only the switch named by currentOperation, without firing its listener again.
     */
    private void failManage() {
        DMToast.show("打开失败请重试");
        if (currentOperation  == 0 ){
            // Inverting undoes the value the listener stored: a failed turn-on stored true, so the
            // switch goes back to false.
            isOpenPushMessage =   !isOpenPushMessage;
            messageSettingM.setMsgSwitch(isOpenPushMessage);
            sw_message_push.setCheckedNoEvent(isOpenPushMessage);
        }else {
            isOpenNoDisturbMod =   !isOpenNoDisturbMod;
            messageSettingM.setSilentMode(isOpenNoDisturbMod);
            sw_no_disturb_mode.setCheckedNoEvent(isOpenNoDisturbMod);
        }
    }
}
