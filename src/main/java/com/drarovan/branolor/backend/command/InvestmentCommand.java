/*
 * Fetches one page of investments of the type given at construction, building a fresh
 * ProjectManager for each execute and passing along the stored tag.
 */
package com.drarovan.branolor.backend.command;

import com.android.volley.Response;
import com.drarovan.branolor.backend.netmanager.home.ProjectManager;
import com.drarovan.branolor.backend.request.DMListReqRetWrapper;
import com.drarovan.branolor.model.InvestmentM;

public class InvestmentCommand extends Command<InvestmentM>{

    private String mType;
    private Object mTag;

    public InvestmentCommand(String type, Object tag) {
        mType = type;
        mTag = tag;
    }

    @Override
    public void execute(int pageNumber, int pageSize,
                   Response.Listener<DMListReqRetWrapper<InvestmentM>>  listener,
                   Response.ErrorListener errorListener)
    {
        ProjectManager projectManager = new ProjectManager();
        // getInvestMentList takes page values as strings, so page 2 of size 10 goes out as "2" and
        // "10".
        projectManager.getInvestMentList(mType, "" + pageNumber, "" + pageSize, listener, errorListener, mTag);
    }
}
