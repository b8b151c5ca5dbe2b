/*
 * Stores one news item as plain fields. The ids and the category key stay text, and the time stays
 * a raw number for the caller to format.
 */
package cn.branolor.app.model.news;

import cn.branolor.app.model.base.BaseM;

/**
 * A news item of the news pages. createTime is in epoch seconds.
 */
public class AllNews extends BaseM {

    private String id;
    /**
     * infoType is text that matches the typeKey a NewsTitle sends, so compare it with equals
     * rather than parsing it.
     */
    private String infoType;
    private String title;
    private String typeName;
    private String coverPath;
    /**
     * Epoch seconds: 1500000000 times 1000 gives the millisecond value that java.util.Date
     * expects.
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
