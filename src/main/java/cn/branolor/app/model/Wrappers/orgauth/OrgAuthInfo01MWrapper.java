/*
 * Holds one OrgAuthInfo01M in a data field; data stays null until setData is called.
 */
package cn.branolor.app.model.Wrappers.orgauth;

import cn.branolor.app.model.orgauth.OrgAuthInfo01M;

public class OrgAuthInfo01MWrapper {
    private OrgAuthInfo01M data;

    public OrgAuthInfo01M getData() {
        return data;
    }

    public void setData(OrgAuthInfo01M data) {
        this.data = data;
    }
}
