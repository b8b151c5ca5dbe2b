/*
 * Envelope whose data field holds one UserLogOutM, with a getter and setter.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.user.UserLogOutM;

public class UserLogOutMWrapper {
    private UserLogOutM data;

    public UserLogOutM getData() {
        return data;
    }

    public void setData(UserLogOutM data) {
        this.data = data;
    }
}
