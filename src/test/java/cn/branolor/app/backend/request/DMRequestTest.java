/*
 * Feeds hand-made JSON bodies straight into DMRequest and DMListRequest parsing, with no network
 * or request queue involved. It checks how status, info and data turn into a result, a null or a
 * DMNetError. Each body is wrapped as a UTF-8 JSON NetworkResponse so the Chinese info text
 * decodes intact.
 */
package cn.branolor.app.backend.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import cn.branolor.app.backend.DMNetError;
import cn.branolor.app.model.Wrappers.UserMWrapper;
import cn.branolor.app.model.base.DMListReqRetWrapper;
import cn.branolor.app.model.message.MessageNoticeM;

/** The reply protocol {status, info, data} as DMRequest reads it for every screen. */
@RunWith(RobolectricTestRunner.class)
public class DMRequestTest {

    private static NetworkResponse reply(String body) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return new NetworkResponse(body.getBytes(StandardCharsets.UTF_8), headers);
    }

    /**
     * The URL and the no-op listeners only satisfy the constructor. parseNetworkResponse is called
     * directly, so nothing is sent, and the returned Response holds either a result or an error.
     */
    private static <T> Response<T> parse(Class<T> kind, String body) {
        DMRequest<T> request = new DMRequest<>(Request.Method.GET, "https://app.example/x", kind, new HashMap<>(),
                response -> { }, error -> { });
        return request.parseNetworkResponse(reply(body));
    }

    private static DMListReqRetWrapper<MessageNoticeM> parseList(String body) {
        DMListRequest<MessageNoticeM> request = new DMListRequest<>(Request.Method.GET, "https://app.example/x",
                MessageNoticeM.class, new HashMap<>(), response -> { }, error -> { });
        // Unlike parse, this returns the result alone, since the list cases tested here either
        // succeed or come back empty.
        return request.parseNetworkResponse(reply(body)).result;
    }

    @Test
    public void successMapsDataOntoTheWrapperAndAnEmptyStatus2GivesNull() {
        UserMWrapper user = parse(UserMWrapper.class, "{\"status\":1,\"info\":\"\",\"data\":{\"openid\":\"o1\",\"access_token\":\"t\"}}").result;
        assertEquals("o1", user.getData().getOpenid());
        // A quoted status "1" also counts as success. For a String result, the data "007" comes
        // back as "7", as this assertion pins down.
        assertEquals("7", parse(String.class, "{\"status\":\"1\",\"info\":\"\",\"data\":\"007\"}").result);
        // Status 2 with empty data is neither an error nor a value: both error and result are
        // null.
        Response<UserMWrapper> empty = parse(UserMWrapper.class, "{\"status\":2,\"info\":\"\",\"data\":\"\"}");
        assertNull(empty.error);
        assertNull(empty.result);
    }

    @Test
    public void errorStatusesCarryInfoOrForStatus13TheData() {
        // For status 0, the status becomes the error's code and info becomes its message.
        DMNetError error = (DMNetError) parse(String.class, "{\"status\":0,\"info\":\"验证码错误\",\"data\":\"\"}").error;
        assertEquals(0, error.getStatusCode());
        assertEquals("验证码错误", error.getMessage());
        // Status 13 takes its message from data instead, so the "x" in info does not appear.
        error = (DMNetError) parse(String.class, "{\"status\":13,\"info\":\"x\",\"data\":\"已投资\"}").error;
        assertEquals(13, error.getStatusCode());
        assertEquals("已投资", error.getMessage());
    }

    @Test
    public void aListPageGivesItsItemsAndTheTotalAndAnEmptyStatusNoItems() {
        // The total comes from data.page.total_count, 12 here, independent of the two items in
        // data.list.
        DMListReqRetWrapper<MessageNoticeM> page = parseList("{\"status\":1,\"info\":\"\",\"data\":{\"page\":{\"total_count\":12},"
                + "\"list\":[{\"title\":\"a\"},{\"title\":\"b\"}]}}");
        assertEquals(12, page.getTotal());
        assertEquals("b", page.getDataList().get(1).getTitle());
        // An empty status 2 page gives an empty list rather than null, so its size can be read
        // directly.
        assertEquals(0, parseList("{\"status\":2,\"info\":\"\",\"data\":\"\"}").getDataList().size());
    }
}
