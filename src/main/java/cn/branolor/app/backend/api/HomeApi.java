/*
 * Fetches the home screen's sections (banner, notice, totals, star list, project list, news and
 * comments), each with a GET that carries no parameters and is queued through DMRequestManager
 * under the caller's tag. Sections that come back as one object use DMRequest with that section's
 * nested RequestData class. The project and comment lists use DMListRequest, whose listener
 * receives a DMListReqRetWrapper of items. None of these calls reads the signed-in user, so they
 * can run before login, and the class is a lazily created singleton.
 */
package cn.branolor.app.backend.api;

import cn.branolor.app.backend.request.DMListRequest;
import cn.branolor.app.backend.request.DMRequest;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.home.HomeBanner;
import cn.branolor.app.model.home.HomeComment;
import cn.branolor.app.model.home.HomeNews;
import cn.branolor.app.model.home.HomeNotice;
import cn.branolor.app.model.home.HomeProject;
import cn.branolor.app.model.home.HomeStar;
import cn.branolor.app.model.home.HomeTotal;

import com.android.volley.Request;
import com.android.volley.Response;

public class HomeApi {
    /**
     * Volatile so the unlocked read in getInstance never sees a partly constructed object.
     */
    private static volatile HomeApi INSTANCE = null;

    /**
     * Double-checked locking: only the first callers take the lock, and the inner check makes sure
     * just one instance is built.
     */
    public static HomeApi getInstance() {
        if (INSTANCE == null) {

            synchronized (HomeApi.class) {

                if (INSTANCE == null) {

                    INSTANCE = new HomeApi();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Private, leaving getInstance as the only way to get an instance.
     */
    private HomeApi() {
    }


    public void getHomeBanner(Response.Listener<HomeBanner.HomeBannerRequestData> listener, Response.ErrorListener errorListener, Object tag) {
        // Null goes in place of the parameter map, so no parameters are added; the listener
        // receives HomeBanner's nested request-data class.
        DMRequest<HomeBanner.HomeBannerRequestData> request = new DMRequest<HomeBanner.HomeBannerRequestData>(Request.Method.GET, "https://app.crowdapp.example/index/banner", HomeBanner.HomeBannerRequestData.class, null, listener, errorListener);

        DMRequestManager.addRequest(request, tag);
    }

    public void getHomeNotice(Response.Listener<HomeNotice.HomeNoticeRequestData> listener, Response.ErrorListener errorListener, Object tag) {
        DMRequest<HomeNotice.HomeNoticeRequestData> request = new DMRequest<HomeNotice.HomeNoticeRequestData>(Request.Method.GET, "https://app.crowdapp.example/index/notice", HomeNotice.HomeNoticeRequestData.class, null, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    public void getHomeTotal(Response.Listener<HomeTotal.HomeTotalRequestData> listener, Response.ErrorListener errorListener, Object tag) {
        DMRequest<HomeTotal.HomeTotalRequestData> request = new DMRequest<HomeTotal.HomeTotalRequestData>(Request.Method.GET, "https://app.crowdapp.example/index/total", HomeTotal.HomeTotalRequestData.class, null, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }

    public void getHomeStar(Response.Listener<HomeStar.HomeStarRequestData> listener, Response.ErrorListener errorListener, Object tag) {
        DMRequest<HomeStar.HomeStarRequestData> request = new DMRequest<HomeStar.HomeStarRequestData>(Request.Method.GET, "https://app.crowdapp.example/index/starlist", HomeStar.HomeStarRequestData.class, null, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }
    public void getHomeProject(Response.Listener<DMListReqRetWrapper<HomeProject>> listener, Response.ErrorListener errorListener, Object tag) {
        // DMListRequest with HomeProject.class as the element type, so the listener gets a
        // DMListReqRetWrapper rather than a nested RequestData class like the single-object
        // sections.
        DMListRequest<HomeProject> request = new DMListRequest<HomeProject>(Request.Method.GET, "https://app.crowdapp.example/index/projectlist", HomeProject.class, null, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }
    public void getHomeNews(Response.Listener<HomeNews.HomeNewsRequestData> listener, Response.ErrorListener errorListener, Object tag) {
        DMRequest<HomeNews.HomeNewsRequestData> request = new DMRequest<HomeNews.HomeNewsRequestData>(Request.Method.GET, "https://app.crowdapp.example/index/infolist", HomeNews.HomeNewsRequestData.class, null, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }
    public void getHomeComment(Response.Listener<DMListReqRetWrapper<HomeComment>> listener, Response.ErrorListener errorListener, Object tag) {
        // Same list pattern as getHomeProject, with HomeComment as the element type.
        DMListRequest<HomeComment> request = new DMListRequest<HomeComment>(Request.Method.GET, "https://app.crowdapp.example/index/commentlist", HomeComment.class, null, listener, errorListener);
        DMRequestManager.addRequest(request, tag);
    }




}
