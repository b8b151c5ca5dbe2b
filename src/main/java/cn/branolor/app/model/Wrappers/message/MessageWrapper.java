/*
 * Holds one MessageGetM in a data field, read and replaced only through its getter and setter.
 */
package cn.branolor.app.model.Wrappers.message;

import cn.branolor.app.model.message.MessageGetM;

public class MessageWrapper {
    private MessageGetM data;

    public MessageGetM getData() {
        return data;
    }

    public void setData(MessageGetM data) {
        this.data = data;
    }

}
