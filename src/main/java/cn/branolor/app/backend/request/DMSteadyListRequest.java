/*
 * Sends a Volley request whose JSON reply has a "status" string and, on success, a "data" array,
 * and turns that reply into a DMListReqRetWrapper of Gson-parsed items plus their count. For GET,
 * the parameters are URL-encoded into the request URL when the request is built; for other
 * methods, getParams returns them as the body. parseNetworkResponse chooses by status. "0" or "2"
 * give an empty list, "1" parses the array, "8" or "9" start a token refresh and report a
 * token-expiry error at once, and any other status becomes a DMNetError built from the numeric
 * status and "info". After a successful refresh, executeRetry puts the new token into the shared
 * params map and sends the request again.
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
 * U is the element type; each JSON object in the data array is mapped to it through mClazz.
 */
public class DMSteadyListRequest<U> extends Request<DMListReqRetWrapper<U>> {

    private static final String TAG = "DMListRequest";

    private final Map<String, String> mHeader;
    /**
     * Holds the caller's map itself, not a copy, so the access_token that executeRetry adds also
     * lands in the caller's map, and the map must accept put.
     */
    private final Map<String, String> mParams;
    private final Response.Listener<DMListReqRetWrapper<U>> mListener;
    private final Class<U> mClazz;
    /**
     * Key of the array that is parsed when status is "1".
     */
    private static final String DATA_KEY = "data";
    private Response.ErrorListener mErrorListener;
    /**
     * The URL as passed in, without the encoded query string; the GET retry rebuilds from it so
     * the parameters are encoded only once.
     */
    private String mUrl;
    /**
     * When true, a status "1" reply is written to DMCacheManager under a key built from method,
     * URL and params.
     */
    private Boolean mShouldCache = false;

    /**
     * 不带header
     *
     * @param url
     * @param clazz
     * @param params
     * @param listener
     * @param errorListener
     */
    public DMSteadyListRequest(int method, String url, Class<U> clazz, Map<String, String> params,
                          Response.Listener<DMListReqRetWrapper<U>> listener, Response.ErrorListener errorListener) {
        super(method, method == Method.GET ? encodeParamsToUrl(url, params) : url, errorListener);
        // An empty map lets getHeaders add its User-Agent entry without a null check.
        mHeader = new HashMap<String, String>();
        mParams = params;
        mUrl = url;
        mErrorListener = errorListener;
        mListener = listener;
        mClazz = clazz;
    }

    /**
     * 可添加header
     *
     * @param url
     * @param clazz
     * @param header
     * @param params
     * @param listener
     * @param errorListener
     */
    public DMSteadyListRequest(int method, String url, Class<U> clazz, Map<String, String> header,
                          Map<String, String> params, Response.Listener<DMListReqRetWrapper<U>> listener, Response.ErrorListener errorListener) {
        super(method, method == Method.GET ? encodeParamsToUrl(url, params) : url, errorListener);
        // getHeaders writes into this caller-supplied map later, so it must not be null and must
        // accept put.
        mHeader = header;
        mParams = params;
        mUrl = url;
        mErrorListener = errorListener;
        mListener = listener;
        mClazz = clazz;
    }

