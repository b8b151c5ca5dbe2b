/*
 * Holds one Volley request queue for the app, created on first use, and sends every request
 * through a URL rewrite that swaps a matching host for the configured server address. Requests are
 * tagged with their caller so that caller can cancel them all at once, as BaseFragment does in
 * onDestroy.
 */
package cn.branolor.app.backend.request;

import android.content.Context;

import cn.branolor.app.R;
import cn.branolor.app.singleton.DMApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 全局唯一的请求队列，请求以调用方（Activity、Fragment、Context 等）为 tag
 */
public class DMRequestManager {

    private static RequestQueue sRequestQueue;

    /** The hosts the code names: one server under several names. */
    private static final Pattern CODE_HOST = Pattern.compile("^https?://[^/:?#]+\\.example(:\\d+)?");

    /**
     * Synchronized so two threads asking at the same time still share one queue.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = newRequestQueue(DMApplication.getContext());
        }
        return sRequestQueue;
    }

    /**
     * 创建请求队列
     */
    private static RequestQueue newRequestQueue(Context context) {
        // HurlStack passes each request's URL through toServer before connecting, so the rewrite
        // applies to every request on this queue.
        return Volley.newRequestQueue(context, new HurlStack(DMRequestManager::toServer));
    }

    /**
     * 把代码里的服务器地址换成设置 R.string.server_address 所指的地址（保留路径与参数）
     */
    public static String toServer(String url) {
        Matcher matcher = CODE_HOST.matcher(url);
        // URLs whose host does not match CODE_HOST go out unchanged.
        if (!matcher.find()) {
            return url;
        }
        // A system property named server_address, when set, wins over the string resource.
        String address = System.getProperty("server_address",
                DMApplication.getContext().getString(R.string.server_address));
        return address + url.substring(matcher.end());
    }

    /**
     * 以 tag 标记请求并加入队列
     */
    public static void addRequest(Request<?> request, Object tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    /**
     * 重新发送同一个请求（POST 刷新 token 后重试，参数里已是新的 access_token）
     */
    public static void retryRequest(Request<?> request) {
        // Adds the request as it is, so it keeps its earlier tag and cancelAll on that tag still
        // reaches it.
        getRequestQueue().add(request);
    }

    /**
     * 取消 tag 下的所有请求
     */
    public static void cancelAll(Object tag) {
        // With no queue yet no request has been sent, so there is nothing to cancel; returning
        // here also avoids creating the queue.
        if (tag == null || sRequestQueue == null) {
            return;
        }
        sRequestQueue.cancelAll(tag);
    }
}
