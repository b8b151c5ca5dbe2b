package cn.branolor.app.project;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.branolor.app.Screens;

/** What the project tests do on the screens: open a started intent, read texts under a view, tap a text. */
final class ProjectScreens {

    private ProjectScreens() {
    }

    /** Opens the activity an intent the app built names, and lets its first replies arrive. */
    static Activity open(Intent intent) throws Exception {
        assertNotNull("no screen was started", intent);
        Class<? extends Activity> kind = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(kind, intent).setup().visible().get();
        Screens.settle(1500);
        return screen;
    }

    /** The texts shown under a view, in view order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The texts of each row of a list, scrolling each into view as a user would. */
    static List<List<String>> rows(RecyclerView list) throws InterruptedException {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screens.settle(100);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null) {
                rows.add(texts(row.itemView));
            }
        }
        list.scrollToPosition(0);
        Screens.settle(100);
        return rows;
    }

    /** The first text of each row: the project names of a project list. */
    static List<String> names(RecyclerView list) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (List<String> row : rows(list)) {
            names.add(row.isEmpty() ? "" : row.get(0));
        }
        return names;
    }

    /** Taps the first shown text that starts with the given one (or the view around it that takes taps). */
    static void tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" in " + texts(root), view);
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.settle(300);
    }

    static void tap(Activity screen, String text) throws InterruptedException {
        tap(screen.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page at a URL of the stand-in server, as a WebView would get it. */
    static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
