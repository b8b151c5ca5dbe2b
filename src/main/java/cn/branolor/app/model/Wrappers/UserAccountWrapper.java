/*
 * Envelope whose data field holds one UserAccountM, exposed through getData and setData.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.user.UserAccountM;

public class UserAccountWrapper {

    private UserAccountM data;

    public UserAccountM getData() {
        return data;
    }

    public void setData(UserAccountM data) {
        this.data = data;
    }
}
