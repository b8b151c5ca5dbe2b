/*
 * Fetches one page of the user's transaction records, choosing the UserManager list call from the
 * current TransType; the token, open id and tag set at construction go with every call. The type
 * can be changed with setTransType between executes, and one UserManager instance serves all of
 * them. A type with no matching call is reported to the error listener instead of being sent as a
 * request.
 */
package com.drarovan.branolor.backend.command;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.backend.request.DMListReqRetWrapper;
import com.drarovan.branolor.model.TransDetailM;
import com.orhanobut.logger.Logger;

import java.io.Serializable;

public class TransDetailListCommand extends Command<TransDetailM> implements Serializable{

    private String mAccessToken;
    private String mOpenId;
    private TransType mTransType;
    private Object mTag;
    private UserManager mUserManager;

    /**
     * Takes effect on the next execute, letting one command page through a different category.
     */
    public void setTransType(TransType transType) {
        mTransType = transType;
    }


    public enum TransType {
        ALLTRANS,
        RECHARGE,
        WITHDRAW,
        PROFIT,
        PAY,
    }

    public TransDetailListCommand(String ac_token, String oid,
                                  TransType type, Object tag) {
        mAccessToken = ac_token;
        mOpenId = oid;
        mTag = tag;
        mTransType = type;
        mUserManager = new UserManager();
    }

    @Override
    public void execute(int pageNumber, int pageSize,
                        Response.Listener<DMListReqRetWrapper<TransDetailM>>  listener,
                        Response.ErrorListener errorListener)
    {
        Logger.e("操作-----"+mTransType);
        switch (mTransType) {
            case RECHARGE:
                mUserManager.getMyRechargeList(mAccessToken, mOpenId, "" + pageNumber, "" + pageSize, listener, errorListener, mTag);
                break;

            case WITHDRAW:
                mUserManager.getMyWithdrawList(mAccessToken, mOpenId, "" + pageNumber, "" + pageSize, listener, errorListener, mTag);
                break;

            case PROFIT:
                mUserManager.getMyProfitList(mAccessToken, mOpenId, "" + pageNumber, "" + pageSize, listener, errorListener, mTag);
                break;
            case ALLTRANS:
                mUserManager.getMyTransDetailList(mAccessToken, mOpenId,  "" + pageNumber, "" + pageSize, listener, errorListener, mTag);
                break;
            // The error listener is called in this branch.
            default:
               // PAY, the only constant without a case, ends here, so it produces this VolleyError
               // synchronously instead of a request.
               errorListener.onErrorResponse(new VolleyError("TransDetailListCommand not supported type: " + mTransType.toString()));
               break;
        }
    }
}
