package cn.branolor.app.model.home;

import cn.branolor.app.model.base.BaseM;

import java.util.ArrayList;

/**
 * A notice line of the home page.
 */
public class HomeNotice extends BaseM {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * DMRequest wraps the reply's data as {"data": ...}; Gson fills this field from it.
     */
    public static class HomeNoticeRequestData {

        private ArrayList<HomeNotice> data;

        public ArrayList<HomeNotice> getData() {
            return data;
        }

        public void setData(ArrayList<HomeNotice> data) {
            this.data = data;
        }
    }
}
