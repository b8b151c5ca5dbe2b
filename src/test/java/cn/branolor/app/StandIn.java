package cn.branolor.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.concurrent.atomic.AtomicReference;

import cn.branolor.app.backend.DMNetError;
import cn.branolor.app.backend.api.AppApi;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.model.user.UserM;
import cn.branolor.app.model.Wrappers.UserMWrapper;
import cn.branolor.app.singleton.DMApplication;
import server.StubServer;

/**
 * The stand-in server for a test: started on a free port before each test, the app pointed at it
 * (system property server_address), stopped after. Also signs a user up and in through the app's API classes.
 */
public class StandIn extends ExternalResource {

    private final long tokenLifetime;
    public StubServer server;

    public StandIn() {
        this(2 * 60 * 60 * 1000L);
    }

    public StandIn(long tokenLifetimeMillis) {
        tokenLifetime = tokenLifetimeMillis;
    }

    @Override
    protected void before() throws Exception {
        server = new StubServer(0, tokenLifetime);
        server.start();
        System.setProperty("server_address", "http://127.0.0.1:" + server.port());
        CookieHandler.setDefault(new CookieManager()); // the WebView's cookies, for the pages the tests fetch
    }

    @Override
    protected void after() {
        System.clearProperty("server_address");
        CookieHandler.setDefault(null);
        server.stop();
    }

    /** Waits for the reply of the app's request; an error other than the retry notice (1001) fails. */
    @SuppressWarnings("unchecked")
    public static <T> T await(AtomicReference<Object> reply) throws InterruptedException {
        Screens.until(() -> reply.get() != null, 10000);
        if (reply.get() instanceof VolleyError) {
            throw new AssertionError("request failed", (VolleyError) reply.get());
        }
        return (T) reply.get();
    }

    public static <T> Response.Listener<T> into(AtomicReference<Object> reply) {
        return reply::set;
    }

    public static Response.ErrorListener errorsInto(AtomicReference<Object> reply) {
        return error -> {
            if (!(error instanceof DMNetError && ((DMNetError) error).getStatusCode() == 1001)) {
                reply.set(error);
            }
        };
    }

    /** Runs an action that makes the server "send" an SMS and returns the code it printed on its console. */
    public static String smsCode(ThrowingRunnable send) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            send.run();
        } finally {
            System.setOut(console);
        }
        return sms.toString().replaceAll("(?s).*: (\\d{6}).*", "$1");
    }

    public interface ThrowingRunnable {
        void run() throws Exception;
    }

    /** Signs a new user up (password "secret1") with the code the server "delivers", then in; the app stores the user. */
    public UserM signUpAndIn(String mobile) throws Exception {
        AtomicReference<Object> reply = new AtomicReference<>();
        String code = smsCode(() -> {
            AppApi.getInstance().SendSMS(mobile, "register", into(reply), errorsInto(reply), this);
            await(reply);
        });
        reply.set(null);
        UserApi.getInstance().register(mobile, "secret1", code, "tester", "", into(reply), errorsInto(reply), this);
        await(reply);
        reply.set(null);
        UserApi.getInstance().signIn(mobile, "secret1", into(reply), errorsInto(reply), this);
        UserM user = ((UserMWrapper) await(reply)).getData();
        DMApplication.setmMyselfUser(user);
        return user;
    }
}
