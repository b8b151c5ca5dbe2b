/*
 * Queues the home screen's GET requests: banner, notice, statistics, star list, news, projects and
 * comments. Five calls build a plain DMRequest whose response is parsed into a nested RequestData
 * class. The project and comment lists use DMListRequest, whose listener receives a
 * DMListReqRetWrapper of typed items. Each passes null params and is queued through
 * DMRequestManager under the caller's tag.
 */
package cn.branolor.app.backend.netmanager.home;

import cn.branolor.app.backend.request.DMListReqRetWrapper;
import cn.branolor.app.backend.request.DMListRequest;
import cn.branolor.app.backend.request.DMRequest;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.model.home.HomeBanner;
import cn.branolor.app.model.home.HomeComment;
import cn.branolor.app.model.home.HomeNews;
import cn.branolor.app.model.home.HomeNotice;
import cn.branolor.app.model.home.HomeProject;
import cn.branolor.app.model.home.HomeStar;
import cn.branolor.app.model.home.HomeTotal;

import com.android.volley.Request;
import com.android.volley.Response;

public class HomeManager {
  /**
   * 获取首页的 banner
   *
   */
  public void getHomeBanner(Response.Listener<HomeBanner.HomeBannerRequestData> listener, Response.ErrorListener errorListener,Object tag){
    // The response class given here must match the listener's type, since the raw DMRequest
    // constructor leaves the two unchecked by the compiler.
    DMRequest<HomeBanner.HomeBannerRequestData> request = new DMRequest(Request.Method.GET,
      "http://api.crowdfund.example/index/banner",HomeBanner.HomeBannerRequestData.class,
      null,listener,errorListener);

    DMRequestManager.addRequest(request,tag);
  }

  /**
   * 获取首页的公告
   */
  public void getHomeNotice(Response.Listener<HomeNotice.HomeNoticeRequestData> listener, Response.ErrorListener errorListener,Object tag){
    DMRequest<HomeNotice.HomeNoticeRequestData> request = new DMRequest(Request.Method.GET,
      "http://api.crowdfund.example/index/notice",HomeNotice.HomeNoticeRequestData.class,
      null,listener,errorListener);

    DMRequestManager.addRequest(request,tag);
  }

  /**
   * 获取首页数据统计
   */
  public void getHomeTotal(Response.Listener<HomeTotal.HomeTotalRequestData> listener, Response.ErrorListener errorListener,Object tag){
    DMRequest<HomeTotal.HomeTotalRequestData> request = new DMRequest(Request.Method.GET,
      "http://api.crowdfund.example/index/total",HomeTotal.HomeTotalRequestData.class,
      null,listener,errorListener);

    DMRequestManager.addRequest(request,tag);
  }

  /**
   * 获取首页的  明星梦想家
   */
  public void getHomeStar(Response.Listener<HomeStar.HomeStarRequestData> listener, Response.ErrorListener errorListener,Object tag){
    // The star list comes back as one RequestData object, not as a list wrapper.
    DMRequest<HomeStar.HomeStarRequestData> request = new DMRequest(Request.Method.GET,
      "http://api.crowdfund.example/index/starlist",HomeStar.HomeStarRequestData.class,
      null,listener,errorListener);

    DMRequestManager.addRequest(request,tag);
  }

  /**
   * 获取首页项目列表
   */
  public void getHomeProject(Response.Listener<DMListReqRetWrapper<HomeProject>> listener, Response.ErrorListener errorListener,Object tag){
    // DMListRequest takes the item class rather than a wrapper class, and the listener still
    // receives a DMListReqRetWrapper of those items.
    DMListRequest<HomeProject> request = new DMListRequest<HomeProject>(Request.Method.GET,
      "http://api.crowdfund.example/index/projectlist",HomeProject.class,
      null,listener,errorListener);

    DMRequestManager.addRequest(request,tag);
  }

  /**
   * 获取首页新闻列表
   */
  public void getHomeNews(Response.Listener<HomeNews.HomeNewsRequestData> listener, Response.ErrorListener errorListener,Object tag){
    DMRequest<HomeNews.HomeNewsRequestData> request = new DMRequest(Request.Method.GET,
      "http://api.crowdfund.example/index/infolist",HomeNews.HomeNewsRequestData.class,
      null,listener,errorListener);

    DMRequestManager.addRequest(request,tag);
  }

  /**
   * 获取首页评论列表
   */
  public void getHomeComment(Response.Listener<DMListReqRetWrapper<HomeComment>> listener, Response.ErrorListener errorListener,Object tag){
    // Same list pattern as the project list, with HomeComment as the item class.
    DMListRequest<HomeComment> request = new DMListRequest<HomeComment>(Request.Method.GET,
      "http://api.crowdfund.example/index/commentlist",HomeComment.class,
      null,listener,errorListener);

    DMRequestManager.addRequest(request,tag);
  }
}
