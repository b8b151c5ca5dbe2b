/*
 * Reads the screen width from the passed context and converts dp to pixels with the application
 * context's density.
 */
package cn.branolor.app.helpers;

import android.content.Context;

import cn.branolor.app.singleton.DMApplication;

/**
 * 屏幕尺寸与单位换算
 */
public class WindowsUtils {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp → px
     */
    public static int dip2px(float dp) {
        float density = DMApplication.getContext().getResources().getDisplayMetrics().density;
        // Rounds positive values to nearest: 1.5dp at density 3 gives 4.5 + 0.5, so 5.
        return (int) (dp * density + 0.5f);
    }
}
