/*
 * Holds a user's account details as Strings with plain getters and setters: username, mobile, real
 * name, id card number and two status codes. Because the codes are text, a test such as
 * "9".equals(authStatus) or "1".equals(qaStatus) needs no parsing and stays null-safe.
 */
package cn.branolor.app.model.user;

import cn.branolor.app.model.base.BaseM;

/**
 * Account details from /user/detail/get. authStatus "9" means verified, "2" under review;
 * qaStatus "1" means the investor questionnaire is done.
 */
public class UserAccountDetailM extends BaseM {

    private String username;
    private String mobile;
    private String authStatus;
    private String realname;
    /**
     * A String, so leading zeros or letters in the number are kept exactly as sent.
     */
    private String idcard;
    private String qaStatus;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getQaStatus() {
        return qaStatus;
    }

    public void setQaStatus(String qaStatus) {
        this.qaStatus = qaStatus;
    }
}
