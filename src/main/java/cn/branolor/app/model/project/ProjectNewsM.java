/*
 * Holds a single news title String with a plain getter and setter; it is null until set.
 */
package cn.branolor.app.model.project;

import cn.branolor.app.model.base.BaseM;

/**
 * One project news line (/projects/mergeinfo).
 */
public class ProjectNewsM extends BaseM {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
