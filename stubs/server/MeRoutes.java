/*
 * Part of the stand-in backend (see StubServer): the Me tab's summary, message settings, feedback,
 * shipping addresses and changes to the personal information, all kept on the signed-in user.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class MeRoutes {

    private MeRoutes() {
    }

    static void register(StubServer s) {
        s.userRoute("/user/totalinfo", call -> {
            JsonObject user = call.user;
            JsonObject me = new JsonObject();
            me.add("authStatus", user.get("auth_status"));
            me.add("photoUrl", user.get("photo_url"));
            me.add("nickname", user.get("nickname"));
            JsonObject data = new JsonObject();
            data.add("user", me);
            data.add("project", InvestRoutes.counters(user));
            data.add("account", account(s, user));
            return StubServer.ok(data);
        });
        s.userRoute("/im/pushmsg/set", call -> {
            JsonObject setting = json(call.get("postParams"));
            if (setting == null || !setting.has("msgSwitch") || !setting.has("silentMode")) {
                return StubServer.fail(0, "参数错误");
            }
            call.user.add("message_setting", setting);
            return StubServer.ok("");
        });
        s.userRoute("/user/feedback", call -> {
            if (call.get("content").isEmpty()) {
                return StubServer.fail(0, "请输入内容");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("content", call.get("content"));
            feedback.addProperty("url", call.get("url"));
            feedback.addProperty("contact", call.get("contact"));
            list(call.user, "feedback").add(feedback);
            return StubServer.ok("");
        });
        s.userRoute("/user/address/get", call -> StubServer.ok(list(call.user, "addresses")));
        s.userRoute("/user/address/add", call -> {
            JsonObject given = json(call.get("postParams"));
            String wrong = checkAddress(s, given);
            if (wrong != null) {
                return StubServer.fail(0, wrong);
            }
            JsonArray addresses = list(call.user, "addresses");
            int id = call.user.has("address_seq") ? call.user.get("address_seq").getAsInt() + 1 : 1;
            call.user.addProperty("address_seq", id);
            JsonObject address = new JsonObject();
            address.addProperty("id", String.valueOf(id));
            address.addProperty("status", addresses.size() == 0 ? "1" : "0");
            fill(s, address, given);
            addresses.add(address);
            return StubServer.ok("");
        });
        s.userRoute("/user/address/modify", call -> {
            JsonObject given = json(call.get("postParams"));
            JsonObject address = given == null ? null : find(call.user, text(given, "id"));
            if (address == null) {
                return StubServer.fail(0, "地址不存在");
            }
            JsonObject changed = address.deepCopy();
            for (Map.Entry<String, JsonElement> entry : given.entrySet()) {
                changed.add(entry.getKey(), entry.getValue());
            }
            String wrong = checkAddress(s, changed);
            if (wrong != null) {
                return StubServer.fail(0, wrong);
            }
            if ("1".equals(text(given, "status"))) {
                for (JsonElement other : list(call.user, "addresses")) {
                    other.getAsJsonObject().addProperty("status", "0");
                }
                address.addProperty("status", "1");
            } else if ("0".equals(text(given, "status"))) {
                address.addProperty("status", "0");
            }
            fill(s, address, changed);
            return StubServer.ok("");
        });
        s.userRoute("/user/address/del", call -> {
            JsonObject given = json(call.get("postParams"));
            JsonObject address = given == null ? null : find(call.user, text(given, "id"));
            if (address == null) {
                return StubServer.fail(0, "地址不存在");
            }
            list(call.user, "addresses").remove(address);
            return StubServer.ok("");
        });
        s.userRoute("/user/modifyinfo", call -> {
            JsonObject given = json(call.get("postParams"));
            if (given == null || given.size() == 0) {
                return StubServer.fail(0, "没有可修改的信息");
            }
            JsonObject info = AppRoutes.info(call.user);
            for (Map.Entry<String, JsonElement> entry : given.entrySet()) {
                if (!info.has(entry.getKey())) {
                    return StubServer.fail(0, "未知的字段: " + entry.getKey());
                }
            }
            for (Map.Entry<String, JsonElement> entry : given.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue().getAsString().trim();
                if ("nickname".equals(key)) {
                    call.user.addProperty("nickname", value);
                } else if ("photoUrl".equals(key)) {
                    call.user.addProperty("photo_url", value);
                } else if (info.get(key).getAsJsonPrimitive().isNumber()) {
                    info.addProperty(key, StubServer.number(value, 0));
                } else {
                    info.addProperty(key, value);
                }
            }
            return StubServer.ok("");
        });
        pages(s);
    }

    /** The Me tab's pages: a user's profile, and the signed-in user's points, member level and paid investments. */
    private static void pages(StubServer s) {
        s.page("/profile/index/oid/", (call, rest) -> {
            for (JsonObject user : s.users.values()) {
                if (text(user, "openid").equals(rest.replace(".html", ""))) {
                    return StubServer.html(text(user, "nickname"), "<p>" + account(s, user).get("gradeName").getAsString() + "</p>");
                }
            }
            return StubServer.html("用户不存在", "");
        });
        s.page("/member/xp/", (call, rest) -> mine(s, call, user -> StubServer.html("我的积分",
                "<p>积分：" + account(s, user).get("point").getAsString() + "</p>")));
        s.page("/member/honor/", (call, rest) -> mine(s, call, user -> {
            StringBuilder grades = new StringBuilder();
            for (JsonElement item : s.catalogue().getAsJsonArray("grades")) {
                grades.append("<li>").append(text(item.getAsJsonObject(), "gradeName")).append("：")
                        .append(text(item.getAsJsonObject(), "minPoint")).append(" 积分</li>");
            }
            return StubServer.html("会员等级", "<p>当前等级：" + account(s, user).get("gradeName").getAsString() + "</p><ul>" + grades + "</ul>");
        }));
        s.page("/After/index.html", (call, rest) -> mine(s, call, user -> {
            StringBuilder paid = new StringBuilder();
            for (JsonElement item : list(user, "investments")) {
                JsonObject investment = item.getAsJsonObject();
                if ("paid".equals(text(investment, "status"))) {
                    paid.append("<li>").append(text(ProjectRoutes.project(s, text(investment, "projectId")), "project_name"))
                            .append("：").append(text(investment, "amount")).append(" 元</li>");
                }
            }
            return StubServer.html("投后管理", paid.length() == 0 ? "<p>暂无已支付的投资</p>" : "<ul>" + paid + "</ul>");
        }));
        s.page("/thirdpart/", (call, rest) -> s.fixedPage("thirdpart"));
    }

    /** A page of the signed-in user's own, or one that asks to sign in through the app. */
    private static String mine(StubServer s, StubServer.Call call, java.util.function.Function<JsonObject, String> page) {
        JsonObject user = s.optionalUser(call);
        return user == null ? StubServer.html("请先登录", "<button onclick=\"JSBridge.login()\">登录</button>") : page.apply(user);
    }

    private static JsonObject json(String text) {
        try {
            JsonElement element = new JsonParser().parse(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString().trim() : "";
    }

    /** A list kept on the user under a key, made empty on first use. */
    private static JsonArray list(JsonObject user, String key) {
        if (!user.has(key)) {
            user.add(key, new JsonArray());
        }
        return user.getAsJsonArray(key);
    }

    private static JsonObject find(JsonObject user, String id) {
        for (JsonElement address : list(user, "addresses")) {
            if (id.equals(text(address.getAsJsonObject(), "id"))) {
                return address.getAsJsonObject();
            }
        }
        return null;
    }

    /** Why an address can't be kept, or null. */
    private static String checkAddress(StubServer s, JsonObject address) {
        if (address == null || text(address, "name").isEmpty() || text(address, "phone").isEmpty()
                || text(address, "address").isEmpty()) {
            return "请填写完整地址信息";
        }
        if (!text(address, "phone").matches("1\\d{10}")) {
            return "手机号码不正确";
        }
        if (region(s, text(address, "province")) == null || region(s, text(address, "city")) == null) {
            return "请选择所在地区";
        }
        return null;
    }

    /** Copies the fields of an address the app sends, with the names of its region codes. */
    private static void fill(StubServer s, JsonObject address, JsonObject given) {
        for (String key : new String[]{"name", "phone", "province", "city", "address"}) {
            address.addProperty(key, text(given, key));
        }
        address.addProperty("provinceName", region(s, text(given, "province")));
        address.addProperty("cityName", region(s, text(given, "city")));
    }

    /** The name of a province or city code in the catalogue's regions, or null. */
    private static String region(StubServer s, String code) {
        for (JsonElement province : s.catalogue().getAsJsonArray("regions")) {
            for (JsonElement area : province.getAsJsonObject().getAsJsonArray("children")) {
                if (code.equals(area.getAsJsonObject().get("code").getAsString())) {
                    return area.getAsJsonObject().get("name").getAsString();
                }
            }
            if (code.equals(province.getAsJsonObject().get("code").getAsString())) {
                return province.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    /** The Me tab's account line: the usable balance, the points and the grade they reach in the catalogue. */
    private static JsonObject account(StubServer s, JsonObject user) {
        double balance = AccountRoutes.balance(user).doubleValue();
        int point = user.has("point") ? user.get("point").getAsInt() : 0;
        JsonObject grade = null;
        for (JsonElement item : s.catalogue().getAsJsonArray("grades")) {
            if (item.getAsJsonObject().get("minPoint").getAsInt() <= point) {
                grade = item.getAsJsonObject();
            }
        }
        JsonObject account = new JsonObject();
        account.addProperty("useableBalance", String.format("%.2f", balance));
        account.addProperty("point", String.valueOf(point));
        account.add("gradeName", grade.get("gradeName"));
        account.add("gradeId", grade.get("gradeId"));
        return account;
    }
}
