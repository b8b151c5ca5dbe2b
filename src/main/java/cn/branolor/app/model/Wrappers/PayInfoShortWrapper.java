/*
 * Envelope whose data field holds one PayInfoShortM, exposed through getData and setData.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.pay.PayInfoShortM;

public class PayInfoShortWrapper {
    private PayInfoShortM data;

    public PayInfoShortM getData() {
        return data;
    }

    public void setData(PayInfoShortM data) {
        this.data = data;
    }
}
