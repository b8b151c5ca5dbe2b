package cn.branolor.app.model.message;

import cn.branolor.app.model.base.BaseM;

/**
 * A project update. createTime is in epoch seconds. read is kept on the client only: the
 * list marks the first rows (as many as the unread count) unread, and a row read once it is opened.
 */
public class MessageProjectM extends BaseM {

    private String title;
    private String projectName;
    private long createTime;
    private String detailUrl;
    private boolean read = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
