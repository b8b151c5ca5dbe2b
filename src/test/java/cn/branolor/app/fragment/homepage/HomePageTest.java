/*
 * Checks the home tab of the main screen against the rule's server. A user is signed up, the home
 * tab is tapped, and `loaded` waits until the feed has its full row count. The test then checks
 * the feed's texts and taps the notice, the banner page in view, a news row and a comment row.
 * Each tap starts a `WebPageActivity` whose URL and page content are asserted. A second user is
 * then signed in and a direct `onRefresh` reloads the feed. Last, a feed row switches the main
 * screen to the find fragment.
 */
package cn.branolor.app.fragment.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;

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
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.fragment.news.FindFragment;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Robolectric queues the intents an activity starts and `getNextStartedActivity` removes the
     * oldest, so each call consumes one. The result is null if the click started nothing.
     */
    private static Intent tapped(MainActivity main, View view) {
        view.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Waits until the feed holds its last section, the comments: 7 fixed rows, 2 news, 2 comments. */
    private static RecyclerView loaded(MainActivity main) throws InterruptedException {
        // The wait asks for at least 11 rows, not exactly 11, so it is met as soon as the last
        // section has arrived. It fails the test after 10000 ms.
        Screens.settle(200);
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.recyclerView);
        Screens.until(() -> feed.getAdapter().getItemCount() >= 11, 10000);
        Screens.settle(500);
        return feed;
    }

    @Test
    public void theHomeTabShowsTheServersFeedEachRowOpensItsPageAndAPullReloadsIt() throws Exception {
        standIn.signUpAndIn("13900000711");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((View) main.findViewById(R.id.mainActi_tv_tab03).getParent()).performClick();
        RecyclerView feed = loaded(main);
        List<String> texts = Screens.texts(main);
        // The message is the list of texts, so a failure prints what the screen did show.
        assertTrue(texts.toString(), texts.containsAll(List.of("平台服务协议更新公告", "4", "645", "1")));
        Screens.tap(main, "平台服务协议更新公告");
        assertTrue(Screens.webPage(Screens.open(shadowOf(main).getNextStartedActivity())).contains("<li>春节期间客服时间调整</li>"));
        // The base URL uses the port of the rule's server, so URLs in intents can be matched
        // exactly.
        String server = "http://127.0.0.1:" + standIn.server.port();
        ViewPager banner = ((ConvenientBanner) main.findViewById(R.id.convenientBanner)).getViewPager();
        Intent page = null;
        // Only the page now shown has its left edge at the pager's scroll offset plus its left
        // padding. The loop therefore taps that one page and no page laid out beside it. If no
        // child matches, `page` stays null and the check below throws.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX() + banner.getPaddingLeft()) {
                page = tapped(main, banner.getChildAt(i));
            }
        }
        // `\d` allows one digit for the page number, and the next check accepts either heading,
        // since which banner page is in view is not fixed.
        assertTrue(page.getStringExtra(WebPageActivity.URL_TOLOAD).matches(server + "/pages/banner/\\d.html"));
        assertTrue(Screens.webPage(Screens.open(page)).matches("(?s).*<h1>(年终路演季|新手投资指南)</h1>.*"));

        // Scrolling to position 4 lays out the project rows that follow the top rows.
        feed.scrollToPosition(4);
        Screens.settle(500);
        texts = Screens.texts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("新能源汽车", "500万元", "已完成60.00%", "生物医药", "100万美元", "合投中", "已完成0.00%")));

        // Scrolling to the last adapter position brings the news and comment sections into view.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        Screens.settle(500);
        assertTrue(Screens.texts(main).containsAll(List.of("智能家居项目完成首轮路演", "2026-12-10", "新能源汽车项目开启预热",
                "热门评论", "样机什么时候可以体验？", "#智能家居", "36", "临床试验进展如何？", "#生物医药", "52")));
        // With 7 fixed rows at positions 0 to 6, position 7 is the first news row and position 10
        // is the second comment. That comment row is the one whose project is `#生物医药`.
        Intent news = tapped(main, feed.findViewHolderForAdapterPosition(7).itemView);
        assertEquals(server + "/pages/news/2.html", news.getStringExtra(WebPageActivity.URL_TOLOAD));
        assertEquals("资讯", news.getStringExtra(WebPageActivity.KEY_TITLE));
        assertTrue(Screens.webPage(Screens.open(news)).contains("<h1>新能源汽车项目开启预热</h1><p>2026-12-08</p>"));
        Intent comment = tapped(main, feed.findViewHolderForAdapterPosition(10).itemView);
        // The URL is decoded first because its path is sent encoded in the extra.
        assertTrue(Uri.decode(comment.getStringExtra(WebPageActivity.URL_TOLOAD)).endsWith("/project/qa/id/102/pid/3"));
        assertTrue(Screens.webPage(Screens.open(comment)).contains("<h1>临床试验进展如何？</h1><p>#生物医药</p>"));

        // A different user is signed in before the refresh, and the feed then shows "2" where the
        // first load showed "1". This shows that `onRefresh` fetched again rather than reusing the
        // first answer.
        standIn.signUpAndIn("13900000712");
        HomePageFragment home = (HomePageFragment) main.getCurrentFragment();
        home.onRefresh();
        feed = loaded(main);
        assertTrue(Screens.texts(main).containsAll(List.of("平台服务协议更新公告", "645", "2")));

        feed.scrollToPosition(5);
        Screens.settle(500);
        // This row does not start an activity. It swaps the main screen's current fragment, which
        // is checked to be visible.
        feed.findViewHolderForAdapterPosition(5).itemView.performClick();
        Screens.settle(500);
        assertTrue(main.getCurrentFragment() instanceof FindFragment);
        assertTrue(main.getCurrentFragment().isVisible());
    }
}
