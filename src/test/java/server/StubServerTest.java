package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServerTest {

    private StubServer server;

    private JsonObject post(String path, String... pairs) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Sends a code as the app does and reads it off the console, where the SMS gateway "delivers" it. */
    private String smsCode(String mobile, String type) throws IOException {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals(1, post("/sms/send", "mobile", mobile, "type", type).get("status").getAsInt());
        } finally {
            System.setOut(console);
        }
        return printed.toString().replaceAll("(?s).*: (\\d{6}).*", "$1");
    }

    private JsonObject register(String mobile, String password) throws IOException {
        return post("/user/register", "mobile", mobile, "password", password, "code", smsCode(mobile, "register"), "username", "u");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void registrationNeedsTheCodeSentToThatMobileAndSignInThePassword() throws IOException {
        server = new StubServer(0);
        server.start();
        String code = smsCode("13800000001", "register");
        String wrong = code.equals("000000") ? "000001" : "000000";
        assertEquals(0, post("/user/register", "mobile", "13800000001", "password", "secret1", "code", wrong).get("status").getAsInt());
        assertEquals(0, post("/user/register", "mobile", "13800000002", "password", "secret1", "code", code).get("status").getAsInt());
        assertEquals(1, post("/user/register", "mobile", "13800000001", "password", "secret1", "code", code).get("status").getAsInt());
        // the code is used up, and the mobile is taken now
        assertEquals(0, post("/user/register", "mobile", "13800000001", "password", "secret1", "code", code).get("status").getAsInt());

        assertEquals(0, post("/login", "uid", "13800000001", "pwd", "secret2").get("status").getAsInt());
        JsonObject user = post("/login", "uid", "13800000001", "pwd", "secret1");
        assertEquals(1, user.get("status").getAsInt());
        assertEquals("13800000001", user.getAsJsonObject("data").get("mobile").getAsString());
    }

    @Test
    public void anExpiredTokenAnswers8AndARefreshGivesANewOneUntilSignOut() throws Exception {
        server = new StubServer(0, 1000);
        server.start();
        JsonObject user = register("13800000003", "secret1").getAsJsonObject("data");
        String access = user.get("access_token").getAsString();
        String refresh = user.get("refresh_token").getAsString();
        assertEquals(1, post("/user/detail/get", "access_token", access).get("status").getAsInt());
        Thread.sleep(1100);
        assertEquals(8, post("/user/detail/get", "access_token", access).get("status").getAsInt());
        assertEquals(9, post("/user/detail/get", "access_token", "nobody").get("status").getAsInt());

        JsonObject tokens = post("/refreshtoken", "refresh_token", refresh).getAsJsonObject("data");
        assertNotEquals(access, tokens.get("access_token").getAsString());
        assertEquals(1, post("/user/detail/get", "access_token", tokens.get("access_token").getAsString()).get("status").getAsInt());
        String again = post("/refreshtoken", "refresh_token", refresh).getAsJsonObject("data").get("access_token").getAsString();
        assertEquals(1, post("/logout", "access_token", again, "refresh_token", refresh).get("status").getAsInt());
        assertEquals(0, post("/refreshtoken", "refresh_token", refresh).get("status").getAsInt());
    }

    @Test
    public void aPageHoldsTheItemsOfTheIndexAskedForAndTheTotal() {
        JsonArray all = new JsonArray();
        for (int i = 0; i < 25; i++) {
            all.add(i);
        }
        Map<String, String> params = new HashMap<>();
        params.put("index", "3");
        params.put("pageSize", "10");
        JsonObject data = StubServer.page(all, new StubServer.Call(params, "h", new byte[0], "")).getAsJsonObject("data");
        assertEquals(25, data.getAsJsonObject("page").get("total_count").getAsInt());
        assertEquals("[20,21,22,23,24]", data.get("list").toString());
    }
}
