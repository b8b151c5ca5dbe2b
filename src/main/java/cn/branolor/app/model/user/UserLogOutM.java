/*
 * Plain holder for seven String fields, with getters and setters and no base class. Every field is
 * null until set and is stored exactly as given.
 */
package cn.branolor.app.model.user;

public class UserLogOutM {

    /**
     * bankAuth, qaAuth and realNameAuth are Strings rather than booleans. They carry whatever text
     * they are given, so any check on them is a text comparison that the caller makes.
     */
    private String bankAuth;
    private String deviceId;
    private String openId;
    private String qaAuth;
    private String realNameAuth;
    private String ucOpenId;
    private String userId;

    public String getBankAuth() {
        return bankAuth;
    }

    public void setBankAuth(String bankAuth) {
        this.bankAuth = bankAuth;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getQaAuth() {
        return qaAuth;
    }

    public void setQaAuth(String qaAuth) {
        this.qaAuth = qaAuth;
    }

    public String getRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(String realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public String getUcOpenId() {
        return ucOpenId;
    }

    public void setUcOpenId(String ucOpenId) {
        this.ucOpenId = ucOpenId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
