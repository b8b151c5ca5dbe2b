/*
 * Holds one system notice for a list row: a title and short text to show, a cover picture and a
 * time, all stored unchanged.
 */
package cn.branolor.app.model.message;

import cn.branolor.app.model.base.BaseM;

/**
 * A system notice. createTime is in epoch seconds; extra is the address of the full text.
 */
public class MessageNoticeM extends BaseM {

    /**
     * Seconds, not milliseconds: multiply by 1000 before building a Date, so 1600000000 becomes
     * 1600000000000.
     */
    private long createTime;
    private String cover;
    private String title;
    /**
     * simpleContent is kept apart from the full text at extra, so a row can show it without
     * loading that address.
     */
    private String simpleContent;
    private String extra;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSimpleContent() {
        return simpleContent;
    }

    public void setSimpleContent(String simpleContent) {
        this.simpleContent = simpleContent;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
