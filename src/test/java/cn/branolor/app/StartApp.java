/*
 * A runnable walk through the app's start: main runs this class under JUnitCore, prints the trace
 * of each failure and exits with 0 or 1. start launches WelcomeActivity against its own StubServer
 * and then follows each activity the app starts, building and showing it in turn. The walk ends
 * when nothing starts within 15 s or when the main screen is reached. show prints a screen's texts
 * and saves a PNG named after the shown counter. On the walkthrough it taps the last page. On the
 * main screen it opens the home tab and saves the feed at its top and at its end.
 */
package cn.branolor.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.WalkThroughActivity;
import cn.branolor.app.activity.WelcomeActivity;
import server.StubServer;

/**
 * The start command: runs the app in Robolectric from its launcher, through DMApplication, against the
 * stand-in server, and prints the texts of each screen it passes, saving a PNG of each under target/screens;
 * on the main screen it also opens the home tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Number of screens saved so far, used as a prefix so the PNGs sort in the order they were
     * shown, for example 01-WelcomeActivity.png.
     */
    private int shown;

    private void show(Activity screen) throws Exception {
        show(screen, screen.getClass().getSimpleName());
    }

    private void show(Activity screen, String name) throws Exception {
        System.out.println("== " + name);
        System.out.println(String.join(" | ", Screens.texts(screen)));
        File png = new File("target/screens", String.format("%02d-%s.png", ++shown, name));
        Screens.save(screen, png);
        System.out.println("(" + png + ")");
    }

    /** Shows a screen whose images fade in from their placeholders as it is drawn: a first drawing starts the fade. */
    private void showDrawn(Activity screen, String name) throws Exception {
        View decor = screen.getWindow().getDecorView();
        // The bitmap of this first drawing is thrown away. Only the 1000 ms of settling after it
        // and the second drawing in show are saved.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        Screens.settle(1000);
        show(screen, name);
    }

    @Test
    public void start() throws Exception {
        // No StandIn rule here, so the server, the server_address property and their cleanup in
        // the finally block are handled by hand.
        StubServer server = new StubServer(0);
        server.start();
        System.setProperty("server_address", "http://127.0.0.1:" + server.port());
        try {
            Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().visible().get();
            show(screen);
            Intent next = Screens.nextStarted(15000);
            while (next != null) {
                Class<? extends Activity> kind = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(kind, next).setup().visible().get();
                // The main screen gets 3000 ms of looper time and every other screen 1000 ms
                // before it is shown.
                Screens.settle(kind == MainActivity.class ? 3000 : 1000);
                show(screen);
                if (kind == MainActivity.class) {
                    ((View) screen.findViewById(R.id.mainActi_tv_tab03).getParent()).performClick();
                    Screens.settle(3000);
                    showDrawn(screen, "MainActivity-home");
                    RecyclerView feed = (RecyclerView) screen.findViewById(R.id.recyclerView);
                    // Scrolls to the last item of the feed so the second home PNG shows its end.
                    // The break that follows stops the walk at the main screen.
                    feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
                    Screens.settle(1000);
                    showDrawn(screen, "MainActivity-home-end");
                    break;
                }
                if (kind == WalkThroughActivity.class) {
                    Screens.tapLastWalkthroughPage(screen);
                }
                // A null result after 15 s ends the loop.
                next = Screens.nextStarted(15000);
            }
        } finally {
            System.clearProperty("server_address");
            server.stop();
        }
    }
}
