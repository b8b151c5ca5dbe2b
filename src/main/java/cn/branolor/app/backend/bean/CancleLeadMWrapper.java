/*
 * Holds one CancleLeadM under data; getData returns null until setData is called.
 */
package cn.branolor.app.backend.bean;

public class CancleLeadMWrapper {

    private CancleLeadM data;

    public CancleLeadM getData() {
        return data;
    }

    public void setData(CancleLeadM data) {
        this.data = data;
    }
}
