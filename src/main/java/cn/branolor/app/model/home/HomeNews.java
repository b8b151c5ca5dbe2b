package cn.branolor.app.model.home;

import cn.branolor.app.model.base.BaseM;

import java.util.List;

/**
 * A news row of the home page. createTime is shown as sent; url is the picture, extra the
 * article.
 */
public class HomeNews extends BaseM {

    private String title;
    private String createTime;
    private String url;
    private String extra;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
    public static class HomeNewsRequestData {

        private List<HomeNews> data;

        public List<HomeNews> getData() {
            return data;
        }

        public void setData(List<HomeNews> data) {
            this.data = data;
        }
    }
}