    @Override
    protected Response<DMListReqRetWrapper<U>> parseNetworkResponse(NetworkResponse response) {

        Response resp;

        try {
            // Decodes the body with the charset named in Content-Type; HttpHeaderParser falls back
            // to ISO-8859-1 when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            Logger.d("列表返回数据  " + jsonString);

            //检查: status = 0/2 , 表示返回空列表数据.
            // status = 8/9, token过期, 刷新token后重试
            // status = 1, 说明返回正确，解析data
            // 其他status, 错误
            JSONObject jsonObject = new JSONObject(jsonString);
            // A reply without "status" throws JSONException here, which ends as a ParseError
            // below.
            String status = jsonObject.getString("status");

            if (status.equals("2") || status.equals("0")) {

                List<U> datalist = new ArrayList<U>();
                int length = 0;

                // An empty list with length 0 is still delivered as a success with cache headers,
                // so the listener gets no error for these statuses.
                DMListReqRetWrapper<U> result = new DMListReqRetWrapper<U>(datalist, length);

                Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                resp = Response.success(result, entry);
            } else if (status.equals("8") || status.equals("9")) {
                //for token expire, we should get a new one, and retry the request with the new token
                AppApi.refreshToken(DMApplication.getmMyselfUser().getRefresh_token(), new Response.Listener<TokenInfoWrapper>() {
                    @Override
                    public void onResponse(TokenInfoWrapper response) {
                        String newtoken = response.getData().getAccess_token();
                        Logger.e("DMListRequest got new token");
                        // Both new tokens are stored before the retry, so requests made after it
                        // use the refreshed pair.
                        DMApplication.setNewToken(newtoken);
                        DMApplication.setNewRefreshToken(response.getData().getRefresh_token());
                        executeRetry(newtoken);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof DMNetError) {
                            DMNetError err = (DMNetError) error;
                            int errCode = (err).getStatusCode();
                            // A refresh error with status code 0 is replaced by the
                            // refresh-token-expired error; any other DMNetError is passed on as it
                            // is.
                            if (errCode == 0) {
                                //刷新token失败，需要重新登录
                                deliverError(new DMNetError(DMNetError.REFRESHTOKENExpireError, DMNetError.REFRESHTOKENExpireErrorDesc));
                            } else {
                                deliverError(err);
                            }

                        } else {
                            deliverError(error);
                        }
                    }
                });

                // Volley delivers this error right away, so the caller's error listener sees a
                // token-expiry error before the refresh returns, and may later also get the
                // retried result or a refresh error.
                resp = Response.error(new DMNetError(DMNetError.TOKENExpireError, DMNetError.TOKENExpireErrorDesc));
            } else if (!status.equals("1")) {
                //error status

                String info = jsonObject.getString("info");
                // The error code is the numeric status; for example, status "5" with info "x"
                // gives code 5. A non-numeric status throws NumberFormatException out of this
                // method.
                resp = Response.error(new DMNetError(Integer.parseInt(status), info));

            } else {
                //status = 1
                if (status.equals("0")) {
                    String info = jsonObject.getString("info");
                    resp = Response.error(new DMNetError(Integer.parseInt(status), info));
                } else {

                    // The raw JSON text is cached before the items are parsed, so it is written
                    // even if parsing then fails.
                    if (mShouldCache) {
                        String cacheKey = DMCacheManager.constructCacheKey(getMethod(), mUrl, mParams);

                        writeResponseToCache(cacheKey, jsonString);
                    }

                    Gson gson = new Gson();
                    List<U> datalist = new ArrayList<U>();
                    int length = 0;

                    // "data" is read as text and parsed again, so it must hold a JSON array; each
                    // element must be a JSON object, or the cast throws ClassCastException.
                    JSONArray array = new JSONArray(jsonObject.getString(DATA_KEY));
                    for (int j = 0; j < array.length(); j++) {
                        U model = gson.fromJson(((JSONObject) array.get(j)).toString(), mClazz);
                        datalist.add(model);
                        // length ends equal to the number of parsed items, for example 3 for a
                        // three-element array.
                        length++;
                    }

                    DMListReqRetWrapper<U> result = new DMListReqRetWrapper<U>(datalist, length);

                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    resp = Response.success(result, entry);
                }
            }

        } catch (UnsupportedEncodingException e) {
            //Header中找到或解析charset失败
            Logger.e(TAG + " : " + e.toString());
            // Every caught parsing failure becomes a ParseError, which Volley sends to
            // deliverError.
            resp = Response.error(new ParseError(e));

        } catch (JSONException e) {
            Logger.e(TAG + " : " + e.toString());
            resp = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            Logger.e(TAG + " : " + e.toString());
            resp = Response.error(new ParseError(e));

        }

        return resp;
    }

    /**
     * Overwrites any earlier access_token in the shared params map. POST resends this same request
     * through DMRequestManager.retryRequest. GET builds a new request from mUrl so that the
     * updated params are encoded into its URL. Other methods are not resent.
     */
    private void executeRetry(String newtoken) {
        mParams.put("access_token", newtoken);

        if (getMethod() == Method.POST) {
            DMRequestManager.retryRequest(this);
        } else if (getMethod() == Method.GET) {
            getOriginUrl();
            DMSteadyListRequest retryRequest = new DMSteadyListRequest(Method.GET, mUrl, mClazz, mHeader, mParams, mListener, mErrorListener);
            retryRequest.addMarker("retry");
            // The retry is queued under this request's tag.
            DMRequestManager.addRequest(retryRequest, getTag());
        }
    }

    @Override
    protected void deliverResponse(DMListReqRetWrapper<U> response) {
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
        // For POST, Volley encodes this map as the form body; for GET, the same entries are
        // already in the URL.
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Set on every call, replacing any User-Agent the caller supplied.
        mHeader.put("User-Agent", "branolor-android");
        return mHeader;
    }

    /**
     * 将参数并接到url后面
     */
    public static String encodeParamsToUrl(String originUrl, Map<String, String> params) {

        // Each pair is appended as key=value& with URLEncoder, in the map's iteration order; for
        // example, {a=1, b=x y} gives "?a=1&b=x+y&". An empty map still appends "?", a null map
        // leaves the URL unchanged, and a null key or value makes URLEncoder throw.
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
                // The JVM is required to support UTF-8, so this only turns the checked exception
                // into an unchecked one.
                throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
            }
        }
        return originUrl;
    }

    /**
     * @param cacheKey
     * @param cachedContent
     */
    private void writeResponseToCache(String cacheKey, String cachedContent) {
        // Writes through the application context, so the write does not depend on the lifetime of
        // any one screen.
        DMCacheManager.writeToCache(DMApplication.getContext(), cachedContent, cacheKey);
    }

    /**
     * Gives the same URL that the constructors hand to Volley for these arguments.
     */
    public static String constructFinalUrl(int method, String url, Map<String, String> params) {
        return (method == Method.GET) ? encodeParamsToUrl(url, params) : url;
    }
}
