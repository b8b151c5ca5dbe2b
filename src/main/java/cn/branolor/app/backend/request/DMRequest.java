/*
 * Volley request for a single result: for GET and DELETE the parameters go into the URL at
 * construction, and the JSON reply is handled by its string status. For statuses 1 and 2 an object
 * or array data value is wrapped as {"data": ...} for Gson, so the result class normally holds one
 * field named data; status 1 also turns number and text values into primitives and may hand back
 * the whole reply as text. Statuses 8 and 9 fail at once and start a token refresh whose success
 * sends the request again through executeRetry. The listeners are kept in fields so late errors
 * and retries still reach the caller.
 */
package cn.branolor.app.backend.request;

import android.util.Log;

import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.backend.DMNetError;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.AppApi;
import cn.branolor.app.model.Wrappers.TokenInfoWrapper;
import cn.branolor.app.singleton.DMApplication;

import com.android.volley.AuthFailureError;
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

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the type handed to the listener and mClazz is what Gson builds, so the two must match,
 * except where the raw reply or a shortened message is returned as a String.
 */
public class DMRequest<T> extends Request<T> {

    private static final String TAG = "DMRequest";
    private static final String DATA_KEY = "data";
    private final Response.Listener<T> listener;
    private final Class<T> mClazz;
    private final Map<String, String> params;
    private final Map<String, String> header;
    private Response.ErrorListener mErrorListener;
    /**
     * The URL without params, used to rebuild a GET on retry.
     */
    private final String mUrl;

    public DMRequest(int method, String url, Class<T> clazz, Map<String, String> params, Response.Listener<T> listeners, Response.ErrorListener errorListener) {
        // GET and DELETE carry the params in the URL; other methods supply them through getParams.
        super(method, method == Method.GET ? encodeParamsToUrl(url, params) : ( method == Method.DELETE? encodeParamsToUrl(url, params):url), errorListener);
        this.header = new HashMap<>();
        this.params = params;
        this.mUrl = url;
        this.listener = listeners;
        this.mErrorListener = errorListener;
        this.mClazz = clazz;

    }

