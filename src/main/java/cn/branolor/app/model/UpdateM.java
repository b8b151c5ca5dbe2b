/*
 * Holds the newest version string and its download address as plain text, with no parsing or
 * comparing of versions done here.
 */
package cn.branolor.app.model;

import cn.branolor.app.model.base.BaseM;

/**
 * Latest app version and its download address (/appinfo/lastest).
 */
public class UpdateM extends BaseM {

    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
