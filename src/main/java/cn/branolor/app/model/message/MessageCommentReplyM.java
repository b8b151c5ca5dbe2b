/*
 * Stores one reply as plain fields with a getter and setter each. No member validates, converts or
 * links values, so callers handle time conversion and any lookup by id.
 */
package cn.branolor.app.model.message;

import cn.branolor.app.model.base.BaseM;

import java.io.Serializable;

/**
 * A reply to one of the user's comments. id and rootId name the comment replied to and the
 * thread it belongs to; createTime is in epoch seconds. It travels in a Bundle, hence
 * Serializable.
 */
public class MessageCommentReplyM extends BaseM implements Serializable {

    /**
     * id and rootId are ints. An absent value arrives as 0, which callers cannot tell apart from a
     * real id of 0.
     */
    private int id;
    private int rootId;
    private String projectId;
    private String projectName;
    private String cover;
    private String src;
    private String username;
    /**
     * Epoch seconds, while java.util.Date and System.currentTimeMillis use milliseconds, so
     * multiply by 1000 first: 1500000000 becomes 1500000000000.
     */
    private long createTime;
    /**
     * content and parentContent are both stored exactly as received; nothing here trims, escapes
     * or shortens them.
     */
    private String content;
    private String parentContent;
    private String detailUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRootId() {
        return rootId;
    }

    public void setRootId(int rootId) {
        this.rootId = rootId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParentContent() {
        return parentContent;
    }

    public void setParentContent(String parentContent) {
        this.parentContent = parentContent;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
