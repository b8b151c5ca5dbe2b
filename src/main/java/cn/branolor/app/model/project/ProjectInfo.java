package cn.branolor.app.model.project;

import cn.branolor.app.model.base.BaseM;

/**
 * Project detail (/projects/info); the detail page reads the stage (1 lead, 4 follow,
 * 5/8/9 closed).
 */
public class ProjectInfo extends BaseM {

    private int stage;

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    /**
     * DMRequest wraps the reply's data as {"data": ...}; Gson fills this field from it.
     */
    public static class ProjectInfoRequestData {

        private ProjectInfo data;

        public ProjectInfo getData() {
            return data;
        }

        public void setData(ProjectInfo data) {
            this.data = data;
        }
    }
}
