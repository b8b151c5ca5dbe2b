/*
 * Checks what screens do once a user's access token has expired, with the rule's server given a
 * lifetime of 1500 ms. Each test signs a user in and sleeps past that lifetime. It then either
 * opens account settings, breaks the stored refresh token, or submits a form. Screen steps are
 * reused from `SignInJobsTest`, and `@Before` clears the stored user so each test starts signed
 * out.
 */
package cn.branolor.app.fragment.login;

import static cn.branolor.app.Screens.open;
import static cn.branolor.app.Screens.type;
import static cn.branolor.app.fragment.login.SignInJobsTest.accountSettings;
import static cn.branolor.app.fragment.login.SignInJobsTest.main;
import static cn.branolor.app.fragment.login.SignInJobsTest.tap;
import static cn.branolor.app.fragment.login.SignInJobsTest.text;
import static cn.branolor.app.fragment.login.SignInJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.login.LoginRegisterActivity;
import cn.branolor.app.singleton.DMApplication;

/** Access tokens that live 1.5 s: a screen's call after that is refreshed and sent again, or leads to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ExpiredTokenTest {

    @Rule
    public StandIn standIn = new StandIn(1500);

    @Before
    public void signedOut() {
        DMApplication.clearAllUserData();
    }

    @Test
    public void aScreenAfterTheTokenExpiredShowsTheServersDataWithARefreshedToken() throws Exception {
        standIn.signUpAndIn("13900000911");
        String token = DMApplication.getToken();
        // 1600 ms is past the 1500 ms lifetime given to the rule, so the next call uses an expired
        // token.
        Thread.sleep(1600);
        assertEquals("13900000911", text(accountSettings(main()), R.id.tv_phone));
        // The phone could be shown only after a successful call, and a different stored token
        // shows the refresh took place.
        assertNotEquals(token, DMApplication.getToken());
    }

    @Test
    public void aRefusedRefreshLeadsToTheLoginScreen() throws Exception {
        standIn.signUpAndIn("13900000912");
        // The stored refresh token is replaced by one the server does not know, so the refresh
        // after expiry is refused.
        DMApplication.setNewRefreshToken("unknown");
        Thread.sleep(1600);
        main();
        // The login screen may take a while to start after the failed refresh, so the wait is 3000
        // ms. The stored user is cleared as well.
        assertEquals(LoginRegisterActivity.class.getName(), Screens.nextStarted(3000).getComponent().getClassName());
        assertNull(DMApplication.getmMyselfUser());
    }

    @Test
    public void aFormSentWithAnExpiredTokenIsSentAgainAndShowsTheServersAnswer() throws Exception {
        standIn.signUpAndIn("13900000913");
        Activity account = accountSettings(main());
        tap(account, R.id.rela_account_password);
        Activity change = open(Screens.nextStarted(300));
        // The token expires while the form is open, between opening the screen and submitting it.
        Thread.sleep(1600);
        type(change, R.id.et_origin_pwd, "wrong12");
        type(change, R.id.et_new_pwd, "changed1");
        tap(change, R.id.btn_next);
        Screens.settle(1000);
        // "原密码错误" is the server's answer to the wrong old password, so it shows the form was sent
        // again with a fresh token and reached the server.
        assertEquals("原密码错误", toast());
    }
}
