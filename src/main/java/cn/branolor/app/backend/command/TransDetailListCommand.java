/*
 * Picks one of several UserApi transaction-list requests by TransType and runs it with the stored
 * access token, open id and tag. The type is set at construction and can be replaced with
 * setTransType before a later execute. Page number and size are passed as decimal strings.
 */
package cn.branolor.app.backend.command;

import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.backend.command.base.Command;
import cn.branolor.app.model.TransDetailM;
import cn.branolor.app.model.base.DMListReqRetWrapper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import java.io.Serializable;

public class TransDetailListCommand extends Command<TransDetailM> implements Serializable
{
		
	/**
	 * PAY has no case in execute, so it reaches the default branch.
	 */
	public static enum TransType
	{
		ALLTRANS, 
		RECHARGE, 
		WITHDRAW, 
		PROFIT, 
		PAY,
		}
	;
	private TransType mTransType;

	private String mAccessToken;

	private String mOpenId;
	
	private Object mTag; // 通常用来传入context.

	public void setTransType(TransType transType)
	{
		mTransType = transType;
	}

	public TransDetailListCommand(String ac_token, String oid, TransType type,
			Object tag)
	{
		mAccessToken = ac_token;
		mOpenId = oid;
		mTag = tag;
		mTransType = type;
	}

	@Override
	public void execute(int pageNumber, int pageSize,
			Response.Listener<DMListReqRetWrapper<TransDetailM>> listener, Response.ErrorListener errorListener)
	{
		Logger.e("操作-----" + mTransType);
		// A null mTransType makes this switch throw NullPointerException, so a type must be set
		// before execute.
		switch (mTransType)
		{
		case ALLTRANS:
			UserApi.getInstance().getMyTransDetailList(mAccessToken, mOpenId,
					"" + pageNumber, "" + pageSize, listener, errorListener, mTag);
			break;
		case RECHARGE:
			UserApi.getInstance().getMyRechargeList(mAccessToken, mOpenId,
					"" + pageNumber, "" + pageSize, listener, errorListener, mTag);
			break;
		case WITHDRAW:
			UserApi.getInstance().getMyWithdrawList(mAccessToken, mOpenId,
					"" + pageNumber, "" + pageSize, listener, errorListener, mTag);
			break;
		case PROFIT:
			UserApi.getInstance().getMyProfitList(mAccessToken, mOpenId,
					"" + pageNumber, "" + pageSize, listener, errorListener, mTag);
			break;
		// A type without its own case, which here means PAY, is reported to errorListener as a
		// VolleyError at once, and no request is sent.
		default:
			errorListener.onErrorResponse(new VolleyError("TransDetailListCommand not supported type: "
					+ mTransType.toString()));
		}
	}

}
