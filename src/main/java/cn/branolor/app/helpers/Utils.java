/*
 * Builds web addresses that pass the current login token through the site's applogin entry, plus
 * small helpers: a four-digit random code, lenient JSON parsing, hiding views and dp-to-pixel
 * conversion. The URL methods read the token from DMApplication on each call. They resolve
 * relative paths against WEB_HOST before percent-encoding them into redirect_url.
 */
package cn.branolor.app.helpers;

import android.text.TextUtils;
import android.view.View;

import cn.branolor.app.singleton.DMApplication;

import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Random;

/**
 * 通用工具：网页地址拼接登录态、随机数、JSON、视图
 */
public class Utils {

    /**
     * 网页站点地址，相对路径都挂在它下面
     */
    private static final String WEB_HOST = "https://www.crowdfund.example";

    /**
     * 需要登录的页面：带上当前 token，并要求网页端登录（未登录时由网页端提示登录）
     */
    public static String constructUrlNeedLogin(String url) {
        return constructLoginUrl(url, true);
    }

    /**
     * 带上登录态的页面：已登录时带上 token，未登录时直接打开原地址。参数可以是完整地址或站内路径
     */
    public static String constructUrlWithLogin(String url) {
        // Without a token there is no login hop, and the plain absolute address is returned.
        if (TextUtils.isEmpty(DMApplication.getToken())) {
            return toAbsoluteUrl(url);
        }
        return constructLoginUrl(url, false);
    }

    /**
     * needLogin 为 "1" 时同 constructUrlNeedLogin，否则同 constructUrlWithLogin
     */
    public static String constructUrlWithLoginStatus(String url, String needLogin) {
        // Any value other than exactly "1", null included, takes the constructUrlWithLogin path.
        if ("1".equals(needLogin)) {
            return constructUrlNeedLogin(url);
        }
        return constructUrlWithLogin(url);
    }

    /**
     * 形如 WEB_HOST/applogin?user_token=TOKEN&redirect_url=编码后的地址[&need_login=1]
     */
    private static String constructLoginUrl(String url, boolean needLogin) {
        String token = DMApplication.getToken();
        StringBuilder builder = new StringBuilder(WEB_HOST);
        // A null token is sent as an empty value, so constructUrlNeedLogin still builds a link
        // when logged out.
        builder.append("/applogin?user_token=").append(encode(token == null ? "" : token));
        // The whole absolute address is encoded, so "/p/1" becomes WEB_HOST plus "/p/1" with its
        // colon and slashes turned into %3A and %2F.
        builder.append("&redirect_url=").append(encode(toAbsoluteUrl(url)));
        if (needLogin) {
            builder.append("&need_login=1");
        }
        return builder.toString();
    }

    private static String toAbsoluteUrl(String url) {
        if (url == null) {
            return WEB_HOST;
        }
        // Only lowercase http and https prefixes count as absolute.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // A slash is added only when missing, so "p/1" and "/p/1" give the same address.
        return WEB_HOST + (url.startsWith("/") ? "" : "/") + url;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            throw new RuntimeException(e);
        }
    }

    /**
     * 0000 到 9999 的四位随机数
     */
    public static String RandomTenThousand() {
        // %04d pads with zeros, so 7 becomes "0007"; Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%04d", new Random().nextInt(10000));
    }

    /**
     * 字符串转 JSONObject；不是 JSON 时返回空对象，从不返回 null
     */
    public static JSONObject string2JSON(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                // Only JSON objects parse here; an array string also lands in the catch and yields
                // an empty object.
                return new JSONObject(str);
            } catch (JSONException e) {
                Logger.e("string2JSON: not a JSON object: " + str);
            }
        }
        return new JSONObject();
    }

    /**
     * Null entries are skipped.
     */
    public static void setViewsAllGone(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public static int Dp2Px(int dp) {
        float density = DMApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to nearest: 3dp at density 1.5 gives
        // 4.5 + 0.5, so 5.
        return (int) (dp * density + 0.5f);
    }
}
