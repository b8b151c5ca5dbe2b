/*
 * Sends a Volley request whose reply carries one value under "data" and converts that value with
 * Gson into the caller's class. GET and DELETE params are encoded into the query string at
 * construction; other methods send them through getParams. parseNetworkResponse reads the reply's
 * "status". "1" converts the data. "8" refreshes the access token, re-sends via executeRetry and
 * fails this attempt with 1001. "13" and every other status become a DMNetError. The caller's
 * listener receives the converted value through deliverResponse.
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

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to handle single object result using the target class.
 * Any subfield inside the data section should be defined in this target class.
 * @param <T> The target type will be returned from the service.
 */
public class DMRequest<T> extends Request<T> {
    private static final String TAG = "DMRequest";

    private static final String DATA_KEY = "data";

    private final Class<T> mClazz;
    /**
     * The caller's map, stored without copying; executeRetry adds access_token to it, so the
     * caller sees that change.
     */
    private final Map<String, String> mParams;
    private final Response.Listener<T> mListener;
    private final Response.ErrorListener mErrorListener;
    /**
     * URL without the query string, used to rebuild a GET with the refreshed token.
     */
    private final String mUrl;

    public DMRequest(int method, String url, Class<T> clazz, Map<String, String> params,
                     Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The encoder is static because it runs inside the super(...) call, before any instance
        // state exists.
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
     * Volley calls this on a network thread; decoding, JSON and Gson failures are all returned as
     * ParseError instead of being thrown.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> dmResult;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.i(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            // status is compared as text; a reply without it throws JSONException and becomes a
            // ParseError.
            String statusCode = jsonObject.getString("status");

            if (statusCode.equals("8")) {
                // for token expire case, should get the new access token

                AppManager.refreshToken(DMApplication.getmMyselfUser().getRefresh_token(), new Response.Listener<TokenInfoWrapper>() {
                    // On a successful refresh both tokens are stored in DMApplication before the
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
                        // A DMNetError with status 0 from the refresh is turned into 1002 (login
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
                // This attempt fails at once with 1001 while the refresh runs; the outcome arrives
                // later through the callbacks above, as a re-send, a 1002 or the refresh's own
                // error.
                dmResult = Response.error(new DMNetError(1001, "token expire, retrying this request"));
            } else if (statusCode.equals("1")) {
                Gson gson = new Gson();
                T object;
                // getString gives the data value as text, so a nested object or array comes back
                // as its JSON source and a number as its digits, which the checks below inspect by
                // prefix.
                String dataJsonString = jsonObject.getString(DATA_KEY);
                // Check if the data inside is a JSON object/array, a number or another primitive
                if(dataJsonString.startsWith("{")) {
                    // The data is in JSON, wrapped under a "data" key
                    String wrapJsonStr = "{ \"data\" :" + dataJsonString + "}";
                    // Objects and arrays are wrapped as {"data": ...} before Gson runs, so mClazz
                    // must declare a field named data that holds the real value.
                    object = gson.fromJson(wrapJsonStr, mClazz);
                } else if(dataJsonString.startsWith("[")) {
                    // The data is in JSON, wrapped under a "data" key
                    String wrapJsonStr = "{ \"data\" :" + dataJsonString + "}";
                    object = gson.fromJson(wrapJsonStr, mClazz);
                } else if(NumberUtils.isNumber(dataJsonString)) {
                    // A whole number in int range becomes a numeric primitive, e.g. "42" gives 42;
                    // "3.5" or "9999999999" make parseInt throw, and the text then goes to Gson as
                    // a string primitive instead.
                    try {
                        int value = Integer.parseInt(dataJsonString);
                        JsonPrimitive primitive = new JsonPrimitive(value);
                        object = gson.fromJson(primitive, mClazz);
                    } catch (Exception e) {
                        JsonPrimitive primitive = new JsonPrimitive(dataJsonString);
                        object = gson.fromJson(primitive, mClazz);
                    }
                } else {
                    // Other cases
                    JsonPrimitive primitive = new JsonPrimitive(dataJsonString);
                    // Text that is neither JSON nor numeric, such as a word or true, is handed to
                    // Gson as a string primitive for conversion into mClazz.
                    object = gson.fromJson(primitive, mClazz);
                }

                dmResult = Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
            } else if (statusCode.equals("13")) {
                // Status 13 takes its error message from "data" rather than "info".
                String data = jsonObject.getString("data");
                dmResult = Response.error(new DMNetError(Integer.parseInt(statusCode), data));
            } else {
                String info = jsonObject.getString("info");
                // Any other status becomes a DMNetError with that numeric code and the reply's
                // "info" text.
                dmResult = Response.error(new DMNetError(Integer.parseInt(statusCode), info));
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
     * Runs after a successful refresh. It stores the new token in mParams, then re-sends. A POST
     * is re-queued as this same object, because Volley reads its body from getParams. A GET gets a
     * new request built from the bare URL so the query string is rebuilt with the new token; it is
     * marked "retry" and queued under this request's tag.
     */
    private void executeRetry(String newtoken) {
        mParams.put("access_token", newtoken);
        if(getMethod() == Method.POST) {
            // simple retry post request
            DMRequestManager.retryRequest(this);
        } else if(getMethod() == Method.GET) {
            // create a new GET request for it, the url parameters carry the new token
            getOriginUrl();
            DMRequest<T> newRequest = new DMRequest<T>(Method.GET, mUrl, mClazz, mParams, mListener, mErrorListener);
            newRequest.addMarker("retry");
            DMRequestManager.addRequest(newRequest, getTag());
        }
    }

    /**
     * Produces "url?k1=v1&k2=v2&" with UTF-8 URL encoding in map iteration order; a null map
     * leaves the URL unchanged and an empty map adds only "?".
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
