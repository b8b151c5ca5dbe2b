package cn.branolor.app.backend.request.special;

import cn.branolor.app.backend.DMNetError;
import cn.branolor.app.backend.api.AppApi;
import cn.branolor.app.backend.cache.DMCacheManager;
import cn.branolor.app.backend.request.DMRequestManager;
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
 * get list data from server.
 * each item of the returned "data" array is parsed into the given class U.
 * <U> the item data type
 */
public class DMListTypeSecRequest<U> extends Request<DMListReqRetWrapper<U>> {

    private static final String TAG = "DMListRequest";

    /**
     * Base url without query params. The cache key and the GET retry both rebuild from it, because
     * for GET the url given to super already has the params appended.
     */
    private String mUrl;
    private Boolean mShouldCache = false;
    private final Response.Listener<DMListReqRetWrapper<U>> mListener;
    private final Map<String, String> mParams;
    private final Map<String, String> mHeader;
    private final Class<U> mClazz;
    private Response.ErrorListener mErrorListener;

    /**
     * custom header
     * @param method
     * @param url
     * @param clazz
     * @param header
     * @param params
     * @param listener
     * @param errorListener
     */
    public DMListTypeSecRequest(int method, String url, Class<U> clazz, Map<String, String> header,
                             Map<String, String> params, Response.Listener<DMListReqRetWrapper<U>> listener,
                             Response.ErrorListener errorListener) {
        // according to the method, adjust the url
        super(method, DMListTypeSecRequest.constructFinalUrl(method, url, params), errorListener);

        this.mUrl = url;
        this.mErrorListener = errorListener;
        // The map must accept put and must not be null, since getHeaders writes User-Agent into
        // it.
        this.mHeader = header;
        // Kept by reference. executeRetry writes the new access_token into this map, so it must be
        // mutable, and the caller's map changes too.
        this.mParams = params;
        this.mListener = listener;
        this.mClazz = clazz;
    }

    /**
     * no custom header
     * @param method
     * @param url
     * @param clazz
     * @param params
     * @param listener
     * @param errorListener
     */
    public DMListTypeSecRequest(int method, String url, Class<U> clazz, Map<String, String> params,
                                Response.Listener<DMListReqRetWrapper<U>> listener,
                                Response.ErrorListener errorListener) {
        // according to the method, adjust the url
        super(method, DMListTypeSecRequest.constructFinalUrl(method, url, params), errorListener);

        this.mUrl = url;
        this.mErrorListener = errorListener;
        // A mutable empty map, so getHeaders can add User-Agent.
        this.mHeader = new HashMap<String, String>();
        this.mParams = params;
        this.mListener = listener;
        this.mClazz = clazz;
    }


    @Override
    protected Response<DMListReqRetWrapper<U>> parseNetworkResponse(NetworkResponse response) {

        Response parsedRes = null;

        try {
            // decode the body with the charset given in the response headers
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response
                    .headers));

            // A body that is not a JSON object, or that lacks "status", ends as ParseError through
            // the catch blocks below.
            JSONObject data = new JSONObject(jsonString);

            // "status codes"
            // 1 success
            // 2 no query result
            // 8 token expired, retrying this request
            // others: error, described by "info"
            String statusCode = data.getString("status");

