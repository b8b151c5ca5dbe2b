package cn.branolor.app.model.home;

import cn.branolor.app.model.base.BaseM;

import java.util.ArrayList;

/**
 * A star-project picture of the home page.
 */
public class HomeStar extends BaseM {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * DMRequest wraps the reply's data as {"data": ...}; Gson fills this field from it.
     */
    public static class HomeStarRequestData {

        private ArrayList<HomeStar> data;

        public ArrayList<HomeStar> getData() {
            return data;
        }

        public void setData(ArrayList<HomeStar> data) {
            this.data = data;
        }
    }
}
