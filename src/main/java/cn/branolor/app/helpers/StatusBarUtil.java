/*
 * Colors the status bar from Lollipop on, first darkening the color when alpha is positive. On
 * Marshmallow and later it picks dark or light status icons from the brightness of the resulting
 * color. Older versions are left untouched.
 */
package cn.branolor.app.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色（5.0 及以上）
 */
public class StatusBarUtil {

    /**
     * 状态栏设为 color，alpha（0~255）为叠加的黑色透明度，0 即原色。浅色背景时状态栏图标用深色（6.0 及以上）
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int statusColor = darken(color, alpha);
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the bar background flag set for
        // setStatusBarColor to take visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Other system UI flags are read and kept; only the light status bar bit changes.
            int flags = decor.getSystemUiVisibility();
            if (isLight(statusColor)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    private static int darken(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        // keep is the share of each channel left: alpha 51 gives 0.8, so red 200 becomes 160;
        // alpha above 255 is capped there, giving black.
        float keep = 1 - Math.min(alpha, 255) / 255f;
        // The result is forced opaque, dropping the input color's own alpha.
        return Color.argb(255, (int) (Color.red(color) * keep + 0.5f),
                (int) (Color.green(color) * keep + 0.5f), (int) (Color.blue(color) * keep + 0.5f));
    }

    private static boolean isLight(int color) {
        // Weighted brightness on a 0 to 255 scale: white scores 255 and gets dark icons, while
        // 0x2196F3 scores about 125.6 and keeps light icons.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 186;
    }
}
