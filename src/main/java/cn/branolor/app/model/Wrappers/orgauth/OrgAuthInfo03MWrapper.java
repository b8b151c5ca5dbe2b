/*
 * Holds one OrgAuthInfo03M in data, exposed by a plain getter and setter with no checks.
 */
package cn.branolor.app.model.Wrappers.orgauth;

import cn.branolor.app.model.orgauth.OrgAuthInfo03M;

public class OrgAuthInfo03MWrapper {
    private OrgAuthInfo03M data;

    public OrgAuthInfo03M getData() {
        return data;
    }

    public void setData(OrgAuthInfo03M data) {
        this.data = data;
    }
}
