/*
 * Binds the generic paged Command to NewsApi's getFindActiveList. Each execute call forwards its
 * page number, page size and listeners unchanged to the NewsApi singleton, together with the tag
 * fixed at construction.
 */
package cn.branolor.app.backend.command;

import cn.branolor.app.backend.api.NewsApi;
import cn.branolor.app.backend.command.base.Command;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.news.FindActiveInfo;

import com.android.volley.Response;

public class FindActiveCommand extends Command<FindActiveInfo>
{

	private Object mTag; // 通常用来传入context.

	public FindActiveCommand(Object tag)
	{
		mTag = tag;
	}

	@Override
	public void execute(int pageNumber, int pageSize,
			Response.Listener<DMListReqRetWrapper<FindActiveInfo>> listener,
			Response.ErrorListener errorListener)
	{
		NewsApi.getInstance().getFindActiveList(pageNumber, pageSize, listener,
				errorListener, mTag);

	}

}
