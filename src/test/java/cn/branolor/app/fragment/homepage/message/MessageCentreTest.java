/*
 * Drives the message centre (tab "3" of the main screen) against the rule's server, signed out and
 * then as fresh users. The helpers `tab`, `open` and `rows` reach the centre's list and the
 * screens its rows start. `rows` finds a list by searching the fragment tree, and `titles` and
 * `redPoints` read what the laid-out rows show. The unread counts appear as their own texts after
 * a row's title. Each test checks that opening a section clears that section's count on a freshly
 * opened main screen. That proves the clearing is kept by the server and not only on screen.
 */
package cn.branolor.app.fragment.homepage.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.fragment.homepage.message.inner.MessageNoticeListFragment;
import cn.branolor.app.fragment.homepage.message.inner.MessageProjectListFragment;
import cn.branolor.app.fragment.homepage.message.inner.comment.MessageCommentListFragment;
import cn.branolor.app.singleton.DMApplication;

@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void theCentreShowsItsRowsWithTheServersUnreadCountsAndTheCallDialog() throws Exception {
        // Signed out, the centre lists only the notice and contact rows and hides the red point.
        DMApplication.clearAllUserData();
        MainActivity main = Screens.open(MainActivity.newIntent(RuntimeEnvironment.getApplication()));
        tab(main, "3");
        assertEquals(List.of("系统公告", "联系客服"), Screens.texts(rows(main, MessageListFragment.class)));
        assertEquals(View.GONE, main.findViewById(R.id.tv_item_red_point).getVisibility());

        standIn.signUpAndIn("13915000001");
        // Switching to tab "0" and back makes the centre load again with the new user.
        tab(main, "0");
        tab(main, "3");
        // Each count follows the title of its row, and the contact row has none. So "4" belongs to
        // project updates and the first "2" to replies.
        assertEquals(List.of("项目动态", "4", "评论回复", "2", "系统公告", "2", "联系客服"),
                Screens.texts(rows(main, MessageListFragment.class)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_item_red_point).getVisibility());

        // The flag is set before the dialog opens so the check after cancelling shows the cancel
        // left it unchanged.
        DMApplication.isShowUpdateDialog = true;
        // Child 3 is the fourth row, the contact row.
        rows(main, MessageListFragment.class).getChildAt(3).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("0000-0000000", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue("cancelling the call keeps the update prompt", DMApplication.isShowUpdateDialog);
        // The dialog is opened again because cancelling dismissed the first one. Confirming starts
        // a dial intent, not a call.
        rows(main, MessageListFragment.class).getChildAt(3).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.tv_confirm).performClick();
        Intent dial = Screens.nextStarted(500);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.custom_service_phone), dial.getDataString());
    }

    @Test
    public void projectUpdatesAreMarkedUnreadOnceAndTheirCountIsClearedOnTheServer() throws Exception {
        standIn.signUpAndIn("13915000002");
        MainActivity main = Screens.open(MainActivity.newIntent(RuntimeEnvironment.getApplication()));
        tab(main, "3");
        // Row 0 is project updates. `open` also checks that it starts `DMBaseFragmentActivity02`.
        FragmentActivity updates = open(main, 0);
        RecyclerView followed = rows(updates, MessageProjectListFragment.class);
        assertEquals(List.of("新能源汽车 开始预热", "智能家居 完成样机测试", "文化旅游 更新了项目介绍"), titles(followed));
        assertEquals(3, redPoints(followed));

        // Row 2 has no detail page, so it only shows a toast and starts nothing. Row 0 has one and
        // opens a `WebPageActivity`.
        followed.getChildAt(2).performClick();
        assertEquals("详情页为空，不能进入", ShadowToast.getTextOfLatestToast());
        followed.getChildAt(0).performClick();
        Intent detail = Screens.nextStarted(500);
        assertEquals(WebPageActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(Screens.webPage(Screens.open(detail)).contains("<h1>新能源汽车 开始预热</h1><p>新能源汽车</p>"));

        // A new main screen reloads the counts: project updates has lost its "4", and no row in
        // that list keeps a red point. This holds even though only one row was tapped.
        main = Screens.open(MainActivity.newIntent(RuntimeEnvironment.getApplication()));
        tab(main, "3");
        assertEquals(List.of("项目动态", "评论回复", "2", "系统公告", "2", "联系客服"), Screens.texts(rows(main, MessageListFragment.class)));
        assertEquals(0, redPoints(rows(open(main, 0), MessageProjectListFragment.class)));
    }

    @Test
    public void aReplyToACommentIsStoredAndShownWhenTheListComesBack() throws Exception {
        standIn.signUpAndIn("13915000003");
        MainActivity main = Screens.open(MainActivity.newIntent(RuntimeEnvironment.getApplication()));
        tab(main, "3");
        FragmentActivity replies = open(main, 1);
        RecyclerView list = rows(replies, MessageCommentListFragment.class);
        assertEquals(List.of("李工", "王医生"), titles(list));
        // Tapping the row body opens the project page, while the reply button inside the same row
        // opens the reply editor.
        list.getChildAt(0).performClick();
        assertTrue(Screens.webPage(Screens.open(Screens.nextStarted(500))).contains("<h1>智能家居</h1>"));

        list.getChildAt(0).findViewById(R.id.tv_reply_btn).performClick();
        Activity edit = Screens.open(Screens.nextStarted(500));
        // An empty reply is refused with a toast and the editor stays open.
        edit.findViewById(R.id.tv_reply_btn).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_comment)).setText("欢迎大家来参观");
        edit.findViewById(R.id.tv_reply_btn).performClick();
        // The pause gives the reply time to reach the server and come back before the toast is
        // read.
        Screens.settle(1500);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // The list already on screen shows the new reply first, under the name "tester", without
        // being opened again.
        assertEquals(List.of("tester", "李工"), titles(list).subList(0, 2));

        main = Screens.open(MainActivity.newIntent(RuntimeEnvironment.getApplication()));
        tab(main, "3");
        // Opening the replies section cleared its count, so "评论回复" is now followed directly by
        // "系统公告".
        assertEquals(List.of("项目动态", "4", "评论回复", "系统公告", "2", "联系客服"), Screens.texts(rows(main, MessageListFragment.class)));
        list = rows(open(main, 1), MessageCommentListFragment.class);
        assertEquals(List.of("tester", "李工"), titles(list).subList(0, 2));
        // The reply's row shows the new text together with the comment it answers and the
        // project's name.
        assertTrue(Screens.texts(list.getChildAt(0)).containsAll(List.of("欢迎大家来参观", "样机下月可以参观", "智能家居")));
    }

    @Test
    public void systemNoticesShowAndReadAllOpensTheWholeNotice() throws Exception {
        standIn.signUpAndIn("13915000004");
        MainActivity main = Screens.open(MainActivity.newIntent(RuntimeEnvironment.getApplication()));
        tab(main, "3");
        RecyclerView notices = rows(open(main, 2), MessageNoticeListFragment.class);
        assertEquals(List.of("平台系统升级公告", "春节假期客服安排"), titles(notices));

        // Row 1's "read all" button, not the row itself, starts the page holding the full notice.
        notices.getChildAt(1).findViewById(R.id.tv_item_read_all).performClick();
        Intent page = Screens.nextStarted(500);
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(Screens.webPage(Screens.open(page)).contains("<p>春节期间客服在线时间调整为 10:00-16:00。</p>"));

        main = Screens.open(MainActivity.newIntent(RuntimeEnvironment.getApplication()));
        tab(main, "3");
        // The notice count has gone, while the counts of the two sections left unopened remain.
        assertEquals(List.of("项目动态", "4", "评论回复", "2", "系统公告", "联系客服"), Screens.texts(rows(main, MessageListFragment.class)));
    }

    // ---- driving the screens ----

    private static void tab(MainActivity main, String tag) throws InterruptedException {
        // The tab is found by its tag anywhere in the window's view tree, and the pause lets the
        // tab's screen load.
        main.getWindow().getDecorView().findViewWithTag(tag).performClick();
        Screens.settle(1500);
    }

    /** Taps a row of the message centre and shows the screen it opens. */
    private static FragmentActivity open(MainActivity main, int row) throws Exception {
        rows(main, MessageListFragment.class).getChildAt(row).performClick();
        Intent next = Screens.nextStarted(1000);
        assertEquals(DMBaseFragmentActivity02.class.getName(), next.getComponent().getClassName());
        // The screen returned is the one started by the tapped row, opened so its fragments can be
        // searched.
        return Screens.open(next);
    }

    /** The list of the first fragment of a kind the screen shows. */
    private static RecyclerView rows(FragmentActivity screen, Class<? extends Fragment> kind) {
        // The copy is needed because child fragments are appended while looping. Since `size()` is
        // read on every pass, those children are visited too, giving a breadth-first search of
        // nested fragments. The first fragment of the kind that has a view wins.
        List<Fragment> all = new ArrayList<>(screen.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment fragment = all.get(i);
            if (kind.isInstance(fragment) && fragment.getView() != null) {
                return (RecyclerView) fragment.getView().findViewById(R.id.id_RecyclerView);
            }
            // The null check skips empty slots in the list of fragments, which `isInstance`
            // already treats as no match.
            if (fragment != null && fragment.getChildFragmentManager().getFragments() != null) {
                all.addAll(fragment.getChildFragmentManager().getFragments());
            }
        }
        // Nothing of the kind with a view was found anywhere in the tree, so the test fails here.
        throw new AssertionError("no " + kind.getSimpleName() + " shown");
    }

    /** The first text of each row. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // `getChildCount` counts only the rows laid out on screen, not every adapter item. Rows
        // without a title view are skipped, so the result can be shorter than the child count.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_item_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static int redPoints(RecyclerView list) {
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a red point view count as not showing one.
            View point = list.getChildAt(i).findViewById(R.id.tv_item_red_point);
            if (point != null && point.getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        return shown;
    }
}
