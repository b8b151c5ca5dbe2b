package cn.branolor.app.fragment.user;

import static cn.branolor.app.StandIn.await;
import static cn.branolor.app.StandIn.errorsInto;
import static cn.branolor.app.StandIn.into;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import cn.branolor.app.MeSteps;
import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.activity.me.attention.MyAttentionProjectActivity;
import cn.branolor.app.activity.me.myinvestment.MyInvestmentActivity;
import cn.branolor.app.activity.user.AuthPickActivity;
import cn.branolor.app.activity.user.PersonalInfoActivity;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.singleton.DMApplication;
import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void theMeTabShowsTheSignedInUserOnItsFirstVisitAndOpensEachEntry() throws Exception {
        // A fresh user has no money, no score and the lowest level, so no wait-pay badge shows.
        standIn.signUpAndIn("13900010001");
        MainActivity main = MeSteps.meTab();
        assertEquals("tester", text(main, R.id.my_name));
        assertEquals("¥0.00", text(main, R.id.me_tv_money));
        assertEquals("0", text(main, R.id.me_tv_score));
        assertEquals("小白", text(main, R.id.me_tv_level_name));
        assertFalse(main.findViewById(R.id.tv_wait_pay_redpoint).isShown());

        // an unverified user's account row asks for verification
        main.findViewById(R.id.my_rl_account).performClick();
        assertEquals("请完成实名认证", ShadowToast.getTextOfLatestToast());
        // Verification is asked for by both a toast and the picker screen the row starts.
        assertOpens(AuthPickActivity.class, null, null);

        // Each entry holds a view id, the screen its tap starts, and an intent extra with its
        // expected value; a null extra skips the extra check.
        Object[][] entries = {
                {R.id.ll_myheader, PersonalInfoActivity.class, null, null},
                {R.id.my_avatar, WebPageActivity.class, null, null},
                {R.id.my_rl_score, WebPageActivity.class, null, null},
                {R.id.rela_my_invest, MyInvestmentActivity.class, "investment_type", "0"},
                {R.id.rela_confirm_deal, MyInvestmentActivity.class, "investment_type", "1"},
                {R.id.rela_wait_pay, MyInvestmentActivity.class, "investment_type", "2"},
                {R.id.rela_sign_deal, MyInvestmentActivity.class, "investment_type", "3"},
                {R.id.rela_change_stock, MyInvestmentActivity.class, "investment_type", "4"},
                {R.id.rela_after_invest, WebPageActivity.class, null, null},
                {R.id.rela_browse_history, DMBaseFragmentActivity02.class, "fragment_type", "fragment_browse_history"},
                {R.id.rela_browse_attention_project, MyAttentionProjectActivity.class, null, null},
                {R.id.rela_my_vipCenter, WebPageActivity.class, null, null},
                {R.id.iv_youduo, WebPageActivity.class, null, null},
                {R.id.rela_my_setting, DMBaseFragmentActivity02.class, "fragment_type", "fragment_setting"},
        };
        // Each tap is checked against the intent it started before the next tap, so order matters
        // only for reading the right intent.
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            assertOpens((Class<?>) entry[1], (String) entry[2], (String) entry[3]);
        }
    }

    @Test
    public void theMeTabsPagesShowTheUsersOwnStraightAfterSignIn() throws Exception {
        standIn.signUpAndIn("13900010004");
        // The investment placed below appears to need a delivery address on file first.
        ServerState.giveAddress(standIn.server, "13900010004");
        AtomicReference<Object> reply = new AtomicReference<>();
        // The follow-invest call goes through the app's own API; its success or error callback
        // stores the reply, which await then returns.
        ProjectApi.getInstance().postFollowInvest("2", "20000", "1", "0", "", 1, into(reply), errorsInto(reply), this);
        // Marking the returned investment paid is what lets the after-investment page list it.
        ServerState.markPaid(standIn.server, "13900010004", await(reply));
        MainActivity main = MeSteps.meTab();
        // Each entry pairs a view id with a fragment of the HTML its web page must contain.
        Object[][] pages = {
                {R.id.my_avatar, "<h1>tester</h1><p>小白</p>"},
                {R.id.my_rl_score, "积分：0"},
                {R.id.rela_my_vipCenter, "当前等级：小白"},
                {R.id.rela_after_invest, "<li>新能源汽车：20000 元</li>"},
                {R.id.iv_youduo, "<h1>合作服务</h1>"},
        };
        for (Object[] page : pages) {
            main.findViewById((Integer) page[0]).performClick();
            // The started intent is opened and its page's content read back, which also serves as
            // the failure message.
            String shown = Screens.webPage(Screens.open(MeSteps.started()));
            assertTrue(shown, shown.contains((String) page[1]));
        }
    }

    @Test
    public void eachBadgeCountsTheInvestmentsOfTheTabItOpens() throws Exception {
        standIn.signUpAndIn("13900010003");
        JsonArray investments = new JsonArray();
        // Five investments with these statuses are stored on the user; each badge counts those
        // belonging to its tab, so apply gives 1 and the two unpaid give 2.
        for (String status : new String[]{"apply", "unpaid", "unpaid", "paid", "cancelled"}) {
            JsonObject investment = new JsonObject();
            investment.addProperty("status", status);
            investments.add(investment);
        }
        ServerState.user(standIn.server, "13900010003").add("investments", investments);
        MainActivity main = MeSteps.meTab();
        assertEquals("1", text(main, R.id.tv_confirm_deal_redpoint));
        assertEquals("2", text(main, R.id.tv_wait_pay_redpoint));
        assertEquals("1", text(main, R.id.tv_change_stock_redpoint));
        // No stored status belongs to the sign tab, so its badge stays hidden instead of showing
        // 0.
        assertFalse(main.findViewById(R.id.tv_sign_deal_redpoint).isShown());
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedUntilPutOff() throws Exception {
        // The server's catalogue is given version 1.4.0, taken here as newer than the app's, so
        // the update dialog is offered.
        ServerState.catalogue(standIn.server).getAsJsonObject("version").addProperty("version", "1.4.0");
        // The global flag must be set, or no update dialog is offered at all.
        DMApplication.isShowUpdateDialog = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle(1500);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(Screens.withText(update.getWindow().getDecorView(), "发现有最新版本，赶快去更新！") != null);
        // Confirming opens the download address in a viewer through ACTION_VIEW.
        update.findViewById(R.id.tv_confirm).performClick();
        Intent site = MeSteps.started();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getDataString().endsWith("/img/download.png"));

        // Confirming left the flag set, so a second launch offers the dialog again; cancelling it
        // clears the flag.
        Robolectric.buildActivity(MainActivity.class).setup();
        Screens.settle(1500);
        update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.tv_cancel).performClick();
        assertFalse(update.isShowing());
        assertFalse(DMApplication.isShowUpdateDialog);
    }

    /**
     * Reads the next started intent and compares its target class, and when extra is not null also
     * that extra's string value.
     */
    private static void assertOpens(Class<?> screen, String extra, String value) throws InterruptedException {
        Intent started = MeSteps.started();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        if (extra != null) {
            assertEquals(value, started.getStringExtra(extra));
        }
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
