/*
 * Holds one CancleInvestM under data; getData returns null until setData is called.
 */
package cn.branolor.app.backend.bean;

public class CancleInvestMWrapper {

    private CancleInvestM data;

    public CancleInvestM getData() {
        return data;
    }

    public void setData(CancleInvestM data) {
        this.data = data;
    }
}
