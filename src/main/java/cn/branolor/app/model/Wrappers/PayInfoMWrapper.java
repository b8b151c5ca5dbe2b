/*
 * Envelope whose data field holds one PayInfoM, with a getter and setter.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.pay.PayInfoM;

public class PayInfoMWrapper {
    private PayInfoM data;

    public PayInfoM getData() {
        return data;
    }

    public void setData(PayInfoM data) {
        this.data = data;
    }
}
