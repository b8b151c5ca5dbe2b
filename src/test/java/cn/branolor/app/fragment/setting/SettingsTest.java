package cn.branolor.app.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.branolor.app.MeSteps;
import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.me.accreditation.MyAccreditationActivity;
import cn.branolor.app.activity.user.AuthPickActivity;
import cn.branolor.app.singleton.DMApplication;
import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Opens the Me tab and taps its settings row, returning the settings screen that tap starts.
     */
    private Activity settings() throws Exception {
        return MeSteps.tapAndOpen(MeSteps.meTab(), R.id.rela_my_setting);
    }

    @Test
    public void settingsOpenTheAccountSettingsAboutUsAndTheUsersAccreditation() throws Exception {
        standIn.signUpAndIn("13900020001");
        Activity settings = settings();
        assertTrue(Screens.texts(settings).contains("设置"));

        // The account page must show both the user's name and the mobile number used to sign up;
        // the whole text list is the failure message.
        List<String> account = Screens.texts(MeSteps.tapAndOpen(settings, R.id.rela_account_password));
        assertTrue(account.toString(), account.contains("tester") && account.contains("13900020001"));

        assertTrue(Screens.texts(MeSteps.tapAndOpen(settings, R.id.rela_about_app))
                .contains(RuntimeEnvironment.getApplication().getString(R.string.know_us_year_2014)));

        // A freshly signed-up user is neither real-name nor investor verified.
        Activity accreditation = MeSteps.tapAndOpen(settings, R.id.rela_account_my_renzheng);
        assertEquals("未认证", ((TextView) accreditation.findViewById(R.id.tv_relaname_auth)).getText().toString());
        assertEquals("未认证", ((TextView) accreditation.findViewById(R.id.tv_invester_auth)).getText().toString());
        accreditation.findViewById(R.id.rela_relaname_auth).performClick();
        assertEquals(AuthPickActivity.class.getName(), MeSteps.started().getComponent().getClassName());

        // Clearing the cache answers only with a toast.
        settings.findViewById(R.id.rela_clear_cache).performClick();
        assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsVerifiedWhileAwayOpenNoPickerOnReturn() throws Exception {
        standIn.signUpAndIn("13900020004");
        // The row's tap starts the accreditation screen; it is built from that intent by hand so
        // the test can pause and resume it.
        settings().findViewById(R.id.rela_account_my_renzheng).performClick();
        ActivityController<MyAccreditationActivity> accreditation =
                Robolectric.buildActivity(MyAccreditationActivity.class, MeSteps.started()).setup().visible();
        Screens.settle(1500);
        // The user becomes verified on the server while the screen stays open, so only a reload on
        // resume can show it.
        ServerState.verified(standIn.server, "13900020004");
        accreditation.pause().resume();
        Screens.settle(1500);
        assertEquals("已认证", ((TextView) accreditation.get().findViewById(R.id.tv_invester_auth)).getText().toString());
        accreditation.get().findViewById(R.id.rela_relaname_auth).performClick();
        accreditation.get().findViewById(R.id.rela_invester_auth).performClick();
        // A null next start within a second means neither verified row opened a picker.
        assertNull(Screens.nextStarted(1000));
    }

    @Test
    public void aMessageSettingIsKeptOnTheServerAndShownOnTheNextVisit() throws Exception {
        standIn.signUpAndIn("13900020002");
        Activity settings = settings();
        Activity messages = MeSteps.tapAndOpen(settings, R.id.rela_message_setting);
        CompoundButton silent = (CompoundButton) messages.findViewById(R.id.sw_no_disturb_mode);
        // Do-not-disturb starts off for a new user.
        assertFalse(silent.isChecked());
        silent.performClick();
        Screens.settle(1500);
        // The server stores the switched-on setting as the string "1" under message_setting.
        assertEquals("1", ServerState.user(standIn.server, "13900020002").getAsJsonObject("message_setting").get("silentMode").getAsString());

        // Opening the screen again from the same settings screen must load the stored state, with
        // push messages on by default.
        messages = MeSteps.tapAndOpen(settings, R.id.rela_message_setting);
        assertTrue(((CompoundButton) messages.findViewById(R.id.sw_no_disturb_mode)).isChecked());
        assertTrue(((CompoundButton) messages.findViewById(R.id.sw_message_push)).isChecked());
    }

    @Test
    public void aMessageSettingTheServerDoesNotTakeIsSwitchedBackOnceWithoutSendingAgain() throws Exception {
        standIn.signUpAndIn("13900020003");
        Activity messages = MeSteps.tapAndOpen(settings(), R.id.rela_message_setting);
        CompoundButton silent = (CompoundButton) messages.findViewById(R.id.sw_no_disturb_mode);
        String server = System.getProperty("server_address");
        System.setProperty("server_address", "http://127.0.0.1:1");
        try {
            silent.performClick();
            Screens.settle(2000);
            // Toasts are counted after the failure, then again after another wait; an equal count
            // shows that setting the switch back did not trigger a second failing send.
            int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
            Screens.settle(2000);
            assertEquals(toasts, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
        } finally {
            System.setProperty("server_address", server);
        }
        assertEquals("打开失败请重试", ShadowToast.getTextOfLatestToast());
        // After the failure both the switch and the locally kept user config are back to off.
        assertFalse(silent.isChecked());
        assertFalse(DMApplication.getuserConfig().isOpenNoDisturbMod());
    }
}
