package cn.branolor.app.backend.api;

import static cn.branolor.app.StandIn.await;
import static cn.branolor.app.StandIn.errorsInto;
import static cn.branolor.app.StandIn.into;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import cn.branolor.app.StandIn;
import cn.branolor.app.model.Wrappers.UserAccountDetailWrapper;
import cn.branolor.app.singleton.DMApplication;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Rule
    public StandIn standIn = new StandIn(1500);

    @Test
    public void aNewUserSignsUpAndInAndIsKnownToTheServer() throws Exception {
        standIn.signUpAndIn("13900000001");
        // The reply or the error lands in this reference. A stored error would fail the cast below
        // rather than the equality.
        AtomicReference<Object> reply = new AtomicReference<>();
        UserApi.getInstance().getAccountDetail(DMApplication.getToken(), DMApplication.getmMyselfUser().getOpenid(),
                into(reply), errorsInto(reply), this);
        assertEquals("13900000001", ((UserAccountDetailWrapper) await(reply)).getData().getMobile());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        standIn.signUpAndIn("13900000002");
        // The token is saved before the wait, so the stale value is the one sent and can be
        // compared with the token held after the retry.
        String token = DMApplication.getToken();
        Thread.sleep(1600);
        AtomicReference<Object> reply = new AtomicReference<>();
        UserApi.getInstance().getAccountDetail(token, DMApplication.getmMyselfUser().getOpenid(),
                into(reply), errorsInto(reply), this);
        assertEquals("13900000002", ((UserAccountDetailWrapper) await(reply)).getData().getMobile());
        assertNotEquals(token, DMApplication.getToken());
        assertTrue(DMApplication.getToken().length() > 0);
    }
}
