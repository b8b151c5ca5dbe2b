/*
 * Exercises the main screen's project tab: its status tabs and their lists, a project's detail
 * page and its question entry, the invest-code dialog of one project, and the search and filter
 * screens. The search screen's result is passed back to the tab. The tab's lists are always read
 * from the pager page it currently shows, through shownList. Results from the search screen come
 * back by handing its result to the main screen with receiveResult, as Android would on return.
 * One test clears the signed-in user first, so the rows hide amounts.
 */
package cn.branolor.app.project;

import static cn.branolor.app.project.ProjectScreens.names;
import static cn.branolor.app.project.ProjectScreens.rows;
import static cn.branolor.app.Screens.open;
import static cn.branolor.app.project.ProjectScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.List;

import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.project.QuestionActivity;
import cn.branolor.app.singleton.DMApplication;
import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class ProjectListTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** A freshly started main screen, on its project tab. */
    private static MainActivity mainScreen() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Screens.settle(2500);
        return main;
    }

    private static View projectTab(MainActivity main) {
        // The project tab is whichever fragment sits in the main screen's id_content container.
        return main.getSupportFragmentManager().findFragmentById(R.id.id_content).getView();
    }

    /** The list the status tabs show now. */
    private static RecyclerView shownList(View projectTab) {
        ViewPager pager = (ViewPager) projectTab.findViewById(R.id.id_viewpager);
        // Reads the page the pager currently shows, so after a status tab is tapped the same call
        // returns that tab's list.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return (RecyclerView) page.findViewById(R.id.id_RecyclerView);
    }

    @Test
    public void theProjectTabListsProjectsByStatusAndOpensTheirPages() throws Exception {
        standIn.signUpAndIn("13908000001");
        View projects = projectTab(mainScreen());
        // The list ends with a "没有更多了" footer row, and names reads it as a fifth entry.
        assertEquals(List.of("智能家居", "新能源汽车", "生物医药", "文化旅游", "没有更多了"), names(shownList(projects)));
        projects.findViewById(R.id.iv_nav).performClick();
        assertTrue(Screens.webPage(open(Screens.nextStarted(1000))).contains("<h1>关于合投</h1>"));

        ((ViewGroup) projects.findViewById(R.id.tab_scroll)).getChildAt(2).performClick();
        Screens.settle(1500);
        RecyclerView together = shownList(projects);
        List<List<String>> rows = rows(together);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).containsAll(List.of("新能源汽车", "目标金额：500万元", "已筹金额：300万元", "动态")));
        TextSwitcher news = (TextSwitcher) together.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_txt_news);
        // The row's news switcher rotates its titles, so the test polls for up to 5000 ms until it
        // shows a "新能源汽车：" title.
        assertTrue(Screens.until(() -> ((TextView) news.getCurrentView()).getText().toString().startsWith("新能源汽车："), 5000));
        assertEquals("生物医药", rows.get(1).get(0));

        tap(together, "跟投人数：36");
        Intent chat = Screens.nextStarted(3000);
        // Tapping the follower count starts a chat screen with the project's tribe id 102 as a
        // long extra.
        assertEquals(102L, chat.getLongExtra("tribe_id", 0));

        tap(together, "新能源汽车");
        Activity detail = open(Screens.nextStarted(1000));
        assertEquals("我要跟投", ((TextView) detail.findViewById(R.id.tvInvest)).getText().toString());
        String loaded = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        String server = "http://127.0.0.1:" + standIn.server.port();
        // The detail WebView first loads the server's /applogin path.
        assertTrue(loaded.startsWith(server + "/applogin"));
        assertTrue(Screens.webPage(detail).contains("<h1>新能源汽车</h1>"));

        tap(detail, "提问");
        Intent question = Screens.nextStarted(1000);
        assertEquals(QuestionActivity.class.getName(), question.getComponent().getClassName());
        // The question screen gets the project's id "2" as a string extra under "key_project".
        assertEquals("2", question.getStringExtra("key_project"));
    }

    @Test
    public void aUsaProjectReopenedByItsInvestCodeStillShowsItsNoticeOnFollowing() throws Exception {
        standIn.signUpAndIn("13908000004");
        // The user is marked verified on the server before the project list is opened.
        ServerState.verified(standIn.server, "13908000004");
        RecyclerView projects = shownList(projectTab(mainScreen()));
        // "生物医药" is the third row; scrolling to it first gives that row a view holder to tap.
        projects.scrollToPosition(2);
        Screens.settle(300);
        tap(projects, "生物医药");
        Activity detail = open(Screens.nextStarted(1000));
        WebView web = (WebView) detail.findViewById(R.id.webView);
        assertTrue(Screens.webPage(detail).contains("JSBridge.showcodepage()"));

        // The page's button calls the JSBridge object's showcodepage, so the test calls the same
        // method by reflection on the registered interface.
        Object bridge = shadowOf(web).getJavascriptInterface("JSBridge"); // what the page's button calls
        Method showCodePage = bridge.getClass().getMethod("showcodepage");
        showCodePage.setAccessible(true);
        showCodePage.invoke(bridge);
        android.support.v7.app.AlertDialog code = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Screens.first(code.getWindow().getDecorView(), EditText.class::isInstance)).setText("BIO2026");
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity reopened = open(Screens.nextStarted(3000));
        reopened.findViewById(R.id.layout_btn_invest).performClick();
        // Investing from the reopened page must raise the dialog that holds usa_know_btn.
        assertNotNull("no UsaDialog", ShadowDialog.getLatestDialog().findViewById(R.id.usa_know_btn));
    }

    @Test
    public void aSearchedProjectShowsItsOwnNewsNotTheNewsOfTheRowBefore() throws Exception {
        standIn.signUpAndIn("13908000005");
        MainActivity main = mainScreen();
        View projects = projectTab(main);
        // Before searching, the first row's news rotates to a "智能家居：" title.
        assertTrue(Screens.until(() -> news(shownList(projects)).startsWith("智能家居："), 5000));
        Intent searching = search(projects);
        Activity search = open(searching);
        ((EditText) search.findViewById(R.id.et_search_edit)).setText("能源");
        search.findViewById(R.id.iv_search).performClick();
        // The result the search screen set is delivered to the main screen, and the tab reloads
        // from it.
        shadowOf(main).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Screens.settle(1500);
        assertEquals(List.of("新能源汽车", "没有更多了"), names(shownList(projects)));
        // The one row left must show its own project's news; a title from the row shown there
        // before would fail this poll.
        assertTrue(Screens.until(() -> news(shownList(projects)).startsWith("新能源汽车："), 5000));
    }

    /** The news title the first row of a list shows now. */
    private static String news(RecyclerView list) {
        TextSwitcher news = (TextSwitcher) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_txt_news);
        return String.valueOf(((TextView) news.getCurrentView()).getText());
    }

    /** Taps the search icon of the project tab: the search screen it starts. */
    private static Intent search(View projectTab) throws InterruptedException {
        projectTab.findViewById(R.id.iv_search).performClick();
        return Screens.nextStarted(1000);
    }

    /** The result list of a search or filter. */
    private static RecyclerView list(Activity results) {
        return (RecyclerView) results.findViewById(R.id.id_RecyclerView);
    }

    @Test
    public void searchAndFilterShowTheirResultsAndTheKeywordGoesBackToTheProjectTab() throws Exception {
        // With no user in memory, rows show a sign-in prompt where the amounts would be.
        DMApplication.clearMySelfUser(); // nobody signed in: the app keeps an earlier test's user in memory
        MainActivity main = mainScreen();
        View projects = projectTab(main);
        assertTrue(rows(shownList(projects)).get(0).contains("登录后查看项目金额"));

        Intent searching = search(projects);
        Activity search = open(searching);
        tap(search, "IT技术");
        assertEquals(List.of("智能家居", "没有更多了"), names(list(open(Screens.nextStarted(1000)))));
        // Tapping a category both opens its results and sets a result, which is then handed back
        // to the tab.
        shadowOf(main).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Screens.settle(1500);
        assertEquals(List.of("智能家居", "没有更多了"), names(shownList(projects)));

        searching = search(projects);
        search = open(searching);
        search.findViewById(R.id.iv_search).performClick();
        // Searching with an empty keyword starts no screen within 300 ms.
        assertNull(Screens.nextStarted(300));
        ((EditText) search.findViewById(R.id.et_search_edit)).setText("能源");
        search.findViewById(R.id.iv_search).performClick();
        assertEquals(List.of("新能源汽车", "没有更多了"), names(list(open(Screens.nextStarted(1000)))));
        shadowOf(main).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Screens.settle(1500);
        assertEquals(List.of("新能源汽车", "没有更多了"), names(shownList(projects)));

        // The filter is opened from the search screen, which is still open.
        tap(search, "筛选");
        Activity filter = open(Screens.nextStarted(1000));
        tap(filter, "北京");
        // "北京" is picked, then button6 starts the filtered results, which hold only "生物医药".
        filter.findViewById(R.id.button6).performClick();
        assertEquals(List.of("生物医药", "没有更多了"), names(list(open(Screens.nextStarted(1000)))));
    }
}
