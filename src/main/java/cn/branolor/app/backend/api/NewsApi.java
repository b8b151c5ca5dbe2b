/*
 * Queues the news and discovery calls: news tab titles, a paged news list for one info type, the
 * user's paged project list, and paged discovery project and activity lists. Each call builds a
 * string parameter map, turning int paging values into text, and wraps it in DMRequest or
 * DMListRequest. It hands the request to DMRequestManager under the caller's tag, and results
 * reach only the listeners. getMyPoject always adds the token and an api-version header,
 * getFindActiveList adds the token only when a user is stored, and the others send no user data.
 */
package cn.branolor.app.backend.api;

import cn.branolor.app.backend.request.DMListRequest;
import cn.branolor.app.backend.request.DMRequest;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.news.AllNews;
import cn.branolor.app.model.news.FindActiveInfo;
import cn.branolor.app.model.news.FindProjectInfo;
import cn.branolor.app.model.news.NewsTitle;
import cn.branolor.app.model.project.LeagueProjectInfo;
import cn.branolor.app.model.user.UserM;
import cn.branolor.app.singleton.DMApplication;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class NewsApi {
    /**
     * Volatile so the unlocked read in getInstance cannot return a partly constructed instance.
     */
    private static volatile NewsApi INSTANCE = null;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the inner check
     * keeps a racing second thread from building another one.
     */
    public static NewsApi getInstance() {
        if (INSTANCE == null) {

            synchronized (NewsApi.class) {

                if (INSTANCE == null) {

                    INSTANCE = new NewsApi();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Private so getInstance is the only source of instances.
     */
    private NewsApi() {
    }


    public void getTabTitle(Response.Listener<NewsTitle.NewsTitleRequestData> listener, Response.ErrorListener errorListener, Object tag) {
        // No parameters; the tab titles come back as NewsTitle's nested request-data class.
        DMRequest<NewsTitle.NewsTitleRequestData> request = new DMRequest<NewsTitle.NewsTitleRequestData>(Request.Method.GET, "https://app.crowdapp.example/information/type", NewsTitle.NewsTitleRequestData.class, null, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    public void getAllNews(int index, int pageSize, String infoType, Response.Listener<DMListReqRetWrapper<AllNews>> listener, Response.ErrorListener errorListener, Object tag) {
        Map<String, String> paramsMap = new HashMap<>();

        // Concatenating with an empty string turns the ints into decimal text, e.g. index 2 and
        // pageSize 20 give "2" and "20".
        paramsMap.put("index", "" + index);
        paramsMap.put("pageSize", "" + pageSize);
        paramsMap.put("infoType", "" + infoType);

        DMListRequest<AllNews> request = new DMListRequest<AllNews>(Request.Method.GET, "https://app.crowdapp.example/information/infolist", AllNews.class, paramsMap, listener, errorListener);

        DMRequestManager.addRequest(request, tag);
    }

    public void getMyPoject(int index, int pageSize, String type, Response.Listener<DMListReqRetWrapper<LeagueProjectInfo>> listener, Response.ErrorListener errorListener, Object tag) {

        Map<String, String> headers = new HashMap<>();
        // An api-version header of 2 is sent with this call only among the calls in this class.
        headers.put("api-version", "2");

        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("index", "" + index);
        paramsMap.put("pageSize", "" + pageSize);
        paramsMap.put("type", "" + type);
        // The token is always added from DMApplication.getToken, without the user check that
        // getFindActiveList makes.
        paramsMap.put("access_token", DMApplication.getToken());

        DMListRequest<LeagueProjectInfo> request = new DMListRequest<LeagueProjectInfo>(Request.Method.GET, "https://app.crowdapp.example/my/unionprojects", LeagueProjectInfo.class, headers, paramsMap, listener, errorListener);

        DMRequestManager.addRequest(request, tag);

    }

    /**
     * 获取发现界面的拓路中数据
     *
     * @param index         下拉加载的index
     */
    public void getFindProjectList(int index, int pageSize, Response.Listener<DMListReqRetWrapper<FindProjectInfo>> listener, Response.ErrorListener errorListener, Object tag) {

        // Only paging values are sent, with no token, so this request does not depend on a
        // signed-in user.
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("index", "" + index);
        paramsMap.put("pageSize", "" + pageSize);


        DMListRequest<FindProjectInfo> request = new DMListRequest<FindProjectInfo>(Request.Method.GET, "https://app.crowdapp.example/discovery/project/list", FindProjectInfo.class, paramsMap, listener, errorListener);

        DMRequestManager.addRequest(request, tag);

    }

    public void getFindActiveList(int index, int pageSize, Response.Listener<DMListReqRetWrapper<FindActiveInfo>> listener, Response.ErrorListener errorListener, Object tag) {

        // The user is read once up front; when it is null the request still goes out, just without
        // access_token.
        UserM userM = DMApplication.getmMyselfUser();

        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("index", "" + index);
        paramsMap.put("pageSize", "" + pageSize);
        if (userM != null) {
            paramsMap.put("access_token", "" + userM.getAccess_token());
        }


        DMListRequest<FindActiveInfo> request = new DMListRequest<>(Request.Method.GET, "https://app.crowdapp.example/activity/list", FindActiveInfo.class, paramsMap, listener, errorListener);

        DMRequestManager.addRequest(request, tag);
    }

}
