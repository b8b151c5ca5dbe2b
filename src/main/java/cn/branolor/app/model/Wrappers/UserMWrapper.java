/*
 * Envelope carrying one UserM in its data field.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.user.UserM;

public class UserMWrapper {

    private UserM data;

    public UserM getData() {
        return data;
    }

    public void setData(UserM data) {
        this.data = data;
    }
}
