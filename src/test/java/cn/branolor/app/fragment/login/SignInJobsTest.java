/*
 * Walks sign-up, sign-in, password reset, sign-out, password change and phone change through the
 * app's screens against the rule's server. The static helpers start at the main screen and the Me
 * tab, type into fields and tap. After each tap a short pause lets the toast or next screen be
 * read. `ExpiredTokenTest` reuses them. Users made with `signUpAndIn` sign in with "secret1" in
 * these tests. Results are checked through toasts, stored user state, intents started in order
 * and, for sign-out, a direct call to the server.
 */
package cn.branolor.app.fragment.login;

import static cn.branolor.app.Screens.open;
import static cn.branolor.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.activity.login.LoginRegisterActivity;
import cn.branolor.app.activity.user.AuthPickActivity;
import cn.branolor.app.fragment.user.MeFragment;
import cn.branolor.app.singleton.DMApplication;

/** Login/register screen, register, sign in, forgotten password, as a user meets them from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** The app keeps the signed-in user in a static field, which outlives a test: each test starts signed out. */
    @Before
    public void signedOut() {
        DMApplication.clearAllUserData();
    }

    /**
     * Shared with `ExpiredTokenTest`; opens a fresh main screen from its own intent.
     */
    static MainActivity main() throws Exception {
        return open(MainActivity.newIntent(RuntimeEnvironment.getApplication()));
    }

    /** Taps the Me tab of the bottom bar; returns the activity it starts, if any. */
    static Intent tapMe(MainActivity main) throws Exception {
        // The click goes to the container of the tab's icon, the whole tab.
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.mainActi_iv_tab05).getParent();
        // Waiting up to 300 ms for a started activity means a signed-in user, who starts none,
        // gets null back.
        bar.performClick();
        return Screens.nextStarted(300);
    }

    static void tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        // The pause after every tap lets toasts and started screens appear before the test reads
        // them.
        Screens.settle(300);
    }

    /** Types the mobile, taps "get code" and returns the code the server "sent". */
    static String getCode(Activity screen, int mobileField, String mobile, int button) throws Exception {
        // A null mobile skips typing, and the field id is then unused. The phone-change screen
        // uses this, since its field is already filled.
        if (mobile != null) {
            type(screen, mobileField, mobile);
        }
        return StandIn.smsCode(() -> tap(screen, button));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Activity loginScreen(MainActivity main) throws Exception {
        // Signed out, the Me tab starts the login screen instead of showing the Me fragment.
        Intent login = tapMe(main);
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        return open(login);
    }

    static void signIn(Activity login, String mobile, String password) throws Exception {
        type(login, R.id.et_login_uid, mobile);
        type(login, R.id.et_login_password, password);
        tap(login, R.id.btn_login_ok);
    }

    @Test
    public void aNewUserRegistersFromTheMeTabAndIsSignedIn() throws Exception {
        Activity login = loginScreen(main());
        tap(login, R.id.id_tv_register);
        // With no phone typed, "get code" only shows a toast.
        tap(login, R.id.btn_register_get_code);
        assertEquals("请输入手机号码", toast());

        String code = getCode(login, R.id.et_register_phone, "13900000901", R.id.btn_register_get_code);
        assertEquals("验证码已发送", toast());
        // After a code is sent the button shows a countdown ending in "s".
        assertTrue(((TextView) login.findViewById(R.id.btn_register_get_code)).getText().toString().endsWith("s"));
        type(login, R.id.et_register_code_input, code);
        type(login, R.id.et_register_username, "alice");
        type(login, R.id.et_register_password, "secret9");
        tap(login, R.id.btn_register_ok);

        // Registering both signs the user in and finishes the login screen. The next screen may
        // take up to 3000 ms to start.
        Intent next = Screens.nextStarted(3000);
        assertEquals(AuthPickActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("alice", DMApplication.getmMyselfUser().getNickname());
        assertTrue(DMApplication.getToken().length() > 0);
    }

    /** A user the server knows, signed out on the device. */
    private void signedUpUser(String mobile) throws Exception {
        standIn.signUpAndIn(mobile);
        DMApplication.clearAllUserData();
    }

    @Test
    public void aKnownUserSignsInAndTheMeTabThenOpensWithoutTheLoginScreen() throws Exception {
        signedUpUser("13900000902");
        MainActivity main = main();
        Activity login = loginScreen(main);
        // An empty form is refused before anything is sent to the server.
        tap(login, R.id.btn_login_ok);
        assertEquals("账号或者密码没有填写", toast());
        signIn(login, "13900000902", "wrong12");
        assertEquals("用户名或密码错误", toast());
        assertNull(DMApplication.getmMyselfUser());

        signIn(login, "13900000902", "secret1");
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        assertTrue(DMApplication.getToken().length() > 0);
        // A null result means the Me tab started no screen and showed the Me fragment instead.
        assertNull(tapMe(main));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MeFragment.class.getName()).isVisible());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndOnlyTheNewOneSignsIn() throws Exception {
        signedUpUser("13900000903");
        Activity login = loginScreen(main());
        tap(login, R.id.tv_forget);
        Activity forget = open(Screens.nextStarted(300));
        String code = getCode(forget, R.id.et_forger_phone, "13900000903", R.id.btn_forger_get_code);
        // The wrong code always differs from the real one: if the server sent "000000", "111111"
        // is typed, otherwise "000000".
        type(forget, R.id.et_forger_code, code.equals("000000") ? "111111" : "000000");
        type(forget, R.id.et_forger_password, "newpass");
        tap(forget, R.id.btn_forget_ok);
        assertEquals("验证码错误", toast());
        type(forget, R.id.et_forger_code, code);
        tap(forget, R.id.btn_forget_ok);
        assertEquals("修改密码成功", toast());
        assertTrue(forget.isFinishing());

        // After the reset the old "secret1" is refused and only the new password signs in.
        signIn(login, "13900000903", "secret1");
        assertEquals("用户名或密码错误", toast());
        signIn(login, "13900000903", "newpass");
        assertEquals("登录成功", toast());
    }

    /** From the main screen of a signed-in user: Me tab, settings row; returns the settings screen. */
    static Activity settings(MainActivity main) throws Exception {
        assertNull(tapMe(main));
        main.findViewById(R.id.rela_my_setting).performClick();
        return open(Screens.nextStarted(300));
    }

    static Activity accountSettings(MainActivity main) throws Exception {
        tap(settings(main), R.id.rela_account_password);
        return open(Screens.nextStarted(300));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void signingOutClearsTheUserAndTheServerRefusesTheOldToken() throws Exception {
        standIn.signUpAndIn("13900000904");
        String token = DMApplication.getToken();
        MainActivity main = main();
        tap(settings(main), R.id.rela_log_out);
        assertEquals("退出成功", toast());
        assertNull(DMApplication.getmMyselfUser());
        // Signing out starts the main screen again, and from there the Me tab leads to the login
        // screen.
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(300).getComponent().getClassName());
        assertEquals(LoginRegisterActivity.class.getName(), tapMe(main()).getComponent().getClassName());
        // The old token is sent by a plain GET that bypasses the app. The check therefore tests
        // only how the server answers it.
        assertTrue(get("/user/detail/get?access_token=" + token).contains("\"status\":9"));
    }

    @Test
    public void aChangedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        standIn.signUpAndIn("13900000905");
        Activity account = accountSettings(main());
        assertEquals("13900000905", text(account, R.id.tv_phone));
        tap(account, R.id.rela_account_password);
        Activity change = open(Screens.nextStarted(300));
        type(change, R.id.et_new_pwd, "changed1");
        tap(change, R.id.btn_next);
        assertEquals("请填写原密码", toast());
        type(change, R.id.et_origin_pwd, "wrong12");
        tap(change, R.id.btn_next);
        assertEquals("原密码错误", toast());
        type(change, R.id.et_origin_pwd, "secret1");
        tap(change, R.id.btn_next);
        // Confirming the change in the dialog clears the user. It then starts two screens, login
        // first and the main screen second, as the two waits below expect.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_continue).performClick();
        Screens.settle(500);
        assertNull(DMApplication.getmMyselfUser());
        Intent login = Screens.nextStarted(300);
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(300).getComponent().getClassName());
        Activity screen = open(login);
        signIn(screen, "13900000905", "secret1");
        assertEquals("用户名或密码错误", toast());
        signIn(screen, "13900000905", "changed1");
        assertEquals("登录成功", toast());
    }

    @Test
    public void thePhoneIsChangedInTwoStepsAndAccountSettingsShowTheNewOne() throws Exception {
        standIn.signUpAndIn("13900000906");
        MainActivity main = main();
        tap(accountSettings(main), R.id.rela_phone);
        Activity phone = open(Screens.nextStarted(300));
        assertEquals("13900000906", text(phone, R.id.et_forger_phone));
        // The code goes to the current phone already in the field, so no mobile is typed.
        String oldCode = getCode(phone, 0, null, R.id.btn_forger_get_code);
        tap(phone, R.id.btn_forget_ok);
        assertEquals("请输入验证码", toast());
        type(phone, R.id.et_forger_code, oldCode);
        tap(phone, R.id.btn_forget_ok);
        assertEquals("验证手机成功", toast());

        // The second step sends a code to the new number, which is submitted with the code and the
        // account password.
        String newCode = getCode(phone, R.id.et_forger_phone, "13900000907", R.id.btn_forger_get_code);
        type(phone, R.id.et_forger_code, newCode);
        type(phone, R.id.et_password, "secret1");
        tap(phone, R.id.btn_forget_ok);
        assertEquals("修改手机成功", toast());
        assertTrue(phone.isFinishing());
        // Account settings are opened again from the same main screen and show the phone the
        // server now holds.
        assertEquals("13900000907", text(accountSettings(main), R.id.tv_phone));
    }

    /** A plain GET to the stand-in server, as the app would send it. */
    static String get(String path) throws Exception {
        // The server's base address comes from the `server_address` system property. The whole
        // answer is read and decoded as UTF-8.
        try (java.io.InputStream in = new java.net.URL(System.getProperty("server_address") + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
