/*
 * Binds the generic paged Command to NewsApi's getMyPoject, using a type and tag fixed at
 * construction.
 */
package cn.branolor.app.backend.command;

import cn.branolor.app.backend.api.NewsApi;
import cn.branolor.app.backend.command.base.Command;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.project.LeagueProjectInfo;

import com.android.volley.Response;

public class MyProjectCommand extends Command<LeagueProjectInfo> {

	private String mType;

	private Object mTag; // 通常用来传入context.

	public MyProjectCommand(String type, Object tag) {
		mType = type;
		mTag = tag;
	}

	@Override
	public void execute(int pageNumber, int pageSize,
			Response.Listener<DMListReqRetWrapper<LeagueProjectInfo>> listener, Response.ErrorListener errorListener) {
		// Unlike the ProjectApi commands, this passes the page number and size as ints, and mType
		// comes after them.
		NewsApi.getInstance().getMyPoject(pageNumber, pageSize, mType, listener, errorListener, mTag);

	}

}
