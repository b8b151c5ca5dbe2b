/*
 * Checks the discover tab of the main screen: its help page, a first page of discussed projects
 * that opens a project's detail, and a second page of activities with their states. The help page
 * is opened from the tab's notify row. The test reads both pages from the tab's ViewPager through
 * list.
 */
package cn.branolor.app.project;

import static cn.branolor.app.Screens.open;
import static cn.branolor.app.project.ProjectScreens.rows;
import static cn.branolor.app.project.ProjectScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Takes the RecyclerView from the fragment the pager's adapter gives for the page. That
     * fragment's view must already exist, so the page must have been created.
     */
    private static RecyclerView list(ViewPager pager, int page) {
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return (RecyclerView) view.findViewById(R.id.id_RecyclerView);
    }

    @Test
    public void theDiscoverTabShowsDiscussedProjectsAndActivities() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle(1500);
        ((View) main.findViewById(R.id.mainActi_tv_tab02).getParent()).performClick();
        Screens.settle(1500);
        ViewPager pager = (ViewPager) main.findViewById(R.id.find_vp);
        main.findViewById(R.id.find_rl_notify).performClick();
        assertTrue(Screens.webPage(open(Screens.nextStarted(1000))).contains("<h1>发现帮助</h1>"));

        RecyclerView projects = list(pager, 0);
        List<List<String>> rows = rows(projects);
        // The first discussed project's row carries its name and two counts, "58" and "2".
        assertTrue(rows.get(0).containsAll(List.of("新能源汽车", "58", "2")));
        // The row's question is matched by substring, because its text holds more than the
        // question.
        assertTrue(rows.get(0).toString(), rows.get(0).stream().anyMatch(text -> text.contains("续航怎么样？")));
        tap(projects.findViewHolderForAdapterPosition(0).itemView, "新能源汽车");
        Activity detail = open(Screens.nextStarted(1000));
        assertEquals("我要跟投", ((TextView) detail.findViewById(R.id.tvInvest)).getText().toString());

        // Tapping the "活动" label moves the pager to the activities page, read as page 1.
        tap(main, "活动");
        Screens.settle(1000);
        rows = rows(list(pager, 1));
        // An open activity shows "报名中" with its sign-up count; a past one shows "已结束".
        assertTrue(rows.get(0).containsAll(List.of("路演日：新能源专场", "报名中", "已报名人数35人")));
        assertTrue(rows.get(1).containsAll(List.of("投资人沙龙：文旅项目", "已结束")));
    }
}
