/*
 * Envelope whose single data field holds one BankCardCheckInfoM, read and replaced through getData
 * and setData.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.bank.BankCardCheckInfoM;

public class BankCardCheckInfoMWrapper {
    private BankCardCheckInfoM data;

    public BankCardCheckInfoM getData() {
        return data;
    }

    public void setData(BankCardCheckInfoM data) {
        this.data = data;
    }
}
