/*
 * Carries three text fields (an auth status code, a photo URL and a nickname) with plain
 * accessors. authStatus is a String, so test it with "9".equals(authStatus), which also copes with
 * null.
 */
package cn.branolor.app.model.user;

import cn.branolor.app.model.base.BaseM;

/**
 * The "user" part of /user/totalinfo. authStatus: "0"/"1" not verified, "2" under review,
 * "9" verified.
 */
public class MyUser extends BaseM {

    private String authStatus;
    private String photoUrl;
    private String nickname;

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
