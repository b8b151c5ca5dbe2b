/*
 * Sends share events to the server as POST requests, one for sharing the app and one for sharing a
 * project, each built from the current access token and a share type code. Both take the same
 * path: they fill a parameter map, wrap it in a DMRequest with the caller's Volley listeners, and
 * queue it through DMRequestManager with the caller's tag. The constants below give the type
 * codes, and the class is a lazily created singleton holding no other state.
 */
package cn.branolor.app.backend.api;

import cn.branolor.app.backend.request.DMRequest;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.singleton.DMApplication;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class ShareAPi {

    public static final String WECHAT = "1";//分享到微信
    public static final String WEBO = "2";//分享到微博
    public static final String CIRCLE = "3";//分享到朋友圈

    private volatile static ShareAPi INSTANCE = null;
    private ShareAPi(){}
    /**
     * Double-checked locking: the volatile field and the second null check inside the lock ensure
     * that only one instance is created across threads.
     */
    public static ShareAPi getInstance() {
        if (INSTANCE == null) {
            synchronized (ShareAPi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ShareAPi();
                }
            }
        }
        return INSTANCE;
    }

    /**
     *  分享App
     */
    public void shareApp(String type, Response.Listener<String> listener,
                         Response.ErrorListener errorListener, Object tag){
        String url = "https://app.crowdfund.example/share/app";
        Map<String,String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        // type is passed through unchanged, so passing WECHAT sends type=1.
        params.put("type", type);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST,url, String.class,params,listener,errorListener);
        DMRequestManager.addRequest(request,tag);
    }

    /**
     *  分享项目
     * @param projectId     项目id
     * @param type          微信->1 微博->2 圈子->3
     */
    public void shareProject(String projectId, String type, Response.Listener<String> listener,
                         Response.ErrorListener errorListener, Object tag){
        String url = "https://app.crowdfund.example/share/project";
        Map<String,String> params = new HashMap<>();
        params.put("access_token", DMApplication.getToken());
        params.put("projectId",projectId);
        // Uses the same type codes as shareApp, alongside the project id.
        params.put("type", type);
        DMRequest<String> request = new DMRequest<>(Request.Method.POST,url, String.class,params,listener,errorListener);
        DMRequestManager.addRequest(request,tag);
    }
}
