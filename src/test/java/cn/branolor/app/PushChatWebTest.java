package cn.branolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.activity.homepage.HomeSampleActivity;
import cn.branolor.app.activity.me.myinvestment.MyInvestmentActivity;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.web.NormalWebActivity;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecycerAdapter;
import cn.branolor.app.fragment.base.WebpageFragment;
import cn.branolor.app.fragment.homepage.HomePageFragment;
import cn.branolor.app.fragment.homepage.investment.InvestentListFragment;
import cn.branolor.app.listener.UmengNotificationClickListener;
import cn.branolor.app.model.project.Project;
import cn.branolor.app.service.MyUmengPushIntentService;
import cn.branolor.app.singleton.DMApplication;

@RunWith(RobolectricTestRunner.class)
public class PushChatWebTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The context handed to the app's intent factories, to the push listener and to the service's
     * onMessage.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aTappedPushOpensTheScreenItsUrlNamesOnlyForASignedInUser() throws Exception {
        // The device token must already be set when the test begins; an empty token fails here.
        assertFalse("registered with the push service at start", DMApplication.getDeviceToken().isEmpty());
        UmengNotificationClickListener tap = new UmengNotificationClickListener();
        // Signing out first means the tap below is handled for a signed-out user, and nextStarted
        // then returns null after 200 ms because no activity was started.
        DMApplication.clearAllUserData();
        tap.dealWithCustomAction(app, push("https://app.example/invest/pay/12", "0"));
        assertNull(Screens.nextStarted(200));

        // Once a user is stored, the same push as above leads to a screen.
        standIn.signUpAndIn("13915000011");
        tap.dealWithCustomAction(app, push("https://app.example/invest/pay/12", "0"));
        // A pay URL with needlogin "0" starts two activities: the investments list with
        // investment_type "2" first, then the main screen, which nextStarted returns on its next
        // call.
        Intent investments = Screens.nextStarted(200);
        assertEquals(MyInvestmentActivity.class.getName(), investments.getComponent().getClassName());
        assertEquals("2", investments.getStringExtra("investment_type"));
        assertEquals("the main screen under it", MainActivity.class.getName(), Screens.nextStarted(200).getComponent().getClassName());

        // With needlogin "1" the page screen is started instead, and the flag appears as
        // need_login=1 in the string form of its extras Bundle.
        tap.dealWithCustomAction(app, push("https://www.crowdfund.example/info/8.html", "1"));
        Intent page = Screens.nextStarted(200);
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getExtras().toString().contains("need_login=1"));

        // Clearing the log means the check below counts only what onMessage logged: a message with
        // a body logs nothing under the service's tag, and an intent with no body makes the first
        // entry an error.
        ShadowLog.clear();
        MyUmengPushIntentService service = Robolectric.buildService(MyUmengPushIntentService.class).create().get();
        service.onMessage(app, new Intent().putExtra("body", push("https://app.example/x", "0").toString()));
        assertTrue(ShadowLog.getLogsForTag("MyUmengPushIntentService").isEmpty());
        service.onMessage(app, new Intent());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("MyUmengPushIntentService").get(0).type);
    }

    @Test
    public void aProjectsGroupOpensFromTheProjectListAndStaysInTheConversations() throws Exception {
        // Signs out, then signs in a new mobile, so the group list starts out with the empty-list
        // text.
        DMApplication.clearAllUserData();
        standIn.signUpAndIn("13915000012");
        FragmentActivity chat = Screens.open(DMBaseFragmentActivity02.newIntent(app, "fragment_group_list"));
        assertTrue(Screens.texts(chat).contains("暂无会话"));

        MainActivity main = Screens.open(MainActivity.newIntent(app));
        // shown searches nested fragments too, so the list fragment is found even when it sits
        // inside the main screen's tab fragment.
        RecyclerView list = (RecyclerView) shown(main, InvestentListFragment.class).getView().findViewById(R.id.id_RecyclerView);
        @SuppressWarnings("unchecked")
        BaseRecycerAdapter<Project> projects = (BaseRecycerAdapter<Project>) list.getAdapter();
        // A project with members "0" gets an empty tribe_id, and tapping its group view gives the
        // toast checked below. settle gives the adapter time to lay out the new row before
        // getChildAt(0) reads it.
        projects.setDataToAdapter(List.of(project("4", "0")));
        Screens.settle(300);
        list.getChildAt(0).findViewById(R.id.textView30).performClick();
        assertEquals("讨论组不存在", ShadowToast.getTextOfLatestToast());
        // With members "12" the tribe_id is "101", so the tap starts the group screen with
        // tribe_id 101 within 3000 ms.
        projects.setDataToAdapter(List.of(project("1", "12")));
        Screens.settle(300);
        list.getChildAt(0).findViewById(R.id.textView30).performClick();
        Intent group = Screens.nextStarted(3000);
        assertEquals(101L, group.getLongExtra("tribe_id", 0));
        assertTrue(Screens.texts(Screens.open(group)).contains("讨论组 101"));

        // Reopening the group list after the group was opened now lists that group.
        chat = Screens.open(DMBaseFragmentActivity02.newIntent(app, "fragment_group_list"));
        assertTrue(Screens.texts(chat).contains("讨论组 101"));
        // After sign-out the same screen shows the sign-in prompt instead of the groups.
        DMApplication.clearAllUserData();
        chat = Screens.open(DMBaseFragmentActivity02.newIntent(app, "fragment_group_list"));
        assertTrue(Screens.texts(chat).contains("登录后才能查看群组消息"));
    }

    @Test
    public void thePlainWebScreensLoadTheirPages() throws Exception {
        String url = "https://www.crowdfund.example/static/about_index";
        Activity normal = Screens.open(NormalWebActivity.newInstance(app, url, "关于我们"));
        assertTrue(Screens.webPage(normal).contains("<h1>关于合投</h1>"));
        assertTrue(Screens.texts(normal).contains("关于我们"));

        FragmentActivity home = Screens.open(HomeSampleActivity.newIntent(app));
        // The home sample screen shows HomePageFragment on start.
        assertTrue(shown(home, HomePageFragment.class).isVisible());

        WebpageFragment page = WebpageFragment.newInstance(url);
        // commitNow applies the replacement at once, so getView below is already created.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.main_view, page).commitNow();
        WebView web = (WebView) page.getView().findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The settings' user agent string must end with the app's markers, including the 1.3.0
        // version.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" branolor-android branolor-66 branolor-android-1.3.0"));
        // The fragment registers its bridge object under the name JSBridge, and that object
        // reports isAndroid true.
        assertTrue(((WebpageFragment.MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("JSBridge")).isAndroid());
        // The page has just loaded and has no back history, so onBackPressed returns false and
        // leaves back to the activity.
        assertFalse("back leaves a page without history", page.onBackPressed());
    }

    /**
     * The tests vary only extra.url and extra.needlogin; body.custom is always "news".
     */
    private static UMessage push(String url, String needLogin) throws Exception {
        return new UMessage(new JSONObject().put("body", new JSONObject().put("custom", "news"))
                .put("extra", new JSONObject().put("url", url).put("needlogin", needLogin)));
    }

    /** A project as the project list gets it; the id and group are the catalogue's. */
    private static Project project(String id, String members) {
        // members picks the group fields: "0" gives tribe_id "" and tribe_user_count "0", while
        // any other value gives tribe_id "101", so project("1", "12") has tribe_id "101" and a
        // count of "12".
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"project_name\":\"智能家居\",\"stage\":6,\"type\":\"1\","
                + "\"industry_name\":\"智能硬件\",\"need_fund\":\"5000000\",\"total_fund\":\"1200000\","
                + "\"tribe_id\":\"" + (members.equals("0") ? "" : "101") + "\",\"tribe_user_count\":\"" + members + "\"}", Project.class);
    }

    /**
     * Breadth-first search: child fragments are appended to all while the loop runs, and the size
     * is read again on each pass, so deeper levels are reached too. Null entries are skipped,
     * because isInstance is false for null and the child lookup checks for null. If no visible
     * fragment of the kind is found, it throws AssertionError.
     */
    private static Fragment shown(FragmentActivity screen, Class<? extends Fragment> kind) {
        // A copy, because the loop appends to the list it walks.
        List<Fragment> all = new ArrayList<>(screen.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment fragment = all.get(i);
            if (kind.isInstance(fragment) && fragment.isVisible()) {
                return fragment;
            }
            if (fragment != null && fragment.getChildFragmentManager().getFragments() != null) {
                all.addAll(fragment.getChildFragmentManager().getFragments());
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " shown");
    }
}
