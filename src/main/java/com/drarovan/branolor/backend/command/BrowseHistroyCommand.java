/*
 * Fetches one page of browse history: each execute builds a new ProjectManager and passes the page
 * values, both listeners and the tag given at construction to getBrowseHistoryList, keeping no
 * state between calls.
 */
package com.drarovan.branolor.backend.command;

import com.android.volley.Response;
import com.drarovan.branolor.backend.netmanager.home.ProjectManager;
import com.drarovan.branolor.backend.request.DMListReqRetWrapper;
import com.drarovan.branolor.model.project.BrowseHistoryM;

public class BrowseHistroyCommand extends Command<BrowseHistoryM>{

    private Object mTag;

    public BrowseHistroyCommand(Object tag) {
         mTag = tag;
    }

    @Override
    public void execute(int pageNumber, int pageSize,
                   Response.Listener<DMListReqRetWrapper<BrowseHistoryM>>  listener,
                   Response.ErrorListener errorListener)
    {
        ProjectManager projectManager = new ProjectManager();
        projectManager.getBrowseHistoryList(pageNumber, pageSize, listener, errorListener, mTag);
    }
}
