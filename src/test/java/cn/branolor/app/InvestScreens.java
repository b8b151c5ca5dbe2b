package cn.branolor.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** For the investing and paying tests: finds the views of a screen that have no id, by the text they show. */
public final class InvestScreens {

    private InvestScreens() {
    }

    /** The shown view whose text is the given one, or null. */
    public static TextView withText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    public static void tap(Activity activity, String text) {
        TextView view = withText(activity, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + ": " + Screens.texts(activity));
        }
        view.performClick();
    }

    /** The first shown view of a kind under a root, or null. */
    public static <T extends View> T first(View root, Class<T> kind) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (kind.isInstance(root)) {
            return kind.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
