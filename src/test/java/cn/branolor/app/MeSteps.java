package cn.branolor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import cn.branolor.app.activity.MainActivity;

/** Steps of the Me tab's jobs: the tab itself, following the intents its screens start, tapping what they show. */
public final class MeSteps {

    private MeSteps() {
    }

    /** The main screen with the Me tab tapped, once its data has come. */
    public static MainActivity meTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication()))
                .setup().visible().get();
        withTag(main.getWindow().getDecorView(), "4").performClick();
        Screens.settle(1500);
        return main;
    }

    /** Starts the activity of an intent the app built, and lets its requests come back. */
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<? extends Activity> kind = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        T screen = (T) Robolectric.buildActivity(kind, intent).setup().visible().get();
        Screens.settle(1500);
        return screen;
    }

    /** Taps a view of a screen and opens the activity it starts. */
    public static <T extends Activity> T tapAndOpen(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        return open(started());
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

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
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

    /** What the stand-in server keeps for a user (its users are its own; read here as the test's view of the server). */
    @SuppressWarnings("unchecked")
    public static JsonObject kept(StandIn standIn, String mobile) throws ReflectiveOperationException {
        Field users = standIn.server.getClass().getDeclaredField("users");
        users.setAccessible(true);
        return ((Map<String, JsonObject>) users.get(standIn.server)).get(mobile);
    }

    /** The stand-in server's catalogue, as it answers from it. */
    public static JsonObject catalogue(StandIn standIn) throws ReflectiveOperationException {
        Field catalogue = standIn.server.getClass().getDeclaredField("catalogue");
        catalogue.setAccessible(true);
        return (JsonObject) catalogue.get(standIn.server);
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

    /** Taps the view that shows a text, or the nearest row around it that takes taps. */
    public static void tapText(Activity screen, String text) {
        View view = withText(screen.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View withTag(View view, String tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withTag(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
