/*
 * Sends a Volley request and gives the listener the whole reply body converted to T, rather than
 * any single field of it. GET and DELETE encode the parameters into the URL; other methods send
 * them as the body through getParams. The reply must be a JSON object with a numeric "status".
 * Status 8 or 9 starts a token refresh and reports a token-expiry error at once, and a successful
 * refresh runs executeRetry, which puts the new token into the shared params map and sends the
 * request again. Any other status, error codes included, is passed on as the converted body text.
 */
package cn.branolor.app.backend.request;

import android.util.Log;

import cn.branolor.app.backend.DMNetError;
import cn.branolor.app.backend.api.AppApi;
import cn.branolor.app.model.Wrappers.TokenInfoWrapper;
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
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DMWebRequest<T> extends Request<T> {

    private static final String TAG = "DMWebRequest";

    private Map<String, String> mHeader;
    /**
     * The caller's map itself, so the access_token added by executeRetry also appears there.
     */
    private final Map<String, String> mParams;
    private final Response.Listener<T> mListener;
    private final Class<T> mClazz;
    private static final String DATA_KEY = "data";
    private final Response.ErrorListener mErrorListener;
    /**
     * The URL without its encoded query; the GET retry re-encodes params onto it.
     */
    private final String mUrl;

    /**
     * 不带header
     *
     * @param url
     * @param clazz
     * @param listener
     * @param errorListener
     */
    public DMWebRequest(int method, String url, Class<T> clazz, Map<String, String> params,
                     Response.Listener<T> listener, Response.ErrorListener errorListener) {

        // DELETE also gets the query string here, but executeRetry resends only POST and GET, so a
        // DELETE that hits an expired token is not sent again.
        super(method, (method == Method.GET || method == Method.DELETE) ? encodeParamsToUrl(url, params) : url, errorListener);
        mHeader = new HashMap<String, String>();
        mParams = params;
        mUrl = url;
        mListener = listener;
        mErrorListener = errorListener;
        mClazz = clazz;
    }

    /**
     * 可添加header
     *
     * @param url
     * @param clazz
     * @param header
     * @param listener
     * @param errorListener
     */
    public DMWebRequest(int method, String url, Class<T> clazz, Map<String, String> header, Map<String, String> params,
                     Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, (method == Method.GET || method == Method.DELETE) ? encodeParamsToUrl(url, params) : url, errorListener);
        mHeader = header;
        mParams = params;
        mUrl = url;
        mListener = listener;
        mErrorListener = errorListener;
        mClazz = clazz;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Set on every call, replacing any User-Agent the caller supplied.
        mHeader.put("User-Agent", "branolor-android");
        return mHeader;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    protected void deliverResponse(T response) {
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
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        Response resp;

        try {
            // Decodes with the Content-Type charset, or ISO-8859-1 when the header names none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            //if status == 8 or 9, refresh the token and retry
            //otherwise wrap the whole response string into the result
            Logger.i(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing status throws JSONException, which ends as a ParseError; a non-numeric
            // status throws NumberFormatException out of this method.
            int status = Integer.parseInt(jsonObject.getString("status"));

            if (status == 8 || status == 9) {
                //for token expire, we should get a new one, and retry the request with the new token
                AppApi.refreshToken(DMApplication.getmMyselfUser().getRefresh_token(), new Response.Listener<TokenInfoWrapper>() {
                    @Override
                    public void onResponse(TokenInfoWrapper response) {
                        String newtoken = response.getData().getAccess_token();
                        Logger.e("DMRequest got new token");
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
                            // Status code 0 from the refresh becomes the refresh-token-expired
                            // error; every other error reaches the caller unchanged.
                            if (errCode == 0) {
                                //刷新token失败，需要重新登录
                                deliverError(new DMNetError(DMNetError.REFRESHTOKENExpireError, DMNetError.REFRESHTOKENExpireErrorDesc));
                            } else {
                                deliverError(error);
                            }

                        } else {
                            deliverError(error);
                        }
                    }
                });

                // This error is delivered right away, ahead of any result from the refresh and
                // retry.
                resp = Response.error(new DMNetError(DMNetError.TOKENExpireError, DMNetError.TOKENExpireErrorDesc));
            } else {
                Gson gson = new Gson();
                // The whole body is wrapped as a JSON string primitive, so with T as String the
                // listener gets the raw text, whatever the status. A type that Gson cannot read
                // from a JSON string throws JsonSyntaxException, which becomes a ParseError.
                T result = gson.fromJson(new JsonPrimitive(jsonString), mClazz);

                Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                resp = Response.success(result, entry);

            }

        } catch (UnsupportedEncodingException e) {
            //Header中找到或解析charset失败
            Log.e(TAG, e.getLocalizedMessage());
            // All three parsing failures end as a ParseError sent through deliverError.
            resp = Response.error(new ParseError(e));

        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage());
            resp = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            Log.e(TAG, e.getLocalizedMessage());
            resp = Response.error(new ParseError(e));

        }

        return resp;
    }

    /**
     * Overwrites any earlier access_token in the shared params map. POST resends this same
     * request. GET builds a new request from mUrl, so that the new token is encoded into its URL.
     */
    private void executeRetry(String newtoken) {
        mParams.put("access_token", newtoken);

        if (getMethod() == Method.POST) {
            DMRequestManager.retryRequest(this);
        } else if (getMethod() == Method.GET) {
            getOriginUrl();
            DMWebRequest retryRequest = new DMWebRequest(Method.GET, mUrl, mClazz, mHeader, mParams, mListener, mErrorListener);
            retryRequest.addMarker("retry");
            // Passes this request's tag on to the retry.
            DMRequestManager.addRequest(retryRequest, getTag());
        }
    }

    /**
     * Appends key=value& per entry, URL-encoded as UTF-8; for example, {a=1} gives "?a=1&". An
     * empty map yields a bare "?", and a null map leaves the URL unchanged.
     */
    private static String encodeParamsToUrl(String originUrl, Map<String, String> params) {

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
                throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
            }
        }
        return originUrl;
    }
}
