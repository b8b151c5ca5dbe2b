/*
 * Loads pages of project messages through MessageApi, with the type fixed at construction choosing
 * which of two MessageApi list calls serves every execute.
 */
package cn.branolor.app.backend.command.message;

import cn.branolor.app.backend.api.MessageApi;
import cn.branolor.app.backend.command.base.Command;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.message.MessageProjectM;

import com.android.volley.Response;

public class MessageProjectCommand extends Command<MessageProjectM> {
    private Object mTag;
    private int mType;


    public MessageProjectCommand(Object tag, int type){
        mTag=tag;
        mType = type;
    }

    @Override
    public void execute(int currentPage, int pageSize, Response.Listener<DMListReqRetWrapper<MessageProjectM>> listener, Response.ErrorListener errorListener) {
        // Type 1 selects the Before call and type 2 the After call; any other value sends no
        // request, so neither listener is called.
        switch (mType){
            case 1:
                MessageApi.getInstance().getProjectMessageBefore(currentPage,pageSize,listener,errorListener,mTag);
                break;
            case 2:
                MessageApi.getInstance().getProjectMessageAfter(currentPage,pageSize,listener,errorListener,mTag);
                break;
        }


    }
}
