/*
 * Shows two switches, push messages and do-not-disturb, starting from the stored user config and
 * sending each change to the server. Both flags live in fields and in messageSettingM, and every
 * toggle posts the whole model as JSON, so the server always receives both values. Success writes
 * both fields back into the stored config. Failure flips the toggled switch back, and isReverting
 * keeps that programmatic change from sending another request. Turning push on also shows a dialog
 * that leads to the system app settings.
 */
package com.drarovan.branolor.fragment.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.IntentUtils;
import com.drarovan.branolor.model.MessageSettingM;
import com.drarovan.branolor.model.user.UserConfig;
import com.drarovan.branolor.singleton.DMApplication;
import com.drarovan.branolor.singleton.DMToast;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.orhanobut.logger.Logger;

public class MessageSettingFragment extends BaseFragment {

    /**
     * 推送消息
     */
    private SwitchButton sw_message_push;

    /**
     * 免打扰
     */
    private SwitchButton sw_no_disturb_mode;
    private boolean isOpenPushMessage;  //  是否开启推送消息
    private boolean isOpenNoDisturbMod; //  是否开启免打扰模式
    private AlertDialog dialog;
    /**
     * Set by each listener before its request and read by failManage to pick which switch to
     * revert; only the latest toggle is recorded.
     */
    private int currentOperation = 0;// 0:消息推送 1:免打扰
    private boolean isReverting = false;// failManage 回退开关状态时为 true
    private MessageSettingM messageSettingM = new MessageSettingM();// 消息设置接口参数数据模型


    @Override
    protected void findViewByIDS() {
        sw_message_push = (SwitchButton) myFindViewsById(R.id.sw_message_push);
        sw_no_disturb_mode = (SwitchButton) myFindViewsById(R.id.sw_no_disturb_mode);
    }

    public MessageSettingFragment() {
        // Required empty public constructor
    }

    public static MessageSettingFragment newInstance() {
        MessageSettingFragment fragment = new MessageSettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_message_setting, inflater, container, savedInstanceState);
        setTitle("消息设置");

        // Must run before initSwitchButton so the switches are checked from the stored config.
        initData();

        initSwitchButton();
        return mView;
    }

    /**
     * 用户设置: 消息推送 配置 初始化
     */
    private void initData() {
        isOpenPushMessage = DMApplication.getuserConfig().isOpenPushMessage();
        isOpenNoDisturbMod = DMApplication.getuserConfig().isOpenNoDisturbMod();
        messageSettingM.setMsgSwitch(isOpenPushMessage);
        messageSettingM.setSilentMode(isOpenNoDisturbMod);
    }


    /**
     * 初始化 各个按钮的 选中状态
     */
    private void initSwitchButton() {
        // States are set before the listeners are attached, so these initial setChecked calls send
        // no request.
        sw_message_push.setChecked(isOpenPushMessage);
        sw_no_disturb_mode.setChecked(isOpenNoDisturbMod);
        sw_message_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isReverting)
                    return;
                currentOperation = 0;
                isOpenPushMessage = isChecked;
                messageSettingM.setMsgSwitch(isOpenPushMessage);
                // The model already holds the other switch's current value, so the JSON carries
                // both flags.
                changeMessageSetting(new Gson().toJson(messageSettingM));
                // The dialog appears while the request is still pending, and only when push is
                // switched on.
                if (isChecked)
                    showCustomDialog();
            }//  end method onCheckedChanged
        });

        sw_no_disturb_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isReverting)
                    return;
                currentOperation = 1;
                isOpenNoDisturbMod = isChecked;
                messageSettingM.setSilentMode(isOpenNoDisturbMod);
                changeMessageSetting(new Gson().toJson(messageSettingM));
            }

        });
    }

    public void showCustomDialog() {
        LayoutInflater factory = LayoutInflater.from(mContext);
        View alertDialog_share = factory.inflate(R.layout.alertdialog_confirm,
                null);// 得到加载view
        TextView tips = (TextView) DMApplication.MyFindViewsById(alertDialog_share, R.id.tv_tips);// 具体内容
        View tv_confirm = DMApplication.MyFindViewsById(alertDialog_share, R.id.tv_confirm);// 确认
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog built below before opening the app's system info page.
                dialog.dismiss();
                IntentUtils.openMyAppInfo(mContext);
            }
        });

        tips.setText("请在系统设置中启用聚募APP的通知功能");
        // 对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(alertDialog_share);

        dialog = builder.create();
        dialog.show();
    }

    /**
     * change messageSetting from the netWork for push message
     */
    private void changeMessageSetting(String postParams) {
        new UserManager().setMessageSetting(postParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d("response  " + response);
                successManage();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);
                failManage();
            }
        }, this);
    }

    /**
     * 成功处理
     */
    private void successManage() {
        // Both flags are copied, including the one not just toggled, since the fields always hold
        // the values last sent.
        UserConfig userConfig = DMApplication.getuserConfig();
        userConfig.setOpenNoDisturbMod(isOpenNoDisturbMod);
        userConfig.setOpenPushMessage(isOpenPushMessage);
        DMApplication.setUserConfig(userConfig);
    }

    /**
     * 失败处理
     */
    private void failManage() {
        DMToast.show("打开失败请重试");
        // setChecked below fires the listener again, and isReverting makes it return early so the
        // revert posts nothing. Example: push is off and the user turns it on, but the request
        // fails. isOpenPushMessage and msgSwitch go back to false, and the switch unchecks.
        isReverting = true;
        if (currentOperation == 0) {
            isOpenPushMessage = !isOpenPushMessage;
            messageSettingM.setMsgSwitch(isOpenPushMessage);
            sw_message_push.setChecked(isOpenPushMessage);
        } else {
            isOpenNoDisturbMod = !isOpenNoDisturbMod;
            messageSettingM.setSilentMode(isOpenNoDisturbMod);
            sw_no_disturb_mode.setChecked(isOpenNoDisturbMod);
        }
        // Reset afterwards so that later user toggles are handled again.
        isReverting = false;
    }

}
