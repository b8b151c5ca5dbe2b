/*
 * Stores one browse-history row as plain fields. It carries both the stage number and its label,
 * stored unchanged, along with a raw time for the caller to format.
 */
package cn.branolor.app.model.project;

import cn.branolor.app.model.base.BaseM;

/**
 * A project the user viewed. stage is the numeric stage as text; updateTime is in epoch
 * seconds.
 */
public class BrowseHistoryM extends BaseM {

    /**
     * id and projectId are separate text fields, and nothing in this class links them.
     */
    private String id;
    private String projectId;
    /**
     * stage is text. Parse it with Integer.parseInt, so "2" gives 2, and guard against null or
     * non-numeric values, since both make parseInt throw NumberFormatException.
     */
    private String stage;
    private String cover;
    private String projectName;
    private String abstractAlis;
    private String stageName;
    /**
     * Epoch seconds; multiply by 1000 for a millisecond time, so 1500000000 becomes 1500000000000.
     */
    private long updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getAbstractAlis() {
        return abstractAlis;
    }

    public void setAbstractAlis(String abstractAlis) {
        this.abstractAlis = abstractAlis;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
