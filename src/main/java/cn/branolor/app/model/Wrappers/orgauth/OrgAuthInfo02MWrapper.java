/*
 * Carries one OrgAuthInfo02M in data; getData returns null until setData stores a value, and a
 * null may be stored too.
 */
package cn.branolor.app.model.Wrappers.orgauth;

import cn.branolor.app.model.orgauth.OrgAuthInfo02M;

/**
 * 请求结果： orgAuthInfo02M Wrapper
 */

public class OrgAuthInfo02MWrapper {
    private OrgAuthInfo02M data;

    public OrgAuthInfo02M getData() {
        return data;
    }

    public void setData(OrgAuthInfo02M data) {
        this.data = data;
    }
}
