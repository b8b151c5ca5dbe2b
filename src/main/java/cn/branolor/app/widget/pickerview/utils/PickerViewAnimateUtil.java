/*
 * Maps a dialog gravity to its slide-in or slide-out animation resource ID.
 */
package cn.branolor.app.widget.pickerview.utils;

import android.view.Gravity;

import cn.branolor.app.R;

/**
 * Dialog的动画显示跟隐藏工具类
 *
 */

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * 获取dialog出场入场动画
     *
     * @param gravity     Dialog的重心
     * @param isInAnimate 是否是入场动画
     * @return 动画的ID
     */
    public static int getAnimationResource(int gravity, boolean isInAnimate) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimate ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        // Any gravity other than BOTTOM returns -1, so callers need to check the result before
        // using it as an animation.
        return INVALID;
    }
}
