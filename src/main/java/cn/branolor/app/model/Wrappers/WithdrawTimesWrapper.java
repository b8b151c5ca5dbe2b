/*
 * Envelope whose data field holds one WithdrawTimesM, exposed through getData and setData.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.WithdrawTimesM;

public class WithdrawTimesWrapper {
    private WithdrawTimesM data;

    public WithdrawTimesM getData() {
        return data;
    }

    public void setData(WithdrawTimesM data) {
        this.data = data;
    }
}
