/*
 * Binds the generic paged Command to ProjectApi's investment list, filtered by a type string and
 * tag fixed at construction.
 */
package cn.branolor.app.backend.command;

import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.backend.command.base.Command;
import cn.branolor.app.model.InvestmentM;
import cn.branolor.app.model.base.DMListReqRetWrapper;

import com.android.volley.Response;

public class InvestmentCommand extends Command<InvestmentM>
{

	private String mType;

	private Object mTag; // 通常用来传入context.

	public InvestmentCommand(String type, Object tag)
	{
		mType = type;
		mTag = tag;
	}

	@Override
	public void execute(int pageNumber, int pageSize,
			Response.Listener<DMListReqRetWrapper<InvestmentM>> listener,
			Response.ErrorListener errorListener)
	{
		// This request takes mType first and the paging values as Strings, so they are made by
		// concatenation; for example, page 3 becomes "3".
		ProjectApi.getInstance().getInvestMentList(mType, pageNumber + "", pageSize
				+ "", listener, errorListener, mTag);

	}

}
