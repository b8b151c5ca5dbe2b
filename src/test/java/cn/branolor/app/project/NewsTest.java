/*
 * Builds the find screen on its own, turns its pager to the news page and checks that the server's
 * category names appear with a news title under them.
 */
package cn.branolor.app.project;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.FindActivity;

/** News by category: FindActivity's news page (nothing in the app starts the screen, so the test does). */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void theNewsPageShowsTheServersCategoriesAndTheirNews() throws Exception {
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().visible().get();
        ((ViewPager) find.findViewById(R.id.find_vp)).setCurrentItem(1);
        Screens.settle(1500);
        List<String> texts = Screens.texts(find);
        assertTrue(texts.toString(), texts.containsAll(List.of("全部", "行业动态", "平台公告", "新能源汽车换电模式再获政策支持")));
    }
}
