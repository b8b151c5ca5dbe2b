/*
 * Envelope carrying one MyCard in its data field.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.bank.MyCard;

public class MyCardMWrapper {
    private MyCard data;

    public MyCard getData() {
        return data;
    }

    public void setData(MyCard data) {
        this.data = data;
    }
}
