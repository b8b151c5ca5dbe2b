/*
 * Keeps project list filters fixed at construction and, on each execute, asks ProjectApi for one
 * page of projects matching them, delivering that page to the listeners passed in.
 */
package cn.branolor.app.backend.command.investment;

import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.backend.command.base.Command;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.project.Project;

import com.android.volley.Response;

public class PublicInvestmentCommand extends Command<Project> {

    private String projectType;//项目类型
    private String keyword;//搜索项目关键字
    private String cityID;//城市ID
    private String industryID;//行业ID
    private Object mTag;//该数据对应的tag

    public PublicInvestmentCommand(String projectType, String keyword, String cityID, String industryID, Object tag) {
        this.projectType = projectType;
        this.keyword = keyword;
        this.cityID = cityID;
        this.industryID = industryID;
        this.mTag = tag;
    }

    @Override
    public void execute(int currentPage, int pageSize, Response.Listener<DMListReqRetWrapper<Project>> listener, Response.ErrorListener errorListener) {
        // Page number and size go over as decimal strings, and the filters are passed in the order
        // type, city, industry, keyword rather than the constructor's order.
        ProjectApi.getInstance().getProjectList(projectType,cityID,industryID,keyword,currentPage+"",pageSize+"", listener, errorListener, mTag);
    }

}
