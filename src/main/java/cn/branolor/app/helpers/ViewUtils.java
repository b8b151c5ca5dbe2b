/*
 * View helpers: moving focus onto a view after making it focusable, and making several views
 * visible at once.
 */
package cn.branolor.app.helpers;

import android.view.View;

/**
 * 视图工具
 */
public class ViewUtils {

    /**
     * 让控件获得焦点（用于页面打开时不让输入框抢焦点弹出键盘）
     */
    public static void requestFocus(View view) {
        // requestFocus is ignored by a view that is not focusable, and in touch mode it also needs
        // focusableInTouchMode, so both flags are set first.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public static void showAllViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
