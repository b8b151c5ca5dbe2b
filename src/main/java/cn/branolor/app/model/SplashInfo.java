package cn.branolor.app.model;

import cn.branolor.app.model.base.BaseM;

/**
 * One splash advert: url is the image, link the page opened on a tap (may be empty).
 */
public class SplashInfo extends BaseM {

    private String url;
    private String link;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
