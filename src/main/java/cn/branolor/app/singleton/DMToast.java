/*
 * Reuses one Toast built from the application Context: the first message creates it, and later
 * ones set new text and duration on it. Empty or null messages, or a missing Context, show
 * nothing.
 */
package cn.branolor.app.singleton;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * 全局 Toast，使用 Application 的 Context，同一时间只显示一条
 */
public class DMToast {

    private static Toast sToast;

    /**
     * 显示一条短提示；内容为 null 或空时不显示
     */
    public static void show(String message) {
        if (TextUtils.isEmpty(message) || DMApplication.getContext() == null) {
            return;
        }
        if (sToast == null) {
            sToast = Toast.makeText(DMApplication.getContext(), message, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(message);
            sToast.setDuration(Toast.LENGTH_SHORT);
        }
        sToast.show();
    }
}
