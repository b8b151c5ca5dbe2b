/*
 * Queues the message-related calls: the message count, a refresh post for one message type, paged
 * project progress in two directions, and posting a comment reply. Each call builds a parameter
 * map, usually carrying the access token read from DMApplication at call time. It wraps the map in
 * DMRequest or DMListRequest and passes it to DMRequestManager with the caller's tag. Results
 * reach only the supplied listeners, and one lazily created instance is shared.
 */
package cn.branolor.app.backend.api;

import cn.branolor.app.backend.request.DMListRequest;
import cn.branolor.app.backend.request.DMRequest;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.model.Wrappers.message.MessageWrapper;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.message.MessageProjectM;
import cn.branolor.app.singleton.DMApplication;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class MessageApi {
    /**
     * Volatile so a thread passing the unlocked check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile MessageApi INSTANCE = null;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check keeps two racing threads from building two instances.
     */
    public static MessageApi getInstance() {
        if (INSTANCE == null) {

            synchronized (MessageApi.class) {

                if (INSTANCE == null) {

                    INSTANCE = new MessageApi();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private MessageApi() {
    }


    public void getMyMessageNumber(Response.Listener<MessageWrapper> listener, Response.ErrorListener errorListener, Object tag) {
        Map<String, String> paramsMap = new HashMap<>();
        // The token is added only when a user is stored, so a signed-out call still goes out, just
        // without access_token; the check is on the user object while the value comes from
        // getToken.
        if (DMApplication.getmMyselfUser() != null)
            paramsMap.put("access_token", DMApplication.getToken());

        DMRequest<MessageWrapper> stringRequest = new DMRequest<MessageWrapper>(Request.Method.GET, "https://app.crowdapp.example/messagecnt/get", MessageWrapper.class, paramsMap, listener, errorListener);

        DMRequestManager.addRequest(stringRequest, tag);
    }

    public void refreshMessage(int type, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", DMApplication.getToken());
        // The int type becomes its decimal text, e.g. 3 is sent as "3"; the reply is delivered as
        // a raw String.
        paramsMap.put("type", type + "");

        DMRequest<String> stringRequest = new DMRequest<String>(Request.Method.POST, "https://app.crowdapp.example/messagecnt/refresh", String.class, paramsMap, listener, errorListener);

        DMRequestManager.addRequest(stringRequest, tag);
    }




    //项目进展
    public void getProjectMessageBefore(int index, int pageSize, Response.Listener<DMListReqRetWrapper<MessageProjectM>> listener, Response.ErrorListener errorListener, Object tag) {
        // Paging uses index and pageSize, both ints sent as decimal text, e.g. index 1 and
        // pageSize 10 send "1" and "10".
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", DMApplication.getToken());
        paramsMap.put("index", index + "");
        paramsMap.put("pageSize", pageSize + "");


        DMListRequest<MessageProjectM> dmListRequest = new DMListRequest<MessageProjectM>(Request.Method.GET, "https://app.crowdapp.example/progress/before", MessageProjectM.class, paramsMap, listener, errorListener);

        DMRequestManager.addRequest(dmListRequest, tag);
    }

    /**
     * Identical to getProjectMessageBefore except for the endpoint, so the direction is chosen
     * only by which method the caller invokes.
     */
    public void getProjectMessageAfter(int index, int pageSize, Response.Listener<DMListReqRetWrapper<MessageProjectM>> listener, Response.ErrorListener errorListener, Object tag) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", DMApplication.getToken());
        paramsMap.put("index", index + "");
        paramsMap.put("pageSize", pageSize + "");


        DMListRequest<MessageProjectM> dmListRequest = new DMListRequest<MessageProjectM>(Request.Method.GET, "https://app.crowdapp.example/progress/after", MessageProjectM.class, paramsMap, listener, errorListener);

        DMRequestManager.addRequest(dmListRequest, tag);
    }

    //评论
    public void commentPlus(String projectId, String content, String replyId, String rootId, Response.Listener<String> listener, Response.ErrorListener errorListener, Object tag) {
        // The api-version header of 2 goes only with this request, through the DMRequest
        // constructor that takes headers; the other calls in this class send no headers.
        Map<String, String> headers = new HashMap<>();
        headers.put("api-version", "2");

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", DMApplication.getToken());
        // projectId, content, replyId and rootId are passed through exactly as given, with no
        // checks here.
        paramsMap.put("projectId", projectId);
        paramsMap.put("content", content);
        paramsMap.put("replyId", replyId);
        paramsMap.put("rootId", rootId);


        DMRequest<String> stringRequest = new DMRequest<String>(Request.Method.POST, "https://app.crowdapp.example/projectcomments/reply", String.class, headers, paramsMap, listener, errorListener);

        DMRequestManager.addRequest(stringRequest, tag);


    }
}
