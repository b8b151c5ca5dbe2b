/*
 * Envelope whose data field holds one OfflinePayInfoM, exposed through getData and setData.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.project.OfflinePayInfoM;

public class OfflinePayInfoWrapper {
    private OfflinePayInfoM data;


    public OfflinePayInfoM getData() {
        return data;
    }

    public void setData(OfflinePayInfoM data) {
        this.data = data;
    }
}
