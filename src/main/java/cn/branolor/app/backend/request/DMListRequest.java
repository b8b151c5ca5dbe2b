/*
 * Volley request for paged lists: for GET the parameters are encoded into the URL at construction,
 * and the JSON reply is handled by its string status. Status 1 yields the items under data.list,
 * each built into the element class by Gson, together with data.page.total_count; statuses 2 and 0
 * yield an empty list. Statuses 8 and 9 fail the request at once and start a token refresh whose
 * success calls executeRetry, which sends the request again with the new access token. The
 * listeners are kept in fields so a later retry result or refresh error still reaches the caller.
 */
package cn.branolor.app.backend.request;

import cn.branolor.app.backend.DMNetError;
import cn.branolor.app.backend.api.AppApi;
import cn.branolor.app.backend.cache.DMCacheManager;
import cn.branolor.app.model.Wrappers.TokenInfoWrapper;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.singleton.DMApplication;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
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
 * U is the list element type; the wrapper given to the listener carries the parsed items and the
 * server's total count.
 */
public class DMListRequest<U> extends Request<DMListReqRetWrapper<U>> {
    private static final String TAG = "DMListRequest";
    private static final String DATA_KEY = "data";
    private final Response.Listener<DMListReqRetWrapper<U>> mListener;
    /**
     * For GET these are already in the URL; executeRetry writes the new access_token into this
     * same map, so it must be mutable whenever a retry can happen.
     */
    private final Map<String, String> mParams;
    /**
     * Returned by getHeaders, which puts User-Agent into this map on every call.
     */
    private final Map<String, String> mHeader;
    private final Class<U> mClazz;
    /**
     * The URL without encoded parameters, kept so a GET retry can encode the updated params onto
     * it again.
     */
    private String mUrl;
    private Response.ErrorListener mErrorListener;
    private Boolean mShouldCache = false;

    public DMListRequest(int method, String url, Class<U> clazz, Map<String, String> params,
                         Response.Listener<DMListReqRetWrapper<U>> listener,
                         Response.ErrorListener errorListener) {
        // Only GET carries the parameters in the URL; other methods keep the bare URL and supply
        // params through getParams.
        super(method, method == Method.GET ? encodeParamsToUrl(url, params) : url, errorListener);
        mHeader = new HashMap<>();
        mParams = params;
        mUrl = url;
        mListener = listener;
        mErrorListener = errorListener;
        mClazz = clazz;
    }

    public DMListRequest(int method, String url, Class<U> clazz, Map<String, String> header, Map<String, String> params,
                         Response.Listener<DMListReqRetWrapper<U>> listener,
                         Response.ErrorListener errorListener) {
        super(method, method == Method.GET ? encodeParamsToUrl(url, params) : url, errorListener);
        // The caller's header map is used as given, so getHeaders writes User-Agent into that map,
        // and a GET retry is rebuilt with the same headers.
        mHeader = header;
        mParams = params;
        mUrl = url;
        mListener = listener;
        mErrorListener = errorListener;
        mClazz = clazz;
    }

