/*
 * Sends a Volley request and gives the caller the reply's "status" value itself, converted by Gson
 * into the caller's class; the "data" field is never read. Params are encoded into the URL for GET
 * and DELETE at construction and sent through getParams otherwise. A status of 8 starts the same
 * token refresh and re-send as the other request classes and fails this attempt with 1001. Every
 * other status counts as a success.
 */
package com.drarovan.branolor.backend.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.drarovan.branolor.backend.DMNetError;
import com.drarovan.branolor.backend.netmanager.home.AppManager;
import com.drarovan.branolor.model.Wrappers.TokenInfoWrapper;
import com.drarovan.branolor.singleton.DMApplication;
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

/**
 * Used to handle single result without a defined request result model.
 *
 * In this request class, the "status" value of the response
 * is converted into the target type and returned.
 *
 * @param <T> The target type will be returned from the service.
 */
public class DMWebRequest<T> extends Request<T> {
    private static final String TAG = "DMWebRequest";

    private static final String DATA_KEY = "data";

    private final Class<T> mClazz;
    /**
     * The caller's map, stored without copying; executeRetry writes access_token into it.
     */
    private final Map<String, String> mParams;
    private final Response.Listener<T> mListener;
    private final Response.ErrorListener mErrorListener;
    /**
     * URL without the query string, used to rebuild a GET after the token refresh.
     */
    private final String mUrl;

    public DMWebRequest(int method, String url, Class<T> clazz, Map<String, String> params,
                        Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The encoder is static because it runs inside the super(...) call; only GET and DELETE
        // move params into the URL.
        super(method, (method == Method.GET || method == Method.DELETE) ? encodeParamsToUrl(url, params) : url, errorListener);
        mParams = params;
        mUrl = url;
        mListener = listener;
        mErrorListener = errorListener;
        mClazz = clazz;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", "branolor-android");
        return headers;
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
     * Volley calls this on a network thread; decoding, JSON and Gson failures are returned as
     * ParseError rather than thrown.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> dmResult;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.i(jsonString);

            JSONObject jsonObject = new JSONObject(jsonString);
            // The status text is turned into an int only for the check below; "8" starts the
            // refresh, while "1" or "5" both take the success branch.
            int statusCode = Integer.parseInt(jsonObject.getString("status"));

            if (statusCode == 8) {
                // for token expire case, should get the new access token

                AppManager.refreshToken(DMApplication.getmMyselfUser().getRefresh_token(), new Response.Listener<TokenInfoWrapper>() {
                    // On a successful refresh both tokens are stored in DMApplication, then the
                    // request is re-sent with the new access token.
                    @Override
                    public void onResponse(TokenInfoWrapper response) {
                        String newtoken = response.getData().getAccess_token();
                        Logger.i("DMRequest get new token");
                        DMApplication.setNewToken(newtoken);
                        DMApplication.setNewRefreshToken(response.getData().getRefresh_token());
                        executeRetry(newtoken);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A DMNetError with status 0 from the refresh is reported as 1002 (login
                        // needed); any other refresh error reaches this request's error listener
                        // unchanged.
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
                // This attempt fails at once with 1001; the later outcome comes from the refresh
                // callbacks above.
                dmResult = Response.error(new DMNetError(1001, "token expire, retrying this request"));
            } else {
                // The status is read again as text and converted, e.g. "5" becomes 5 for Integer
                // or "5" for String, so statuses that other request classes treat as errors reach
                // the listener here as results.
                String dataJsonString = jsonObject.getString("status");

                Gson gson = new Gson();
                JsonPrimitive primitive = new JsonPrimitive(dataJsonString);
                T object = gson.fromJson(primitive, mClazz);
                dmResult = Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getLocalizedMessage());
            dmResult = Response.error(new ParseError(e));
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage());
            dmResult = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            Log.e(TAG, e.getLocalizedMessage());
            dmResult = Response.error(new ParseError(e));
        }
        return dmResult;
    }

    /**
     * Stores the new token in mParams. A POST is re-queued as this same object, whose body comes
     * from getParams. A GET is rebuilt from the bare URL so its query string carries the token,
     * then marked "retry" and queued under this request's tag.
     */
    private void executeRetry(String newtoken) {
        mParams.put("access_token", newtoken);
        if(getMethod() == Method.POST) {
            // simple retry post request
            DMRequestManager.retryRequest(this);
        } else if(getMethod() == Method.GET) {
            // create a new GET request for it, the url parameters carry the new token
            getOriginUrl();
            DMWebRequest<T> newRequest = new DMWebRequest<T>(Method.GET, mUrl, mClazz, mParams, mListener, mErrorListener);
            newRequest.addMarker("retry");
            DMRequestManager.addRequest(newRequest, getTag());
        }
    }

    /**
     * Produces "url?k1=v1&k2=v2&" with UTF-8 URL encoding in map iteration order; a null map
     * leaves the URL as it is.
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
                originUrl += "?" + encodedParams.toString();
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
            }
        }
        return originUrl;
    }
}
