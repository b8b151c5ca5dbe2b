/*
 * Envelope whose data field holds one OrderInfoM, with a getter and setter.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.project.OrderInfoM;

public class OrderInfoWrapper {
    private OrderInfoM data;

    public OrderInfoM getData() {
        return data;
    }

    public void setData(OrderInfoM data) {
        this.data = data;
    }
}
