/*
 * Covers the project lists reached from the Me tab: followed projects, the browsing history and
 * league projects under my investments. Each list is opened through openFromMe. Where the screen
 * hosts a fragment, the list is read from the view that fragmentView returns. The follow and
 * history tests change the list, then open the screen again from the same main screen to check the
 * change.
 */
package cn.branolor.app.project;

import static cn.branolor.app.StandIn.await;
import static cn.branolor.app.StandIn.errorsInto;
import static cn.branolor.app.StandIn.into;
import static cn.branolor.app.project.ProjectScreens.names;
import static cn.branolor.app.Screens.open;
import static cn.branolor.app.project.ProjectScreens.rows;
import static cn.branolor.app.project.ProjectScreens.tap;
import static cn.branolor.app.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.branolor.app.R;
import cn.branolor.app.MeSteps;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.widget.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
public class MyProjectsTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** Opens the screen a Me entry starts. */
    private static Activity openFromMe(MainActivity main, int entry) throws Exception {
        // The entry must start an activity within 1000 ms, or open has no intent to build.
        main.findViewById(entry).performClick();
        return open(Screens.nextStarted(1000));
    }

    private static View fragmentView(Activity host) {
        // Takes the first fragment the host holds, so the host must be a FragmentActivity with at
        // least one fragment added.
        return ((FragmentActivity) host).getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void followedProjectsAreListedAndUnfollowed() throws Exception {
        standIn.signUpAndIn("13908000011");
        for (String projectId : new String[]{"2", "4"}) {
            AtomicReference<Object> reply = new AtomicReference<>();
            // For a new user the call adds a follow to each of projects 2 and 4, and each reply is
            // awaited before the next call.
            ProjectApi.getInstance().Add_CancelAttention(projectId, into(reply), errorsInto(reply), this);
            await(reply);
        }
        MainActivity main = MeSteps.meTab();
        Activity followed = openFromMe(main, R.id.rela_browse_attention_project);
        RecyclerView list = (RecyclerView) followed.findViewById(R.id.id_RecyclerView);
        List<List<String>> rows = rows(list);
        assertTrue(rows.get(0).containsAll(List.of("新能源汽车", "合投中")));
        assertTrue(rows.get(1).containsAll(List.of("文化旅游", "已完成")));

        // Unfollowing the first row removes it from the list, so "文化旅游" moves up to row 0.
        tap(list.findViewHolderForAdapterPosition(0).itemView, "取消关注");
        Screens.settle(1000);
        assertEquals("文化旅游", rows(list).get(0).get(0));
        followed.finish();

        // A fresh screen loads the list again and still starts with "文化旅游", so the unfollow held
        // past this screen.
        assertEquals("文化旅游", names((RecyclerView) openFromMe(main, R.id.rela_browse_attention_project)
                .findViewById(R.id.id_RecyclerView)).get(0));
    }

    @Test
    public void openedProjectsAreKeptInTheHistoryUntilDeleted() throws Exception {
        standIn.signUpAndIn("13908000012");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle(2500);
        // Each project is opened from the project tab and closed at once, oldest first, so "新能源汽车"
        // is the newer one.
        for (String name : new String[]{"智能家居", "新能源汽车"}) {
            tap(main, name);
            open(Screens.nextStarted(1000)).finish();
        }
        main = MeSteps.meTab();
        // the Me tab's strip shows both, newest first, and opens the tapped one
        HorizontalListView strip = (HorizontalListView) main.findViewById(R.id.horizontallistvew_history);
        MeSteps.layOut(strip);
        assertEquals(List.of("新能源汽车", "智能家居"), texts(strip));
        // Position 1 in the newest-first strip is "智能家居", the older project, and the started
        // screen gets its project id "1".
        strip.performItemClick(null, 1, 0);
        assertEquals("1", MeSteps.started().getStringExtra(WebPageActivity.KEY_PROJECT));
        Activity history = openFromMe(main, R.id.rela_browse_history);
        View page = fragmentView(history);
        List<String> shown = texts(page.findViewById(R.id.listview));
        assertTrue(shown.toString(), shown.containsAll(List.of("今天", "新能源汽车", "智能家居")));
        // The history groups both under "今天" and keeps them newest first.
        assertTrue(shown.indexOf("新能源汽车") < shown.indexOf("智能家居"));

        // The toolbar's right button is clicked before a row's tick is tapped.
        page.findViewById(R.id.toolbar_right).performClick();
        ListView list = (ListView) page.findViewById(R.id.listview);
        list.getChildAt(0).findViewById(R.id.iv_checked).performClick();
        // SwipeRefreshLayout gives no public way to fire its listener, so the private field is
        // read to run the pull-to-refresh call directly.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what pulling the list calls
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(page.findViewById(R.id.swipe))).onRefresh();
        Screens.settle(1500);
        // The reload clears the ticks, and with none left the delete button is disabled.
        assertFalse("删除 follows the ticks cleared by a reload", page.findViewById(R.id.btn_delete).isEnabled());
        list.getChildAt(0).findViewById(R.id.iv_checked).performClick();
        page.findViewById(R.id.btn_delete).performClick();
        Screens.settle(1500);
        assertTrue(!texts(page.findViewById(R.id.listview)).contains("新能源汽车"));
        history.finish();

        // Reopening reloads the history, which keeps "智能家居" and no longer has the deleted project.
        shown = texts(fragmentView(openFromMe(main, R.id.rela_browse_history)).findViewById(R.id.listview));
        assertTrue(shown.toString(), shown.contains("智能家居") && !shown.contains("新能源汽车"));
    }

    @Test
    public void leagueProjectsShowUnderMyInvestments() throws Exception {
        standIn.signUpAndIn("13908000013");
        Activity investments = openFromMe(MeSteps.meTab(), R.id.rela_my_invest);
        // The league entry sits in the fragment that the my-investments screen hosts, not in the
        // activity's own layout.
        fragmentView(investments).findViewById(R.id.rl_league_prject).performClick();
        Activity league = open(Screens.nextStarted(1000));
        List<List<String>> rows = rows((RecyclerView) fragmentView(league).findViewById(R.id.id_RecyclerView));
        // Each league row shows its amount and the station it came from, with a space after "来源：".
        assertTrue(rows.get(0).containsAll(List.of("新能源汽车", "认投金额：￥50000", "来源： 上海分站")));
        assertTrue(rows.get(1).containsAll(List.of("文化旅游", "认投金额：￥20000", "来源： 深圳分站")));
    }
}
