/*
 * Holds one followed project as text fields, each with a getter and setter. Nothing is validated,
 * so any field may be null when the reply omits it.
 */
package cn.branolor.app.model.attention;

import cn.branolor.app.model.base.BaseM;

/**
 * A project the user follows (/my/followprojects).
 */
public class FollowProjectInfo extends BaseM {

    /**
     * Kept as text, so an id with leading zeros stays whole when sent back.
     */
    private String projectId;
    private String projectName;
    private String cover;
    private String stageName;
    /**
     * Utils.constructUrlWithLogin accepts this whether it is a full address or a site path.
     */
    private String projectUrl;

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

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getProjectUrl() {
        return projectUrl;
    }

    public void setProjectUrl(String projectUrl) {
        this.projectUrl = projectUrl;
    }
}