    public DMRequest(int method, String url, Class<T> clazz, Map<String, String> heads, Map<String, String> params,
                         Response.Listener<T> listener,
                         Response.ErrorListener errorListener) {
        super(method, method == Method.GET ? encodeParamsToUrl(url, params)
                :( method == Method.DELETE? encodeParamsToUrl(url,params): url), errorListener);
        // Caller-supplied headers are used as given, so this map receives User-Agent in getHeaders
        // and must be mutable.
        this.header = heads;
        this.params = params;
        this.mUrl = url;
        this.listener = listener;
        this.mErrorListener = errorListener;
        this.mClazz = clazz;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        header.put("User-Agent", "branolor-android");
        return header;
    }


    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params;
    }


    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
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
        Response<T> parsed;
        JSONObject jsonObject = null;
        try {
            String jsonString;
            // Decoded with the Content-Type charset, or ISO-8859-1 when none is named, then logged
            // as formatted JSON.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.json(jsonString);
            jsonObject = new JSONObject(jsonString);
            // A missing status key throws JSONException here, which ends as a ParseError below.
            String statusCode = jsonObject.getString("status");
            // Statuses 8 and 9 start a token refresh; this request then fails at once with 1001,
            // like the list requests, and a successful refresh retries it.
            if (statusCode.equals("8") || statusCode.equals("9")) {
                // refresh token and retry previous request
                AppApi.refreshToken(
                        DMApplication.getmMyselfUser().getRefresh_token(),
                        new Response.Listener<TokenInfoWrapper>() {
                            @Override
                            public void onResponse(TokenInfoWrapper response) {
                                String localToken = response.getData().getAccess_token();
                                String refreshToken = response.getData().getRefresh_token();
                                Logger.e("DMRequest get new token:" + localToken);
                                DMApplication.setNewToken(localToken);
                                DMApplication.setNewRefreshToken(refreshToken);
                                executeRetry(localToken);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // For a request tagged tag_refresh_token, a failed refresh does
                                // not reach its own error listener; a NEED_LOGIN error goes to
                                // DMNetErrorHandler with the base activity's context instead.
                                if ("tag_refresh_token".equals(DMRequest.this.getTag())){
                                    DMNetErrorHandler mNetErrorHandler = new DMNetErrorHandler();
                                    mNetErrorHandler.handleError(new DMNetError(DMNetError.NEED_LOGIN,""),DMBaseActivity.mContext);
                                } else {
                                    if (error instanceof DMNetError) {
                                        DMNetError dmNetError = (DMNetError) error;
                                        final int code = dmNetError.getStatusCode();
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
                        }
                );
                return Response.error(new DMNetError(DMNetError.TOKENExpireError, DMNetError.TOKENExpireErrorDesc));
            } else if (!statusCode.equals("1")){
                // For 13 the error message is the data text rather than info.
                if (statusCode.equals("13")){
                     String data = jsonObject.getString("data");
                     return   Response.error(new DMNetError(Integer.parseInt(statusCode), data));
                }
                // Status 2 is a success: an empty data value gives a null result; otherwise data
                // is wrapped as in the status 1 path.
                if (statusCode.equals("2")) {
                    Gson gson = new Gson();
                    String dataJsonString = jsonObject.getString("data");
                    T object;
                    if (dataJsonString == null || "".equals(dataJsonString)) {
                        object = null;
                    } else {
                        String astring = "{ \"data\" :" + dataJsonString + "}";
                        object = gson.fromJson(astring, mClazz);
                    }
                    return Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
                }
                // Any other status needs an info key and a numeric status, so
                // {"status":"5","info":"..."} becomes a DMNetError with code 5 and that text.
                String message = jsonObject.getString("info");
                return Response.error(new DMNetError(Integer.parseInt(statusCode), message));
            }

            Gson gson = new Gson();
            // A missing data key throws JSONException here and ends as a ParseError.
            String dataJsonString = jsonObject.getString("data");
            // The test searches the whole reply text, so the three words may appear anywhere, in
            // keys or in values.
            if (jsonObject.toString().contains("user") && jsonObject.toString().contains("account")
                    && jsonObject.toString().contains("project")) {
                // such responses are handed over as the raw JSON text
                T object = (T) jsonObject.toString();
                // The raw text is cast to T unchecked, so a listener for this reply must take a
                // String, or the cast fails where the listener uses the value.
                parsed = Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                T object;
                // Objects and arrays are wrapped, so data [1,2] becomes { "data" :[1,2]} and
                // mClazz needs a data field of a matching type.
                if (dataJsonString.startsWith("{")) {
                    String astring = "{ \"data\" :" + dataJsonString + "}";
                    object = gson.fromJson(astring, mClazz);
                } else if (dataJsonString.startsWith("[")) {
                    String astring = "{ \"data\" :" + dataJsonString + "}";
                    object = gson.fromJson(astring, mClazz);
                } else if (NumberUtils.isNumber(dataJsonString)) {
                    try {
                        int i = Integer.parseInt(dataJsonString);
                        JsonPrimitive primitive = new JsonPrimitive(Integer.valueOf(i));
                        object = gson.fromJson(primitive, mClazz);
                    } catch (Exception e) {
                        JsonPrimitive primitive = new JsonPrimitive(dataJsonString);
                        object = gson.fromJson(primitive, mClazz);
                    }
                } else {
                    // Any other text, such as a plain message, goes to Gson as a string primitive.
                    JsonPrimitive primitive = new JsonPrimitive(dataJsonString);
                    object = gson.fromJson(primitive, mClazz);
                }
                // Only String results are checked: a reply whose info is one of the two follow
                // messages is replaced by short text, and any other String result stays the data
                // value itself.
                if (object instanceof String) {
                    // shorten the follow / unfollow messages
                    String message = jsonObject.getString("info");
                    if (message.equals("关注项目成功。")) {
                        message = "关注成功";
                        return Response.success((T) message, HttpHeaderParser.parseCacheHeaders(response));
                    }
                    if (message.equals("取消关注项目成功。")) {
                        message = "取消关注";
                        return Response.success((T) message, HttpHeaderParser.parseCacheHeaders(response));
                    }
                }
                // Non-string results, and strings whose info matches neither follow message, are
                // returned as decoded.
                parsed = Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getLocalizedMessage());
            // Decoding, JSON and Gson syntax failures all end as a ParseError for the error
            // listener, with the message logged under TAG.
            parsed = Response.error(new ParseError(e));
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage());
            parsed = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, e.getLocalizedMessage());
            parsed = Response.error(new ParseError(e));
        }
        return parsed;
    }

    private void executeRetry(String newtoken) {
        // The new token is written into the stored params map before the request is sent again.
        if (params != null) params.put("access_token", newtoken);
        // A POST is handed back as it is; a GET is rebuilt because its URL was built with the old
        // params. DELETE, whose URL also carries the params, and other methods are not sent again.
        if (getMethod() == Request.Method.POST) {
            DMRequestManager.retryRequest(this);
        } else if (getMethod() == Request.Method.GET) {
            getOriginUrl();
            DMRequest<T> newRequest = new DMRequest<>(Method.GET, mUrl, mClazz, header, params, listener, mErrorListener);
            newRequest.addMarker("retry");
            // The rebuilt GET keeps the original tag, so the tag_refresh_token handling above
            // applies to it too.
            DMRequestManager.addRequest(newRequest, this.getTag());
        }
    }

    /**
     * Encodes the same way as the list request: UTF-8 key=value& pairs after a question mark, so
     * {id=7} gives url?id=7&, and a null map leaves the URL as it is.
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
