/*
 * Opens a web page, this app's system settings page or the dialer, all through one helper that
 * adds the new-task flag for non-activity contexts and shows a toast when no app can take the
 * intent.
 */
package cn.branolor.app.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;

/**
 * 打开外部页面：浏览器、应用详情设置、拨号
 */
public class IntentUtils {

    /**
     * 用系统浏览器打开网址
     */
    public static void openWebSite(String url) {
        // A null or empty URL does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Uses the application context, so the helper adds FLAG_ACTIVITY_NEW_TASK.
        startActivity(DMApplication.getContext(), intent);
    }

    /**
     * 打开本应用的系统设置页（通知、权限等）
     */
    public static void openMyAppInfo(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        startActivity(context, intent);
    }

    /**
     * 打开拨号界面并填好号码
     */
    public static void gotoDialog(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(DMApplication.getContext(), intent);
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the intent, e.g. no browser is installed, so the user sees a toast
            // instead of a crash.
            DMToast.show("没有可以打开的应用");
        }
    }
}