            // getString turns a numeric status into text, so both 2 and "2" match here.
            if (statusCode.equals("2")) {
                // no result: deliver an empty list instead of an error

                List<U> list = new ArrayList<U>();
                int cnt = 0;
                // The count is 0, and the response still carries the HTTP cache headers like a
                // normal success.
                DMListReqRetWrapper<U> wrapData = new DMListReqRetWrapper<U>(list, cnt);
                Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                parsedRes = Response.success(wrapData, entry);
            } else if (statusCode.equals("8")) {
                // token expired

                // get a new token first and modify all tokens associated with app
                // then make a new request
                AppApi.refreshToken(DMApplication.getmMyselfUser().getRefresh_token(),
                        new Response.Listener<TokenInfoWrapper>() {
                            @Override
                            public void onResponse(TokenInfoWrapper response) {
                                String newtoken = response.getData().getAccess_token();
                                Logger.e("DMListRequest get new token:" + newtoken);

                                // DMApp Level
                                DMApplication.setNewToken(newtoken);
                                DMApplication.setNewRefreshToken(response.getData().getRefresh_token());
                                // The retry gets the new token passed in directly.
                                executeRetry(newtoken);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A DMNetError with code 0 is passed on as 1002, one with any other code
                        // as it is.
                        if (error instanceof DMNetError) {
                            DMNetError dmNetError = (DMNetError) error;
                            int code = dmNetError.getStatusCode();
                            if (code == 0) { //refresh_token expire
                                DMListTypeSecRequest.this
                                        .deliverError(new DMNetError(DMNetError.REFRESHTOKENExpireError, DMNetError.REFRESHTOKENExpireErrorDesc));
                            } else {
                                DMListTypeSecRequest.this.deliverError(error);
                            }
                        } else {
                            // This comes after the 1001 error already delivered for this request,
                            // so the error listener fires twice.
                            DMListTypeSecRequest.this.deliverError(error);
                        }
                    }
                });// end refreshToken
                // The refresh runs asynchronously, so this 1001 error reaches the error listener
                // at once. The real result comes later from the retried request.
                parsedRes = Response.error(new DMNetError(DMNetError.TOKENExpireError, DMNetError.TOKENExpireErrorDesc));
            } else if (!statusCode.equals("1")) {
                String info = data.getString("info");
                // The status becomes the error code: status "5" with info "busy" gives
                // DMNetError(5, "busy"). A missing "info" ends as ParseError.
                parsedRes = Response.error(new DMNetError(Integer.parseInt(statusCode), info ));
            } else {
                // then will be success, for a list request, we need to cache it.
                if (mShouldCache) {
                    // The raw body is stored before the items are parsed. It is keyed by method,
                    // base url and params.
                    writeResponseToCache(DMCacheManager.constructCacheKey(this.getMethod(),
                                                 this.mUrl, this.mParams), jsonString);
                }

                Gson gson = new Gson();

                List<U> list = new ArrayList<U>();
                String str_data = data.getString("data") ; //json but string type
                // getString returns the text of "data", so this accepts a real JSON array or a
                // string holding one. An empty array gives an empty list.
                JSONArray jsonArray = new JSONArray(str_data); // came back String data

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element must be a JSON object. Gson maps it onto mClazz, and a type
                    // mismatch is caught below as JsonSyntaxException.
                    U output = gson.fromJson(((JSONObject) jsonArray.get(i)).toString(), mClazz);
                    list.add(output);
                }

                DMListReqRetWrapper<U> wrapData = new DMListReqRetWrapper<U>(list);
                Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                parsedRes = Response.success(wrapData, entry);
            }

        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG + " : " + e.toString());
            parsedRes =  Response.error(new ParseError(e));
        } catch (JSONException e) {
            Logger.e(TAG + " : " + e.toString());
            parsedRes =  Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            Logger.e(TAG + " : " + e.toString());
            parsedRes =  Response.error(new ParseError(e));
        }
        return parsedRes;
    }

    /**
     * only resend get and post request
     * @param newtoken
     */
    private void executeRetry(String newtoken) {
        // add new token to its related components
        mParams.put("access_token", newtoken);

        // resend
        if (getMethod() == Request.Method.POST) {
            // POST resends this same request. getParams now returns the map holding the new token,
            // so the body carries it.
            DMRequestManager.retryRequest(this);
        } else if (getMethod() == Request.Method.GET) {
            getOriginUrl();

            // The GET url was fixed in the constructor, so a new request is built from the base
            // url, the same headers and the updated params. Methods other than GET and POST are
            // never resent.
            DMListTypeSecRequest<U> newRequest = new DMListTypeSecRequest<U>(Request.Method.GET,
                    mUrl, mClazz, this.mHeader, this.mParams, this.mListener, this.mErrorListener);
            newRequest.addMarker("retry");
            DMRequestManager.addRequest(newRequest, this.getTag());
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
    public Map<String, String> getParams()
            throws AuthFailureError {
        // For POST, Volley encodes this map into the body. For GET the same pairs are already in
        // the url.
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Set on every call, replacing any User-Agent the caller supplied.
        mHeader.put("User-Agent", "samplefund-android");
        return mHeader;
    }

    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded string.
     */
    public static String encodeParamsToUrl(String originUrl, Map<String, String> params) {
        // Example: "/list" with {"page": "1", "q": "a b"} gives "/list?page=1&q=a+b&". The
        // trailing '&' stays, and pair order follows the map's iteration. A null map leaves the
        // url unchanged, while an empty map still adds "?".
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
                // UTF-8 is supported on every Java platform, so this is not expected to run.
                throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
            }
        }
        return originUrl;
    }

    private void writeResponseToCache(String key, String cachedContent) {
        DMCacheManager.writeToCache(DMApplication.getContext(), cachedContent, key);
    }

    /**
     * For GET requests, appends the encoded params to the url
     * @param method
     * @param url
     * @param params
     * @return
     */
    public static String constructFinalUrl(int method, String url, Map<String, String> params) {
        // Static because the constructors call it before super returns. Only GET puts params in
        // the url; other methods send them through getParams.
        String res = url;
        if (method == Request.Method.GET) {
            res = DMListTypeSecRequest.encodeParamsToUrl(url, params);
        }
        return res;
    }
}
