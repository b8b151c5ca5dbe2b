/*
 * Turns Volley request failures into reactions the user sees, in two ways. handleError acts on
 * DMNetError codes: it clears the stored user and opens login, shows a toast, or only logs. It
 * then passes any error to an optional CustomErrorHandler. getMessage and getErrorType instead map
 * an error's class to a display string, and getMessage reads the server's JSON body for some HTTP
 * statuses through handleServerError.
 */
package cn.branolor.app.backend;

import android.content.Context;
import android.text.TextUtils;

import cn.branolor.app.R;
import cn.branolor.app.activity.login.LoginRegisterActivity;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求出错统一处理
 */
public class DMNetErrorHandler {

    /**
     * 消息处理
     * @param error     错误信息
     * @param context   上下文
     */
    public void handleError(VolleyError error, Context context) {
        // Logs the error, then runs the full handler with no callback.
        Logger.e(" 错误  "+error.getMessage());
        handleError(error, context, null);
    }

    /**
     * 消息处理
     * @param error                 错误
     * @param context               上下文
     * @param customErrorHandler    error handler 的回调
     */
    public void handleError(VolleyError error, Context context, CustomErrorHandler customErrorHandler) {
        // Errors that are not DMNetError skip the code switch and only reach the callback below.
        if(error instanceof DMNetError){
            DMNetError customError = (DMNetError)error;
            switch (customError.getStatusCode()){
                // The stored user is cleared before the login screen opens, and the intent carries
                // the RELOGIN value.
                case DMNetError.NEED_LOGIN:
                    // 9 需要重新登录
                    DMApplication.clearMySelfUser();
                    context.startActivity(LoginRegisterActivity.newIntent(context, DMNetError.RELOGIN));
                    break;
                case DMNetError.TOKENExpireError:
                    // 1001 token 过期，不做处理
                    break;
                case DMNetError.REFRESHTOKENExpireError:
                    // 1002 refresh token 过期
                    Logger.e("刷新Token");
                    // Same reaction as NEED_LOGIN, but the login screen opens without the RELOGIN
                    // value.
                    DMApplication.clearMySelfUser();
                    context.startActivity(LoginRegisterActivity.newIntent(context));
                    break;
                case DMNetError.JSONParseError:
                    Logger.e("NetworkErrorHandler:" + customError.toString());
                    break;
                default:
                    // 其他错误，提示错误信息
                    if (!TextUtils.isEmpty(customError.getMessage())){
                        DMToast.show(customError.getMessage());
                    }
                    break;
            }
        }
        // The callback runs after the built-in reaction, for every error including plain Volley
        // ones.
        if(customErrorHandler != null){
            customErrorHandler.onHandleError(error);
        }
    }

    public String getMessage(Object error, Context context) {
        // Checks run in order: a timeout first, then ServerError or AuthFailureError, then network
        // trouble. Anything else, DMNetError included, gets the generic message.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_down);
        }else if (isServerProblem(error)) {
            return handleServerError(error, context);
        }
        else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
        }
        return context.getResources().getString(R.string.generic_error);
    }

    public String getErrorType(Object error,Context context) {
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_timeout);
        }else if (error instanceof ServerError) {
            return context.getResources().getString(R.string.generic_server_down);
        }
        else if (error instanceof AuthFailureError) {
            return context.getResources().getString(R.string.auth_failed);
        }
        else if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
            return context.getResources().getString(R.string.no_internet);
        }
        else if (error instanceof NoConnectionError) {
            return context.getResources().getString(R.string.no_network_connection);
        }
        else if (error instanceof ParseError) {
            return context.getResources().getString(R.string.parsing_failed);
        }
        else if (error instanceof DMNetError) {
            DMNetError customError = (DMNetError)error;
            // Shows the code itself; for example, code 1000 becomes 服务器出错,错误码:1000.
            return "服务器出错,错误码:"+customError.getStatusCode();
        }
        return context.getResources().getString(R.string.generic_error);
    }

    private boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    private boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    private String handleServerError(Object err, Context context) {
        // The cast cannot fail here, because getMessage calls this only for ServerError or
        // AuthFailureError.
        VolleyError error = (VolleyError)err;

        String result;

        NetworkResponse response = error.networkResponse;

        if (response != null) {
            // For 401, 404 and 422, the body is read as a JSON object of strings, so {"error":"bad
            // token"} yields "bad token". A missing key, an empty body or JSON that cannot be
            // parsed falls back to the exception's own message.
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    try {
                        // extract the error
                        HashMap<String, String> errors = new Gson().fromJson(new String(response.data), new TypeToken<HashMap<String, String>>(){}.getType());

                        if (errors != null && errors.containsKey("error")) {
                            result = errors.get("error");
                        }
                        else {
                            result = error.getMessage();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        result = error.getMessage();
                    }
                    break;
                default:
                    // Any other HTTP status is reported as the server being down.
                    result = context.getResources().getString(R.string.generic_server_down);
                    break;
            }
        }
        else {
            // With no response at all, the generic error text is used.
            result = context.getResources().getString(R.string.generic_error);
        }

        return result;
    }

    /**
     * Lets a caller add its own handling; it receives the original error after handleError's
     * built-in step.
     */
    public interface CustomErrorHandler {

        void onHandleError(VolleyError error);

    }
}
