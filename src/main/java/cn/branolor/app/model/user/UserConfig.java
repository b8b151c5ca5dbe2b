/*
 * Holds per-user switches and a survey setting, each with a default set in its field initializer.
 * DMApplication saves an instance as Gson JSON and creates a default one at login when none is
 * stored.
 */
package cn.branolor.app.model.user;

import cn.branolor.app.model.base.BaseM;

/**
 * 用户设置相关数据
 */
public class UserConfig extends BaseM {
    // 是否显示我的账户余额
    private boolean isShowMyAccountMoney = true;
    // 是否开启 消息推送通知
    private boolean isOpenPushMessage = true;
    // 是否开启 免打扰模式
    private boolean isOpenNoDisturbMod = false;
    // 用户是否已经 设置过问卷类型
    private boolean isReadSurvey = false;
    // 用户设置的 问卷类型
    private String readType = "0";

    /**
     * Gson stores this class under its field names, so renaming a field drops its saved value.
     * Because the class has an implicit no-arg constructor, Gson keeps these initializer defaults
     * for any key missing from the stored JSON.
     */
    public boolean isShowMyAccountMoney() {
        return isShowMyAccountMoney;
    }

    public void setShowMyAccountMoney(boolean showMyAccountMoney) {
        isShowMyAccountMoney = showMyAccountMoney;
    }

    public boolean isOpenPushMessage() {
        return isOpenPushMessage;
    }

    public void setOpenPushMessage(boolean openPushMessage) {
        isOpenPushMessage = openPushMessage;
    }

    public boolean isOpenNoDisturbMod() {
        return isOpenNoDisturbMod;
    }

    public void setOpenNoDisturbMod(boolean openNoDisturbMod) {
        isOpenNoDisturbMod = openNoDisturbMod;
    }

    public boolean isReadSurvey() {
        return isReadSurvey;
    }

    public void setReadSurvey(boolean readSurvey) {
        isReadSurvey = readSurvey;
    }

    public String getReadType() {
        return readType;
    }

    public void setReadType(String readType) {
        this.readType = readType;
    }
}
