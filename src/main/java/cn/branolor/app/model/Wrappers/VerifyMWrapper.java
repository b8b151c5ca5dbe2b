/*
 * Envelope whose data field holds one VerifyCodeM, with a getter and setter.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.VerifyCodeM;

public class VerifyMWrapper {
    private VerifyCodeM data;

    public VerifyCodeM getData() {
        return data;
    }

    public void setData(VerifyCodeM data) {
        this.data = data;
    }
}
