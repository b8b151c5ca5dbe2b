/*
 * Keeps at most one ProgressDialog in a static field. Showing a new one first hides the old one,
 * and hiding clears the field before dismissing. A dialog needs an Activity window, so the Context
 * is unwrapped to its Activity; nothing is shown when none is found or it is finishing.
 */
package cn.branolor.app.singleton;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 全局加载框，同一时间只有一个
 */
public class DMProgressBar {

    private static ProgressDialog sDialog;

    /**
     * 在 context 所属的 Activity 上显示加载框；已有的加载框先关闭
     */
    public static void showProgressDialog(Context context) {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        hideProgressDislog();
        sDialog = new ProgressDialog(activity);
        sDialog.setMessage("加载中...");
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();
    }

    /**
     * 关闭加载框；没有显示时什么也不做，所属 Activity 已销毁时忽略
     */
    public static void hideProgressDislog() {
        ProgressDialog dialog = sDialog;
        // Cleared first so the static field drops the dialog, and with it its Activity, even if
        // dismiss throws.
        sDialog = null;
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // 窗口已经脱离 WindowManager
        }
    }

    private static Activity findActivity(Context context) {
        // Follows getBaseContext links: a ContextThemeWrapper around an Activity yields the
        // Activity, while the Application's base is not a ContextWrapper, so the loop ends with
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
