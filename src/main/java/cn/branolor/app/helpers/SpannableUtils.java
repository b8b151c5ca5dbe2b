/*
 * Colors the tail of a string from a start index, resolving the color through the application
 * context so callers need no Context.
 */
package cn.branolor.app.helpers;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import cn.branolor.app.R;
import cn.branolor.app.singleton.DMApplication;

/**
 * 部分文字着色
 */
public class SpannableUtils {

    /**
     * 从 start 到末尾的文字用主题色
     */
    public static CharSequence setTextColor(String text, int start) {
        // Delegates with the theme's primary color resource.
        return setTextColor(text, R.color.colorPrimary, start);
    }

    /**
     * 从 start 到末尾的文字用 colorResId（R.color）指定的颜色
     */
    public static CharSequence setTextColor(String text, int colorResId, int start) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        // A start outside the text leaves it uncolored instead of throwing; start equal to the
        // length has nothing to color.
        if (start >= 0 && start < text.length()) {
            int color = ContextCompat.getColor(DMApplication.getContext(), colorResId);
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span out of the color.
            spannable.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
