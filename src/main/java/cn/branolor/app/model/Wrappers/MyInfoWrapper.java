/*
 * Carries one MyInfoM in its data field, with a getter and setter.
 */
package cn.branolor.app.model.Wrappers;

public class MyInfoWrapper {
    private MyInfoM data;

    public MyInfoM getData() {
        return data;
    }

    public void setData(MyInfoM data) {
        this.data = data;
    }
}
