package cn.branolor.app.model.home;

import cn.branolor.app.model.base.BaseM;

import java.util.ArrayList;

/**
 * A home banner: the image for phones and, in extra, the page it opens.
 */
public class HomeBanner extends BaseM {

    private String mobileImgUrl;
    private String extra;

    public String getMobileImgUrl() {
        return mobileImgUrl;
    }

    public void setMobileImgUrl(String mobileImgUrl) {
        this.mobileImgUrl = mobileImgUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * DMRequest wraps the reply's data as {"data": ...}; Gson fills this field from it.
     */
    public static class HomeBannerRequestData {

        private ArrayList<HomeBanner> data;

        public ArrayList<HomeBanner> getData() {
            return data;
        }

        public void setData(ArrayList<HomeBanner> data) {
            this.data = data;
        }
    }
}
