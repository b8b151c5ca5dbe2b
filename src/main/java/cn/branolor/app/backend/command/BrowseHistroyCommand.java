/*
 * Binds the generic paged Command to the browse-history list. execute forwards the page number,
 * page size and both listeners to the ProjectApi singleton, together with the tag stored at
 * construction.
 */
package cn.branolor.app.backend.command;

import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.backend.command.base.Command;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.project.BrowseHistoryM;

import com.android.volley.Response;

public class BrowseHistroyCommand extends Command<BrowseHistoryM> {

	private Object mTag; // 通常用来传入context.

	public BrowseHistroyCommand(Object tag) {
		mTag = tag;
	}

	@Override
	public void execute(int pageNumber, int pageSize, Response.Listener<DMListReqRetWrapper<BrowseHistoryM>> listener,
			Response.ErrorListener errorListener) {
		ProjectApi.getInstance().getBrowseHistoryList(pageNumber, pageSize, listener, errorListener, mTag);

	}

}
