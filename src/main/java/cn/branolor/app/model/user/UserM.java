/*
 * Holds two tokens, an openid, two status codes, a nickname and a photo URL, all as Strings with
 * plain accessors. Under Gson's default naming the snake_case field names are the JSON keys, so
 * renaming a field silently drops that value from any JSON read into this class.
 */
package cn.branolor.app.model.user;

import cn.branolor.app.model.base.BaseM;

/**
 * The logged-in user as the login reply sends it. DMApplication stores it as Gson JSON, so the
 * field names are both the JSON keys and the stored keys.
 */
public class UserM extends BaseM {

    /**
     * Both tokens are plain text in memory; nothing here expires or refreshes them.
     */
    private String access_token;
    private String refresh_token;
    private String openid;
    /**
     * These status codes are spelled auth_status and qa_status here but authStatus and qaStatus in
     * MyUser and UserAccountDetailM, so the same value comes under different keys.
     */
    private String auth_status;
    private String qa_status;
    private String nickname;
    private String photo_url;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(String auth_status) {
        this.auth_status = auth_status;
    }

    public String getQa_status() {
        return qa_status;
    }

    public void setQa_status(String qa_status) {
        this.qa_status = qa_status;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }
}
