/*
 * Envelope holding one SplashInfo in its data field.
 */
package cn.branolor.app.model;

public class SplashWrapper {
    private SplashInfo data;

    public SplashInfo getData() {
        return data;
    }

    public void setData(SplashInfo data) {
        this.data = data;
    }
}
