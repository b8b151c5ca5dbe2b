/*
 * Binds the generic paged Command to ProjectApi's attention-project list, using a type string and
 * tag fixed at construction.
 */
package cn.branolor.app.backend.command;

import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.backend.command.base.Command;
import cn.branolor.app.model.attention.FollowProjectInfo;
import cn.branolor.app.model.base.DMListReqRetWrapper;

import com.android.volley.Response;

public class MyAttentionCommand extends Command<FollowProjectInfo>
{

	private String mType;

	private Object mTag; // 通常用来传入context.

	public MyAttentionCommand(String type, Object context)
	{
		mType = type;
		mTag = context;
	}

	@Override
	public void execute(int pageNumber, int pageSize,
			Response.Listener<DMListReqRetWrapper<FollowProjectInfo>> listener,
			Response.ErrorListener errorListener)
	{
		// The page number and size become decimal strings by concatenation, for example 10 becomes
		// "10", and they follow mType as this request expects.
		ProjectApi.getInstance().getAttentionProjectList(mType, pageNumber + "",
				pageSize + "", listener, errorListener, mTag);

	}

}
