package cn.branolor.app.model.news;

import cn.branolor.app.model.base.BaseM;

import java.util.List;

/**
 * A news category: the tab title and the key sent as infoType ("9999" = all).
 */
public class NewsTitle extends BaseM {

    private String typeName;
    private String typeKey;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(String typeKey) {
        this.typeKey = typeKey;
    }

    /**
     * DMRequest wraps the reply's data as {"data": ...}; Gson fills this field from it.
     */
    public static class NewsTitleRequestData {

        private List<NewsTitle> data;

        public List<NewsTitle> getData() {
            return data;
        }

        public void setData(List<NewsTitle> data) {
            this.data = data;
        }
    }
}
