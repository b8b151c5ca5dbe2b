/*
 * Envelope whose data field holds one PayInfoDetailM, exposed through getData and setData.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.PayInfoDetailM;

public class PayInfoDeailWrapper {
    private PayInfoDetailM data;

    public PayInfoDetailM getData() {
        return data;
    }

    public void setData(PayInfoDetailM data) {
        this.data = data;
    }
}
