package cn.branolor.app.project;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branolor.app.Screens;

/** What the project tests do on the screens: read the rows of a list, tap the text that starts with one. */
final class ProjectScreens {

    private ProjectScreens() {
    }

    /** The texts of each row of a list, scrolling each into view as a user would. */
    static List<List<String>> rows(RecyclerView list) throws InterruptedException {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screens.settle(100);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null) {
                rows.add(Screens.texts(row.itemView));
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
        View view = Screens.first(root, shown -> shown instanceof TextView && ((TextView) shown).getText().toString().startsWith(text));
        assertNotNull("no \"" + text + "\" in " + Screens.texts(root), view);
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.settle(300);
    }

    static void tap(Activity screen, String text) throws InterruptedException {
        tap(screen.getWindow().getDecorView(), text);
    }
}
