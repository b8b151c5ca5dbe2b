/*
 * Loads one page of system notices per execute through AppApi, sending the tag given at
 * construction along with each request.
 */
package cn.branolor.app.backend.command.message;

import cn.branolor.app.backend.api.AppApi;
import cn.branolor.app.backend.command.base.Command;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.message.MessageNoticeM;

import com.android.volley.Response;

public class MessageNoticeCommand extends Command<MessageNoticeM>{
    private Object mTag;

    public MessageNoticeCommand(Object tag){
        mTag=tag;
    }

    @Override
    public void execute(int currentPage, int pageSize, Response.Listener<DMListReqRetWrapper<MessageNoticeM>> listener, Response.ErrorListener errorListener) {
        // Paging values go over as strings, so page 1 with size 10 is sent as "1" and "10".
        AppApi.getInstance().getSysemNoticeList(currentPage+"", pageSize+"", listener, errorListener, mTag);
    }
}