    @Override
    protected Response<DMListReqRetWrapper<U>> parseNetworkResponse(NetworkResponse response) {
        Response<DMListReqRetWrapper<U>> parsed;
        try {
            // The body is decoded with the charset named in Content-Type, and parseCharset falls
            // back to ISO-8859-1 when none is named.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Logger.d("列表返回数据  " + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            // getString turns a numeric status into text as well, so a reply with status 1 or "1"
            // both match "1" below.
            String statusCode = jsonObject.getString("status");
            if (statusCode.equals("2") || statusCode.equals("0")) {
                List<U> dataList = new ArrayList<U>();
                int total = 0;
                // Statuses 2 and 0 count as an empty page: no items and a total of 0, still
                // delivered as a success.
                DMListReqRetWrapper<U> result = new DMListReqRetWrapper<>(dataList, total);
                Cache.Entry entry =
                        HttpHeaderParser.parseCacheHeaders(response);
                parsed = Response.success(result, entry);
            } else if (statusCode.equals("8") || statusCode.equals("9")) {
                // refresh token and retry previous request
                AppApi.refreshToken(
                        DMApplication.getmMyselfUser().getRefresh_token(),
                        new Response.Listener<TokenInfoWrapper>() {
                            @Override
                            public void onResponse(TokenInfoWrapper response) {
                                String newtoken = response.getData().getAccess_token();
                                Logger.e("DMListRequest get new token:" + newtoken);
                                DMApplication.setNewToken(newtoken);
                                DMApplication.setNewRefreshToken(response.getData().getRefresh_token());
                                // The retry starts only after the refresh succeeds and both new
                                // tokens have been handed to DMApplication.
                                executeRetry(newtoken);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (error instanceof DMNetError) {
                                    DMNetError dmNetError = (DMNetError) error;
                                    final int code = dmNetError.getStatusCode();
                                    // A DMNetError with status 0 is delivered as 1002,
                                    // asking for a new login.
                                    if (code == 0) {
                                        deliverError(new DMNetError(DMNetError.REFRESHTOKENExpireError, DMNetError.REFRESHTOKENExpireErrorDesc));
                                    } else {
                                        deliverError(error);
                                    }
                                } else {
                                    deliverError(error);
                                }
                            }
                        }
                );
                // The refresh runs asynchronously, so this request fails now with the
                // token-expired error, and the caller may get a second callback later from the
                // retry or from the refresh failure.
                parsed = Response.error(new DMNetError(DMNetError.TOKENExpireError, DMNetError.TOKENExpireErrorDesc));

            } else if (statusCode.equals("1")) {
                if (statusCode.equals("0")) {
                    String message = jsonObject.getString("info");
                    parsed = Response.error(new DMNetError(Integer.parseInt(statusCode), message));
                } else {
                    if (mShouldCache) {
                        writeResponseToCache(DMCacheManager.constructCacheKey(getMethod(), mUrl, mParams), jsonString);
                    }
                    Gson gson = new Gson();
                    List<U> dataList = new ArrayList<U>();
                    // data is read as text and parsed again, which accepts it either as a nested
                    // object or as a string holding JSON, for example
                    // {"page":{"total_count":37},"list":[...]}.
                    JSONObject pagedListJsonObject = new JSONObject(jsonObject.getString(DATA_KEY));
                    JSONObject pageJsonObject = pagedListJsonObject.getJSONObject("page");
                    JSONArray jsonArray = pagedListJsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each list element must be a JSON object; Gson maps its fields onto
                        // mClazz.
                        U u = gson.fromJson(((JSONObject) jsonArray.get(i)).toString(), mClazz);
                        dataList.add(u);
                    }
                    // total_count is the server's overall count, not this page's size: two items
                    // with total_count 37 give a wrapper holding 2 items and a total of 37.
                    int total = pageJsonObject.getInt("total_count");
                    DMListReqRetWrapper<U> result = new DMListReqRetWrapper<U>(dataList, total);
                    Cache.Entry entry =
                            HttpHeaderParser.parseCacheHeaders(response);
                    parsed = Response.success(result, entry);
                }
            } else {
                // Any other status becomes a DMNetError carrying the status as an int and the
                // server's info text, so the status must be numeric.
                String message = jsonObject.getString("info");
                parsed = Response.error(new DMNetError(Integer.parseInt(statusCode), message));
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e("DMListRequest : " + e.toString());
            // Decoding, org.json and Gson syntax failures all end up as a ParseError for the error
            // listener.
            parsed = Response.error(new ParseError(e));
        } catch (JSONException e) {
            Logger.e("DMListRequest : " + e.toString());
            parsed = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            Logger.e("DMListRequest : " + e.toString());
            parsed = Response.error(new ParseError(e));
        }
        return parsed;
    }


    private void executeRetry(String newtoken) {
        // The new token replaces access_token in the stored params before the request is sent
        // again.
        if (mParams != null) mParams.put("access_token", newtoken);
        // A POST reuses this request object because Volley reads getParams again when it builds
        // the body; a GET needs a new request because its URL, parameters included, was fixed in
        // the constructor. Other methods are not sent again.
        if (getMethod() == Request.Method.POST) {
            DMRequestManager.retryRequest(this);
        } else if (getMethod() == Request.Method.GET) {
            getOriginUrl();
            // notice here this request creation MUST be the same as the origin
            DMListRequest<U> newRequest = new DMListRequest<>(Method.GET, mUrl, mClazz, mHeader, mParams,
                    mListener, mErrorListener);
            // The copy is marked retry and added under this request's tag.
            newRequest.addMarker("retry");
            DMRequestManager.addRequest(newRequest, this.getTag());
        }
    }

    @Override
    protected void deliverResponse(DMListReqRetWrapper<U> response) {
        // A rebuilt GET shares this listener, so its result arrives here as well.
        mListener.onResponse(response);
    }

    /**
     * Volley drops its own error listener once a request has finished, yet a failed token refresh
     * and a retried request deliver their errors after that.
     */
    @Override
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // The map itself is returned, so values put into it by executeRetry are what a POST retry
        // sends.
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Put on every call, replacing any User-Agent the caller supplied.
        mHeader.put("User-Agent", "branolor-android");
        return mHeader;
    }

    /**
     * Appends each parameter as key=value& after a question mark, with key and value URL-encoded
     * as UTF-8, in the map's iteration order: url with {page=2} becomes url?page=2&. A null map
     * returns the URL unchanged, and an empty map gives url?.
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
                originUrl = originUrl + "?" + encodedParams.toString();

            } catch (UnsupportedEncodingException uee) {

                // Every Java platform supports UTF-8, so this unchecked wrap is not expected to
                // run.
                throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
            }
        }
        return originUrl;
    }

    private void writeResponseToCache(String key, String cachedContent) {
        DMCacheManager.writeToCache(DMApplication.getContext(), cachedContent, key);
    }


    /**
     * Returns the same URL the constructor hands to Volley for the given method, URL and params.
     */
    public static String constructFinalUrl(int method, String url, Map<String, String> params) {
        return method == Method.GET ? encodeParamsToUrl(url, params) : url;
    }

}
