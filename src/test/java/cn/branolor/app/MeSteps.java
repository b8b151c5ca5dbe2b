package cn.branolor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import cn.branolor.app.activity.MainActivity;

/** Steps of the Me tab's jobs: the tab itself, following the intents its screens start, tapping what they show. */
public final class MeSteps {

    private MeSteps() {
    }

    /** The main screen with the Me tab tapped, once its data has come. */
    public static MainActivity meTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication()))
                .setup().visible().get();
        main.getWindow().getDecorView().findViewWithTag("4").performClick();
        Screens.settle(1500);
        return main;
    }

    /** Taps a view of a screen and opens the activity it starts. */
    public static <T extends Activity> T tapAndOpen(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        return Screens.open(started());
    }

    /** The next activity the app started (none fails). */
    public static Intent started() throws InterruptedException {
        Intent next = Screens.nextStarted(3000);
        if (next == null) {
            throw new AssertionError("no screen was started");
        }
        return next;
    }

    /** Ends a screen that was started for a result, handing its result to the screen that waits for it. */
    public static void finishInto(Activity waiting, Intent started, Activity finished) throws InterruptedException {
        shadowOf(waiting).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Screens.settle(1500);
    }

    /** Taps a view inside row `position` of a list. */
    public static void tapInRow(ListView list, int position, int id) {
        layOut(list);
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id).performClick();
    }

    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** A picture on the device, as the image selector answers it: its path in the "outputList" extra. */
    public static Intent picked(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        return new Intent().putExtra("outputList", paths);
    }
}
