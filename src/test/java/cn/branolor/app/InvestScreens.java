package cn.branolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.branolor.app.activity.me.myinvestment.MyInvestmentActivity;

/** For the investing and paying tests: opens the screen an intent names, answers a confirmation. */
public final class InvestScreens {

    private InvestScreens() {
    }

    /** Opens the screen of the intent, which must be of the given kind, and lets its requests answer. */
    public static <T extends Activity> T open(Class<T> kind, Intent intent) throws Exception {
        assertNotNull("no screen was opened", intent);
        assertEquals(kind.getName(), intent.getComponent().getClassName());
        return Screens.open(intent);
    }

    /** My investments, all of them, as the Me tab opens them. */
    public static Activity myInvestments() throws Exception {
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
}
