/*
 * Chooses between the disk cache and the network for a paged list request. dispatchRequest reads
 * the cache only when the device reports no internet. A cache hit with a non-empty list goes
 * straight to the listener. An empty or null result, or a cache read error, falls back to queuing
 * a DMListRequest through DMRequestManager under the given tag. Online requests skip the cache
 * entirely.
 */
package cn.branolor.app.backend;

import cn.branolor.app.backend.cache.DMCacheManager;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.backend.request.DMListRequest;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.helpers.DeviceDetector;
import cn.branolor.app.singleton.DMApplication;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

import java.util.Map;

public class DMRequestDispatcher<T> {

  private static final String TAG = "DMRequestDispatcher";

  public DMRequestDispatcher() {}


  /**
   * parseKey and cacheKey are used only for the cache read, while method, url, clazz and params
   * build the network request; the same listener and errorListener serve both paths.
   */
  public void dispatchRequest(final int method, final String url,
      final String cacheKey, final String parseKey, final Class clazz,
      final Response.Listener<DMListReqRetWrapper<T>> listener,
      final Response.ErrorListener errorListener, final Object tag,final Map<String, String> params) {
    Logger.d("DMRequestDispatcher request url:" + url + " ,cachekey:" + cacheKey);

    if (shouldReadFromCache(cacheKey)) {
    Logger.d("DMRequestDispatcher about to read from disk for url:"+url);
      DMCacheManager.readFromCache(DMApplication.getContext(), clazz,parseKey,cacheKey,
          new Response.Listener<DMListReqRetWrapper<T>>() {
            @Override public void onResponse(DMListReqRetWrapper response) {

                // A null response or one whose data list is empty counts as a miss and is sent
                // over the network instead.
                if(response != null && ( response == null || !response.getDataList().isEmpty())){
                    Logger.d("DMRequestDispatcher read from disk sucess for url:"+url);
                    listener.onResponse(response);
                }else{
                    DMListRequest<T> request= new DMListRequest<T>(method,url,clazz,
                            params,listener,errorListener);

                    DMRequestManager.addRequest(request,tag);
                }
            }
          }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
              //继续请求网络数据
              DMListRequest<T> request= new DMListRequest<T>(method,url,clazz,
                      params,listener,errorListener);

              DMRequestManager.addRequest(request,tag);
              Logger.d("DMRequestDispatcher read from disk fail for url:"+url+" about to send http request");
            }
          });

    } else {
      //发起网络数据请求
      DMListRequest<T> request= new DMListRequest<T>(method,url,clazz,params,listener,errorListener);
      DMRequestManager.addRequest(request,tag);
    }

  }

  /**
   * 查看是否要从缓存读取
   */
  private boolean shouldReadFromCache(String key){
    boolean shouldRead = false;

    if(!DeviceDetector.hasInternet()){
        Logger.d("DMRequestDispatcher has no internet");
      //无网络时从缓存读取数据
      shouldRead = true;
    }
    return shouldRead;
  }
}
