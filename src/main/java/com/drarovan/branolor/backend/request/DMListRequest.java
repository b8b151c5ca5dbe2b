/*
 * Sends a Volley request for one page of a list and turns the JSON reply into a
 * DMListReqRetWrapper holding the parsed elements and the server's total count. The constructor
 * fixes the URL once: for GET the params are encoded into the query string, while the bare URL and
 * the params map are kept for later. parseNetworkResponse branches on the reply's "status" field.
 * "1" parses the page, caching the raw body first if asked. "2" yields an empty page. "8" starts a
 * token refresh whose callbacks re-send the request through executeRetry. Any other value becomes
 * a DMNetError. Successful pages reach the caller's listener through deliverResponse.
 */
package com.drarovan.branolor.backend.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.drarovan.branolor.backend.DMNetError;
import com.drarovan.branolor.backend.cache.DMCacheManager;
import com.drarovan.branolor.backend.netmanager.home.AppManager;
import com.drarovan.branolor.model.Wrappers.TokenInfoWrapper;
import com.drarovan.branolor.singleton.DMApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to handle paged list results.
 * When sending request, using a Class<U> which is the element class inside the list.
 *
 * At the response end, will call the deliverResponse with a {@link DMListReqRetWrapper} inside,
 * and the list and total count can be retrieved by calling getter methods.
 *
 * @param <U> The element type inside the list which will be returned from service.
 */
public class DMListRequest<U> extends Request<DMListReqRetWrapper<U>> {
    private static final String TAG = "DMListRequest";

    private static final String DATA_KEY = "data";

    /**
     * Element class handed to Gson for each entry of the reply's "list" array.
     */
    private final Class<U> mClazz;
    /**
     * The caller's own map, stored without copying: it supplies POST params through getParams, and
     * executeRetry writes the new access_token into it, so the caller's map changes as well.
     */
    private final Map<String, String> mParams;
    private final Response.Listener<DMListReqRetWrapper<U>> mListener;
    /**
     * URL without the query string; the sent URL is built from it in the constructor, and a GET
     * retry rebuilds the query from it plus the updated params.
     */
    private String mUrl;
    /**
     * When true, a status "1" body is written through DMCacheManager before it is parsed.
     */
    private Boolean mShouldCache;
    /**
     * Kept so a GET retry can give the same error listener to the replacement request.
     */
    private Response.ErrorListener mErrorListener;

    public DMListRequest(Boolean shouldCache, int method, String url, Class<U> clazz, Map<String, String> params,
                         Response.Listener<DMListReqRetWrapper<U>> listener, Response.ErrorListener errorListener) {
        super(method, constructFinalUrl(method, url, params), errorListener);
        mParams = params;
        mListener = listener;
        mClazz = clazz;
        mUrl = url;
        mShouldCache = shouldCache;
        mErrorListener = errorListener;
    }

    public DMListRequest(int method, String url, Class<U> clazz, Map<String, String> params,
                         Response.Listener<DMListReqRetWrapper<U>> listener, Response.ErrorListener errorListener) {
        // Defaults to no caching; the GET retry also builds its replacement through this
        // constructor, so a retried request never writes to the cache.
        this(false, method, url, clazz, params, listener, errorListener);
    }

