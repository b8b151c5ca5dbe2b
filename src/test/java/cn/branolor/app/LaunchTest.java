/*
 * Runs the app's start path under Robolectric: the welcome screen must start the walkthrough, a
 * tap on the walkthrough's last page must start the main screen, and the main screen must show its
 * content fragment. Each screen is built from the intent returned by Screens.nextStarted for the
 * one before it.
 */
package cn.branolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.WalkThroughActivity;
import cn.branolor.app.activity.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void theLauncherLeadsThroughTheWalkthroughToTheMainScreen() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = Screens.nextStarted(15000);
        assertEquals(WalkThroughActivity.class.getName(), next.getComponent().getClassName());

        Screens.tapLastWalkthroughPage(Robolectric.buildActivity(WalkThroughActivity.class, next).setup().get());
        next = Screens.nextStarted(1000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Screens.settle(500);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.id_content).isVisible());
    }
}
