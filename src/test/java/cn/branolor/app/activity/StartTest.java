/*
 * Tests the start sequence from WelcomeActivity. With the server's splash ad, the splash screen is
 * started with the ad image URL and a countdown on its skip button. Tapping the ad opens its link,
 * and coming back leads to the walkthrough, while tapping skip leads to the main screen. With an
 * empty splash list, the welcome goes straight to the walkthrough, and leaving the welcome with
 * back starts nothing.
 */
package cn.branolor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The class name of the activity an intent starts, for comparing with expected classes.
     */
    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theSplashAdOfTheServerOpensItsLinkThenTheWalkthroughFollowsAndLaterTheSkipLeadsToTheMainScreen() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = Screens.nextStarted(15000);
        assertEquals(SplashActivity.class.getName(), started(next));
        assertEquals("http://127.0.0.1:" + standIn.server.port() + "/img/splash.png", next.getStringExtra("splashUrl"));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, next).setup();
        // The skip button counts down; any value from 1 to 5 seconds is accepted.
        assertTrue(((TextView) splash.get().findViewById(R.id.btn_jump_out)).getText().toString().matches("[1-5]s 跳过"));

        // Tapping the image starts an ACTION_VIEW intent for the ad's link. pause and resume act
        // as the return from that link, after which the walkthrough starts within 1 s.
        splash.get().findViewById(R.id.iv_splash).performClick();
        Intent web = shadowOf(splash.get().getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://app.crowdapp.example/about", web.getDataString());
        splash.pause().resume();
        assertEquals(WalkThroughActivity.class.getName(), started(Screens.nextStarted(1000)));

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        next = Screens.nextStarted(15000);
        assertEquals(SplashActivity.class.getName(), started(next));
        // On a second start, the skip button leads straight to MainActivity.
        Robolectric.buildActivity(SplashActivity.class, next).setup().get().findViewById(R.id.btn_jump_out).performClick();
        assertEquals(MainActivity.class.getName(), started(Screens.nextStarted(1000)));
    }

    @Test
    public void withNoSplashAdTheAppGoesOnWithoutItAndOpensNothingOnceTheWelcomeIsLeft() throws Exception {
        // Replacing the catalogue's splash entries with an empty array removes the ad.
        ServerState.catalogue(standIn.server).add("splash", new JsonArray());
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(WalkThroughActivity.class.getName(), started(Screens.nextStarted(15000)));

        // Back is pressed before the welcome moves on, and no activity is started within 4 s.
        Robolectric.buildActivity(WelcomeActivity.class).setup().get().onBackPressed();
        assertNull(Screens.nextStarted(4000));
    }
}
