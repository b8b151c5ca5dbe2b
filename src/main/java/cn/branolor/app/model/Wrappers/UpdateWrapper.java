/*
 * Envelope carrying one UpdateM in its data field.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.UpdateM;

public class UpdateWrapper {
    private UpdateM data;

    public UpdateM getData() {
        return data;
    }

    public void setData(UpdateM data) {
        this.data = data;
    }
}
