/*
 * Envelope whose data field holds one ProjectNumberM, exposed through getData and setData.
 */
package cn.branolor.app.model.Wrappers;

import cn.branolor.app.model.project.ProjectNumberM;

public class ProjectNumberWrapper {
    private ProjectNumberM data;

    public ProjectNumberM getData() {
        return data;
    }

    public void setData(ProjectNumberM data) {
        this.data = data;
    }
}
