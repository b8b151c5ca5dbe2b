/*
 * Envelope whose data field holds one UserAuthInfoM, exposed through getData and setData.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.user.UserAuthInfoM;

public class UserAuthInfoMWrapper {
    private UserAuthInfoM data;

    public UserAuthInfoM getData() {
        return data;
    }

    public void setData(UserAuthInfoM data) {
        this.data = data;
    }
}
