package cn.branolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.branolor.app.activity.me.myinvestment.MyInvestmentActivity;

/** For the investing and paying tests: opens the screen an intent names, finds views that have no id by their text. */
public final class InvestScreens {

    private InvestScreens() {
    }

    /** Opens the screen of the intent, which must be of the given kind, and lets its requests answer. */
    public static <T extends Activity> T open(Class<T> kind, Intent intent) throws InterruptedException {
        assertNotNull("no screen was opened", intent);
        assertEquals(kind.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(kind, intent).setup().get();
        Screens.settle(800);
        return screen;
    }

    /** My investments, all of them, as the Me tab opens them. */
    public static Activity myInvestments() throws InterruptedException {
        return open(MyInvestmentActivity.class, MyInvestmentActivity.newIntent(RuntimeEnvironment.getApplication(), "0"));
    }

    /** Answers yes to the confirmation the screen shows. */
    public static void answerYes() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Screens.settle(800);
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
