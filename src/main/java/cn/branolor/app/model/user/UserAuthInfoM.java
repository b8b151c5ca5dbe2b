/*
 * Holds just a real name and an id card number, both as Strings with plain accessors, mirroring
 * the same-named fields of UserAccountDetailM.
 */
package cn.branolor.app.model.user;

import cn.branolor.app.model.base.BaseM;

/**
 * Real-name data from /user/realname/get.
 */
public class UserAuthInfoM extends BaseM {

    private String realname;
    private String idcard;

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
}
