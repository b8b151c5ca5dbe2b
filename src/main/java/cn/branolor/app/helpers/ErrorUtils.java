/*
 * Logs a Volley error and shows its message through DMToast, but skips the toast for the
 * token-expiry retry message.
 */
package cn.branolor.app.helpers;

import cn.branolor.app.singleton.DMToast;

import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

/**
 * @desc 请求错误处理工具类
 */
public class ErrorUtils {
    public static void showErrorInfo(VolleyError error) {
        Logger.e(error.toString());
        if (!"token expire, retrying this request".equals(error.getMessage())) {
            DMToast.show(error.getMessage());
        }
    }
}
