/*
 * Sets all given views to GONE or VISIBLE in one call, skipping null entries so optional views can
 * be passed without checks.
 */
package cn.branolor.app.helpers;

import android.view.View;

/**
 * 批量显示、隐藏控件
 */
public class MyViewsUtils {

    public static void hideAllViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public static void showAllViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
