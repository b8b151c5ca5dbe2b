/*
 * Turns image paths from the server into full URLs under IMAGE_HOST.
 */
package cn.branolor.app.helpers;

import android.text.TextUtils;

/**
 * 图片地址：服务端给出的相对路径补全为完整地址
 */
public class ImagePathUtil {

    private static final String IMAGE_HOST = "https://www.crowdfund.example";

    /**
     * 完整地址原样返回；"/img/a.png" → IMAGE_HOST + "/img/a.png"；"//host/a.png" 补上 https:；空值原样返回
     */
    public static String formatPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // All later checks and the result use the trimmed path.
        String trimmed = path.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            return trimmed;
        }
        if (trimmed.startsWith("//")) {
            return "https:" + trimmed;
        }
        // Adds a slash only when it is missing: "img/a.png" and "/img/a.png" both become
        // IMAGE_HOST + "/img/a.png".
        return IMAGE_HOST + (trimmed.startsWith("/") ? "" : "/") + trimmed;
    }
}
