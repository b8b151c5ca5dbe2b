/*
 * Requests news content: getTabTitle fetches the news category titles, and getAllNews fetches one
 * page of articles of a chosen category as a typed list. Both queue their Volley request through
 * DMRequestManager under the caller's tag.
 */
package cn.branolor.app.backend.netmanager.home;

import cn.branolor.app.backend.request.DMListReqRetWrapper;
import cn.branolor.app.backend.request.DMListRequest;
import cn.branolor.app.backend.request.DMRequest;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.model.news.AllNews;
import cn.branolor.app.model.news.NewsTitle;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class NewsManager {
  /**
   * 获取News的tab 标题
   */
  public void getTabTitle(Response.Listener<NewsTitle.NewsTitleRequestData> listener, Response.ErrorListener errorListener,Object tag){
    DMRequest<NewsTitle.NewsTitleRequestData> request = new DMRequest(Request.Method.GET,
      "http://api.crowdfund.example/information/type",NewsTitle.NewsTitleRequestData.class,
      null,listener,errorListener);

    DMRequestManager.addRequest(request,tag);

  }

  /**
   *
   index  第几页
   pageSize 每页条数
   infoType  资讯类型
   */
  public void getAllNews(int index , int pageSize ,String id, Response.Listener<DMListReqRetWrapper<AllNews>> listener, Response.ErrorListener errorListener, Object tag) {
    // Values become strings by concatenation, e.g. index 2 and pageSize 10 send "2" and "10", and
    // a null id is sent as the text "null".
    Map<String ,String > params = new HashMap<>();
    params.put("index",""+index);
    params.put("pageSize",""+pageSize);
    params.put("infoType",""+id);

    DMListRequest<AllNews> request = new DMListRequest<>(Request.Method.GET,
        "http://api.crowdfund.example/information/infolist", AllNews.class,params,listener,errorListener);

    DMRequestManager.addRequest(request,tag);
  }
}
