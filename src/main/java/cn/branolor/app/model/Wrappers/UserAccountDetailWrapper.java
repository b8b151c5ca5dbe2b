/*
 * Envelope whose single data field holds one UserAccountDetailM, read and replaced through getData
 * and setData.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.user.UserAccountDetailM;

public class UserAccountDetailWrapper {
    private UserAccountDetailM data;

    public UserAccountDetailM getData() {
        return data;
    }

    public void setData(UserAccountDetailM data) {
        this.data = data;
    }
}
