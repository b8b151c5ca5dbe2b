/*
 * Carries one home-page question as plain fields; the getters return the stored values unchanged.
 */
package cn.branolor.app.model.home;

import cn.branolor.app.model.base.BaseM;

/**
 * A question/comment shown on the home page with its read count.
 */
public class HomeComment extends BaseM {

    /**
     * id is an int while projectId is text, so the two cannot be compared without converting one
     * of them. An absent id reads as 0, not null.
     */
    private int id;
    private String projectId;
    private String projectName;
    private String title;
    private int readCnt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReadCnt() {
        return readCnt;
    }

    public void setReadCnt(int readCnt) {
        this.readCnt = readCnt;
    }
}
