/*
 * Part of the stand-in backend (see StubServer): the app-level and sign-in calls, uploads.
 */
package server;

import static server.StubServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class AppRoutes {

    private AppRoutes() {
    }

    static void register(StubServer s) {
        s.route("/app/splashlist", call -> {
            JsonArray list = new JsonArray();
            for (var item : s.catalogue().getAsJsonArray("splash")) {
                JsonObject splash = item.getAsJsonObject().deepCopy();
                splash.addProperty("url", call.url(splash.get("url").getAsString()));
                list.add(splash);
            }
            return StubServer.ok(list);
        });
        s.route("/register", call -> {
            if (call.get("did").isEmpty()) {
                return StubServer.fail(0, "设备号为空");
            }
            JsonObject device = new JsonObject();
            for (String key : new String[]{"did", "type", "appnm", "appv", "sysv"}) {
                device.addProperty(key, call.get(key));
            }
            s.devices.put(call.get("did"), device);
            return StubServer.ok("");
        });
        s.route("/appinfo/lastest", call -> {
            JsonObject version = s.catalogue().getAsJsonObject("version").deepCopy();
            version.addProperty("url", call.url(version.get("url").getAsString()));
            return StubServer.ok(version);
        });
        s.route("/sms/send", call -> {
            String mobile = call.get("mobile");
            String type = call.get("type");
            if (!mobile.matches("1\\d{10}")) {
                return StubServer.fail(0, "手机号格式不正确");
            }
            boolean known = s.users.containsKey(mobile);
            if ("register".equals(type) && known) {
                return StubServer.fail(0, "该手机号已注册");
            }
            if ("forgetpwd".equals(type) && !known) {
                return StubServer.fail(0, "该手机号未注册");
            }
            return sent(s, mobile, type);
        });
        s.userRoute("/sms/send2", call -> {
            String mobile = call.get("mobile");
            if (!mobile.matches("1\\d{10}")) {
                return StubServer.fail(0, "手机号格式不正确");
            }
            if (s.users.containsKey(mobile)) {
                return StubServer.fail(0, "该手机号已注册");
            }
            return sent(s, mobile, call.get("type"));
        });
        s.userRoute("/sms/send3", call -> sent(s, call.user.get("mobile").getAsString(), call.get("type")));
        s.route("/user/register", call -> {
            String mobile = call.get("mobile");
            if (s.users.containsKey(mobile)) {
                return StubServer.fail(0, "该手机号已注册");
            }
            if (call.get("password").length() < 6) {
                return StubServer.fail(0, "密码至少6位");
            }
            if (!s.takeSmsCode(mobile, "register", call.get("code"))) {
                return StubServer.fail(0, "验证码错误");
            }
            JsonObject user = new JsonObject();
            user.addProperty("openid", s.token());
            user.addProperty("mobile", mobile);
            user.addProperty("username", call.get("username").isEmpty() ? mobile : call.get("username"));
            user.addProperty("password", call.get("password"));
            user.addProperty("auth_status", "0");
            user.addProperty("qa_status", "0");
            user.addProperty("nickname", user.get("username").getAsString());
            user.addProperty("photo_url", "");
            s.users.put(mobile, user);
            return StubServer.ok(session(s, user));
        });
        s.route("/login", call -> {
            // the account is the mobile or the user name (registering signs in with the name)
            JsonObject user = s.users.containsKey(call.get("uid")) ? s.users.get(call.get("uid")) : named(s, call.get("uid"), call.get("pwd"));
            if (user == null || !user.get("password").getAsString().equals(call.get("pwd"))) {
                return StubServer.fail(0, "用户名或密码错误");
            }
            return StubServer.ok(session(s, user));
        });
        s.route("/refreshtoken", call -> {
            JsonObject user = s.refresh(call.get("refresh_token"));
            if (user == null) {
                // not 8 or 9: the app would refresh again; any other status sends it to the login screen
                return StubServer.fail(0, "登录信息已过期，请重新登录");
            }
            JsonObject tokens = new JsonObject();
            tokens.add("access_token", user.get("access_token"));
            tokens.add("refresh_token", user.get("refresh_token"));
            return StubServer.ok(tokens);
        });
        s.userRoute("/logout", call -> {
            s.dropTokens(call.get("access_token"), call.get("refresh_token"));
            return StubServer.ok(new JsonObject());
        });
        s.route("/user/forgetpwd", call -> {
            JsonObject user = s.users.get(call.get("mobile"));
            if (user == null) {
                return StubServer.fail(0, "该手机号未注册");
            }
            if (call.get("password").length() < 6) {
                return StubServer.fail(0, "密码至少6位");
            }
            if (!s.takeSmsCode(call.get("mobile"), "forgetpwd", call.get("code"))) {
                return StubServer.fail(0, "验证码错误");
            }
            user.addProperty("password", call.get("password"));
            return StubServer.ok("");
        });
        s.userRoute("/user/modifypwd", call -> {
            if (!call.user.get("password").getAsString().equals(call.get("oldPassword"))) {
                return StubServer.fail(0, "原密码错误");
            }
            if (call.get("password").length() < 6) {
                return StubServer.fail(0, "密码至少6位");
            }
            call.user.addProperty("password", call.get("password"));
            return StubServer.ok("");
        });
        s.userRoute("/user/mobile/verify", call -> {
            String mobile = call.user.get("mobile").getAsString();
            if (!mobile.equals(call.get("mobile")) || !s.takeSmsCode(mobile, "oldmobile", call.get("code"))) {
                return StubServer.fail(0, "验证码错误");
            }
            call.user.addProperty("mobile_verified", call.get("code"));
            return StubServer.ok("");
        });
        s.userRoute("/user/mobile/modify", call -> {
            JsonObject user = call.user;
            String oldMobile = user.get("mobile").getAsString();
            String mobile = call.get("mobile");
            if (!oldMobile.equals(call.get("oldMobile")) || !user.has("mobile_verified")
                    || !user.get("mobile_verified").getAsString().equals(call.get("oldCode"))) {
                return StubServer.fail(0, "请先验证原手机号");
            }
            if (!user.get("password").getAsString().equals(call.get("password"))) {
                return StubServer.fail(0, "密码错误");
            }
            if (s.users.containsKey(mobile) || !s.takeSmsCode(mobile, "newmobile", call.get("code"))) {
                return StubServer.fail(0, "验证码错误");
            }
            user.remove("mobile_verified");
            user.addProperty("mobile", mobile);
            s.users.remove(oldMobile);
            s.users.put(mobile, user);
            s.moveTokens(oldMobile, mobile);
            return StubServer.ok("");
        });
        s.userRoute("/user/detail/get", call -> {
            JsonObject user = call.user;
            JsonObject detail = new JsonObject();
            detail.add("username", user.get("username"));
            detail.add("mobile", user.get("mobile"));
            detail.add("authStatus", user.get("auth_status"));
            detail.addProperty("realname", text(user, "realname"));
            detail.addProperty("idcard", text(user, "idcard"));
            detail.add("qaStatus", user.get("qa_status"));
            return StubServer.ok(detail);
        });
        s.userRoute("/user/detailinfo/get", call -> StubServer.ok(info(call.user)));
        s.route("/messagecnt/get", call -> {
            JsonObject user = s.optionalUser(call);
            JsonObject unread = user != null ? MessageRoutes.unread(s, user) : new JsonObject();
            JsonObject counts = new JsonObject();
            int total = 0;
            for (String key : new String[]{"commentCnt", "noticeCnt", "pjAfterNowsCnt", "pjNewsCnt"}) {
                int count = unread.has(key) ? unread.get(key).getAsInt() : 0;
                counts.addProperty(key, count);
                total += count;
            }
            counts.addProperty("totalCnt", total);
            return StubServer.ok(counts);
        });
        s.userRoute("/once/get", call -> StubServer.ok(s.token()));
        s.route("/qiniu/public", call -> upload(s, call, false));
        s.route("/file/upload", call -> upload(s, call, false));
        s.route("/qiniu/private", call -> upload(s, call, true));
    }

    /** The user of a user name and password, or null. */
    private static JsonObject named(StubServer s, String username, String password) {
        for (JsonObject user : s.users.values()) {
            if (user.get("username").getAsString().equals(username) && user.get("password").getAsString().equals(password)) {
                return user;
            }
        }
        return null;
    }
    /** The user's personal information, with the nickname and photo of the account. */
    static JsonObject info(JsonObject user) {
        if (!user.has("info")) {
            JsonObject info = new JsonObject();
            for (String key : new String[]{"describe", "company", "position", "email", "investIdea", "birthday",
                    "provinceName", "cityName"}) {
                info.addProperty(key, "");
            }
            for (String key : new String[]{"gender", "province", "city"}) {
                info.addProperty(key, 0);
            }
            user.add("info", info);
        }
        JsonObject info = user.getAsJsonObject("info");
        info.add("nickname", user.get("nickname"));
        info.add("photoUrl", user.get("photo_url"));
        return info;
    }

    private static JsonObject sent(StubServer s, String mobile, String type) {
        s.newSmsCode(mobile, type);
        JsonObject data = new JsonObject();
        data.addProperty("mobile", mobile);
        return StubServer.ok(data);
    }

    /** The user as the app keeps it after signing in: no password, new tokens. */
    private static JsonObject session(StubServer s, JsonObject user) {
        JsonObject copy = s.issueTokens(user).deepCopy();
        copy.remove("password");
        copy.remove("mobile_verified");
        copy.remove("info");
        copy.remove("unread");
        return copy;
    }

    /** Stores the multipart field "file"; the private buckets answer the URL inside a JSON string. */
    private static JsonObject upload(StubServer s, StubServer.Call call, boolean inner) {
        String type = call.contentType;
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return StubServer.fail(0, "没有文件");
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(boundary)) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).contains("name=\"file\"")) {
                continue;
            }
            String head = part.substring(0, end);
            String name = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            String content = part.substring(end + 4, part.length() - 2);
            String url = s.store(call, content.getBytes(StandardCharsets.ISO_8859_1), head.contains("filename=") ? name : "");
            if (!inner) {
                return StubServer.ok(url);
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            return StubServer.ok(data.toString());
        }
        return StubServer.fail(0, "没有文件");
    }
}
