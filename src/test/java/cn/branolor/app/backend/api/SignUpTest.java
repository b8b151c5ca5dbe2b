package cn.branolor.app.backend.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;

import cn.branolor.app.Screens;
import cn.branolor.app.backend.DMNetError;
import cn.branolor.app.model.Wrappers.UserAccountDetailWrapper;
import cn.branolor.app.model.Wrappers.UserMWrapper;
import cn.branolor.app.singleton.DMApplication;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0, 1500);
        server.start();
        System.setProperty("server_address", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        System.clearProperty("server_address");
        server.stop();
    }

    /** Waits for the reply of the app's request; an error other than the retry notice (1001) fails. */
    private static <T> T await(AtomicReference<Object> reply) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (reply.get() == null && System.currentTimeMillis() < end) {
            Screens.settle(50);
        }
        if (reply.get() instanceof VolleyError) {
            throw new AssertionError("request failed", (VolleyError) reply.get());
        }
        return (T) reply.get();
    }

    private static <T> Response.Listener<T> into(AtomicReference<Object> reply) {
        return reply::set;
    }

    private static Response.ErrorListener errorsInto(AtomicReference<Object> reply) {
        return error -> {
            if (!(error instanceof DMNetError && ((DMNetError) error).getStatusCode() == 1001)) {
                reply.set(error);
            }
        };
    }

    /** Signs a new user up with the code the server "delivers" on its console, then in, as the register screen does. */
    private void signUpAndIn(String mobile) throws InterruptedException {
        AtomicReference<Object> reply = new AtomicReference<>();
        PrintStream console = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            AppApi.getInstance().SendSMS(mobile, "register", into(reply), errorsInto(reply), this);
            await(reply);
        } finally {
            System.setOut(console);
        }
        String code = sms.toString().replaceAll("(?s).*: (\\d{6}).*", "$1");

        reply.set(null);
        UserApi.getInstance().register(mobile, "secret1", code, "tester", "", into(reply), errorsInto(reply), this);
        assertTrue(((UserMWrapper) await(reply)).getData().getOpenid().length() > 0);

        reply.set(null);
        UserApi.getInstance().signIn(mobile, "secret1", into(reply), errorsInto(reply), this);
        DMApplication.setmMyselfUser(((UserMWrapper) await(reply)).getData());
    }

    @Test
    public void aNewUserSignsUpAndInAndIsKnownToTheServer() throws Exception {
        signUpAndIn("13900000001");
        AtomicReference<Object> reply = new AtomicReference<>();
        UserApi.getInstance().getAccountDetail(DMApplication.getToken(), DMApplication.getmMyselfUser().getOpenid(),
                into(reply), errorsInto(reply), this);
        assertEquals("13900000001", ((UserAccountDetailWrapper) await(reply)).getData().getMobile());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        signUpAndIn("13900000002");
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
