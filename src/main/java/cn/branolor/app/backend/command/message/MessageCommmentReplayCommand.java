/*
 * Loads one page of comment and reply items per execute through UserApi's comment list call,
 * tagging each request with the tag given at construction.
 */
package cn.branolor.app.backend.command.message;

import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.backend.command.base.Command;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.message.MessageCommentReplyM;

import com.android.volley.Response;

public class MessageCommmentReplayCommand extends Command<MessageCommentReplyM> {
    private Object mTag;


    public MessageCommmentReplayCommand(Object tag) {
        this.mTag = tag;
    }

    @Override
    public void execute(int currentPage, int pageSize, Response.Listener<DMListReqRetWrapper<MessageCommentReplyM>> listener, Response.ErrorListener errorListener) {
        // Both paging values are sent as decimal strings, so page 3 of size 20 becomes "3" and
        // "20".
        UserApi.getInstance().getMyCommentList(currentPage + "", pageSize + "", listener, errorListener, mTag);
    }
}
