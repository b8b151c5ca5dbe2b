/*
 * Builds one shared OkHttpClient on first use, with fixed timeouts and an interceptor that
 * rewrites each request's URL for the configured server.
 */
package cn.branolor.app.helpers;

import java.util.concurrent.TimeUnit;

import cn.branolor.app.backend.request.DMRequestManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 全局共用的 OkHttpClient（图片加载使用）
 */
public class HttpsUtils {

    private static OkHttpClient sClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // Each URL goes through DMRequestManager.toServer, so these requests reach
                        // the same server as the Volley queue, and URLs that do not match go out
                        // unchanged.
                        Request request = chain.request();
                        String url = DMRequestManager.toServer(request.url().toString());
                        return chain.proceed(request.newBuilder().url(url).build());
                    })
                    .build();
        }
        return sClient;
    }
}