    /**
     * Volley runs this on a network thread. The body is decoded with the charset from the response
     * headers, logged, and parsed, and any JSON or Gson failure is returned as a ParseError rather
     * than thrown.
     */
    @Override
    protected Response<DMListReqRetWrapper<U>> parseNetworkResponse(NetworkResponse response) {
        Response<DMListReqRetWrapper<U>> dmListResult;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.i(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            // status is read as text, so the checks below compare strings; a missing status throws
            // JSONException and ends as a ParseError.
            String statusCode = jsonObject.getString("status");

            if (statusCode.equals("2")) {
                // for empty case, means no elements
                List<U> pagedList = new ArrayList<>();
                // Status "2" means no elements: an empty list with a total of 0 is still delivered
                // as a success.
                DMListReqRetWrapper<U> wrapped = new DMListReqRetWrapper<>(pagedList, 0);

                Cache.Entry mCacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                dmListResult = Response.success(wrapped, mCacheEntry);
            } else if (statusCode.equals("8")) {
                // for token expire case, should get the new access token

                AppManager.refreshToken(DMApplication.getmMyselfUser().getRefresh_token(), new Response.Listener<TokenInfoWrapper>() {
                    // Runs when the refresh succeeds: both new tokens are stored in DMApplication,
                    // then this request is re-sent carrying the new access token.
                    @Override
                    public void onResponse(TokenInfoWrapper response) {
                        String newtoken = response.getData().getAccess_token();
                        Logger.i("DMListRequest get new token");
                        DMApplication.setNewToken(newtoken);
                        DMApplication.setNewRefreshToken(response.getData().getRefresh_token());
                        executeRetry(newtoken);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A DMNetError with status 0 from the refresh reaches this request's error
                        // listener as 1002, meaning the user must log in again; any other refresh
                        // error is passed through unchanged.
                        if(error instanceof DMNetError) {
                            DMNetError netError = (DMNetError) error;
                            int statusCode = netError.getStatusCode();
                            if(statusCode == 0) {
                                deliverError(new DMNetError(1002, "refresh token expire, needs to login again"));
                            } else {
                                deliverError(error);
                            }
                        } else {
                            deliverError(error);
                        }

                    }
                });
                // This attempt fails at once with 1001. The refresh callbacks decide what happens
                // next: a re-send with the new token, 1002 when the refresh fails with a
                // DMNetError whose status is 0, or the refresh's own error otherwise.
                dmListResult = Response.error(new DMNetError(1001, "token expire, retrying this request"));
            } else if (statusCode.equals("1")) {
                // The raw body is cached before parsing starts, so it is stored even if a later
                // step in this branch throws.
                if(mShouldCache) {
                    writeResponseToCache(DMCacheManager.constructCacheKey(getMethod(), mUrl, mParams), jsonString);
                }

                Gson gson = new Gson();
                // first parse the list elements
                List<U> pagedList = new ArrayList<>();
                // For the page total count
                JSONObject dataJsonObject = new JSONObject(jsonObject.getString(DATA_KEY));
                JSONObject pageJsonObject = dataJsonObject.getJSONObject("page");
                JSONArray listJsonArray = dataJsonObject.getJSONArray("list");
                for (int i = 0; i < listJsonArray.length(); i++) {
                    // Each element is turned back into JSON text and converted by Gson into
                    // mClazz, keeping the server's order.
                    U obj = gson.fromJson(((JSONObject) listJsonArray.get(i)).toString(), mClazz);
                    pagedList.add(obj);
                }
                // The total comes from page.total_count, not from the list's size, so a page of 3
                // items can report a total of 57.
                int totalCount = pageJsonObject.getInt("total_count");

                // Then create the final wrapper view with loaded list
                DMListReqRetWrapper<U> wrapped = new DMListReqRetWrapper<>(pagedList, totalCount);
                Cache.Entry mCacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                dmListResult = Response.success(wrapped, mCacheEntry);
            } else {
                // Any other status is an error carrying the numeric status and the "info" text,
                // e.g. {"status":"5","info":"..."} gives a DMNetError with code 5.
                String info = jsonObject.getString("info");
                dmListResult = Response.error(new DMNetError(Integer.parseInt(statusCode), info));
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e("DMListRequest : " + e.toString());
            dmListResult = Response.error(new ParseError(e));
        } catch (JSONException e) {
            Logger.e("DMListRequest : " + e.toString());
            dmListResult = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            Logger.e("DMListRequest : " + e.toString());
            dmListResult = Response.error(new ParseError(e));
        }
        return dmListResult;
    }

    /**
     * Called from the refresh success callback. It puts the new token into mParams under
     * access_token, replacing any old value, then re-sends. A POST goes back to DMRequestManager
     * as this same object, because Volley builds its body from getParams, which now returns the
     * updated map. A GET carries its params in a URL fixed at construction, so a new request is
     * built from the bare URL and the updated params, marked "retry" and queued under this
     * request's tag.
     */
    private void executeRetry(String newtoken) {
        mParams.put("access_token", newtoken);
        if(getMethod() == Method.POST) {
            // simple retry post request
            DMRequestManager.retryRequest(this);
        } else if(getMethod() == Method.GET) {
            // create a new GET request for it, the url parameters carry the new token
            getOriginUrl();
            DMListRequest<U> newRequest = new DMListRequest<U>(Method.GET, mUrl, mClazz, mParams, mListener, mErrorListener);
            newRequest.addMarker("retry");
            DMRequestManager.addRequest(newRequest, getTag());
        }
    }

    /**
     * Hands the parsed page to the caller's listener; errors reach the listener given to super
     * through Volley's deliverError.
     */
    @Override
    protected void deliverResponse(DMListReqRetWrapper<U> response) {
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Only a User-Agent is set; the access token travels as the access_token param, not as a
        // header.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", "branolor-android");
        return headers;
    }

    /**
     * Appends every entry as key=value& after a "?", URL-encoded as UTF-8 in the map's iteration
     * order, e.g. {page=1, q=a b} gives "url?page=1&q=a+b&"; a null map returns the URL unchanged
     * and an empty map gives "url?".
     */
    public static String encodeParamsToUrl(String originUrl, Map<String, String> params) {
        String paramsEncoding = "UTF-8";
        StringBuilder encodedParams = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                    encodedParams.append('&');
                }
                originUrl += "?" + encodedParams.toString();
            } catch (UnsupportedEncodingException uee) {
                // Java guarantees UTF-8 support, so this branch is not reached in practice.
                throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
            }
        }
        return originUrl;
    }

    private void writeResponseToCache(String url, String cachedContent) {
        // The url argument receives the full cache key built by DMCacheManager.constructCacheKey,
        // not a plain URL.
        DMCacheManager.writeToCache(DMApplication.getContext(), cachedContent, url);
    }

    // The original url is kept for retrying; this builds the url actually sent, with GET params in the query string.
    public static String constructFinalUrl(int method, String url, Map<String, String> params) {
        // Only GET moves params into the URL here; DMRequest and DMWebRequest do the same for
        // DELETE too.
        return method == Method.GET ? encodeParamsToUrl(url, params) : url;
    }
}
