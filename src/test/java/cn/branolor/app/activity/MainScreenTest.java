package cn.branolor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.login.LoginRegisterActivity;
import cn.branolor.app.fragment.homepage.HomePageFragment;
import cn.branolor.app.fragment.user.MeFragment;
import cn.branolor.app.helpers.DeviceDetector;
import cn.branolor.app.singleton.DMApplication;
import com.umeng.socialize.Config;
import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Label ids in tab order, so tapTab index 0 is tab01 and index 4 is tab05.
     */
    private static final int[] TAB_LABELS = {R.id.mainActi_tv_tab01, R.id.mainActi_tv_tab02, R.id.mainActi_tv_tab03,
            R.id.mainActi_tv_tab04, R.id.mainActi_tv_tab05};

    /** Taps a bottom tab as a person does: on the tab, whose label sits inside it. */
    static void tapTab(MainActivity main, int index) {
        ((View) main.findViewById(TAB_LABELS[index]).getParent()).performClick();
    }

    @Test
    public void signedInTheMainScreenRegistersTheDeviceOffersTheUpdateShowsTheUnreadBadgeAndTakesTheVerification() throws Exception {
        standIn.signUpAndIn("13900000701");
        JsonObject account = ServerState.user(standIn.server, "13900000701");
        account.addProperty("auth_status", "9");
        JsonObject unread = new JsonObject();
        unread.addProperty("noticeCnt", 2);
        account.add("unread", unread);
        // The catalogue now gives 1.4.0, while the device record shows the app reports 1.3.0, and
        // the update dialog checked below follows from that.
        ServerState.catalogue(standIn.server).getAsJsonObject("version").addProperty("version", "1.4.0");
        DMApplication.isShowUpdateDialog = true; // as a new process starts

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle(1500);
        // The server keeps the device registration under the device id, with the app version in
        // appv.
        assertEquals("1.3.0", ServerState.device(standIn.server, DeviceDetector.getUniquePsuedoID()).get("appv").getAsString());
        assertTrue(Config.dialog.isShowing());
        assertEquals("发现有最新版本，赶快去更新！", ((TextView) Config.dialog.findViewById(R.id.tv_tips)).getText().toString());
        // The two unread notices put the red point on.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_item_red_point).getVisibility());
        assertEquals("9", DMApplication.getmMyselfUser().getAuth_status());

        // Signed in, the fifth tab makes MeFragment current and visible.
        tapTab(main, 4);
        Screens.settle(500);
        assertTrue(main.getCurrentFragment() instanceof MeFragment);
        assertTrue(main.getCurrentFragment().isVisible());

        // A single back press only shows the toast and leaves the activity running.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void signedOutTheMeTabOpensTheLoginAndTheShownTabStaysCurrentAlsoAfterRecreation() throws Exception {
        // This test signs no one in, so the Me tab is handled as signed out.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tapTab(controller.get(), 2);
        Screens.settle(500);
        // Tapping Me while signed out starts LoginRegisterActivity and leaves the home fragment
        // from the tab tapped before as current.
        tapTab(controller.get(), 4);
        assertEquals(LoginRegisterActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().getCurrentFragment() instanceof HomePageFragment);

        // recreate destroys and rebuilds the activity; afterwards home is still current and
        // visible, and the tab labels' enabled states are as checked below.
        MainActivity main = controller.recreate().get();
        Screens.settle(500);
        assertTrue(main.getCurrentFragment() instanceof HomePageFragment);
        assertTrue(main.getCurrentFragment().isVisible());
        assertTrue(main.findViewById(R.id.mainActi_tv_tab03).isEnabled());
        assertFalse(main.findViewById(R.id.mainActi_tv_tab01).isEnabled());
    }
}
