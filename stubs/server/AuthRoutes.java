/*
 * Part of the stand-in backend (see StubServer): identity and investor qualification. What a user
 * submits is kept on the user object and changes "auth_status" (0 none, 1 identity chosen,
 * 2 organisation under review, 9 real name verified) and "qa_status" (1 qualified investor),
 * which /user/detail/get reports.
 */
package server;

import static server.StubServer.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AuthRoutes {

    private static final String[] ORG1 = {"name", "legalName", "idcard", "contact", "tel", "licenseNo",
            "orgCode", "taxCode", "province", "city"};
    private static final String[] ORG2 = {"cardPhotoUrl", "orgPhotoUrl", "taxPhotoUrl"};
    private static final String[] ORG3 = {"investAmount", "projectInvestAmountStart", "projectInvestAmountEnd",
            "attention"};

    private AuthRoutes() {
    }

    static void register(StubServer s) {
        s.userRoute("/user/choosetype", call -> {
            String type = call.get("type");
            if (!type.equals("0") && !type.equals("2")) {
                return StubServer.fail(0, "请选择投资人身份");
            }
            call.user.addProperty("auth_type", type);
            if ("0".equals(call.user.get("auth_status").getAsString())) {
                call.user.addProperty("auth_status", "1");
            }
            return StubServer.ok("");
        });
        s.userRoute("/user/inspect", call -> {
            if (!"1".equals(call.get("agree"))) {
                return StubServer.fail(0, "请阅读并签署相关协议");
            }
            if (!call.get("experiences").matches("([1-7](,[1-7])*)?")) {
                return StubServer.fail(0, "请选择您进行过的投资类型");
            }
            if (!"1".equals(call.get("assets")) && !"1".equals(call.get("revenues"))) {
                return StubServer.fail(0, "您的资产和收入均未达到合格投资人标准");
            }
            call.user.add("inspect", copy(call, "assets", "revenues", "experiences", "years"));
            call.user.addProperty("qa_status", "1");
            return StubServer.ok("");
        });
        s.userRoute("/user/realname", call -> {
            if (call.get("realname").isEmpty() || !call.get("idcard").matches("\\d{17}[\\dXx]")) {
                return StubServer.fail(0, "请填写正确的姓名和身份证号码");
            }
            call.user.addProperty("realname", call.get("realname"));
            call.user.addProperty("idcard", call.get("idcard").toUpperCase());
            call.user.addProperty("auth_status", "9");
            return StubServer.ok("");
        });
        s.userRoute("/user/realname/get", call -> {
            JsonObject info = new JsonObject();
            info.addProperty("realname", text(call.user, "realname"));
            info.addProperty("idcard", text(call.user, "idcard"));
            return StubServer.ok(info);
        });
        s.userRoute("/user/orgrealname1", call -> {
            for (String key : ORG1) {
                if (call.get(key).isEmpty()) {
                    return StubServer.fail(0, "请填写完整的机构信息");
                }
            }
            JsonObject province = area(s, call.get("province"), null);
            JsonObject city = province == null ? null : area(s, call.get("city"), province);
            if (city == null) {
                return StubServer.fail(0, "请选择所属省份和城市");
            }
            JsonObject step = copy(call, ORG1);
            step.add("provinceName", province.get("name"));
            step.add("cityName", city.get("name"));
            call.user.add("org1", step);
            return StubServer.ok("");
        });
        s.userRoute("/user/orgrealname1/get", call -> StubServer.ok(saved(call.user, "org1", ORG1, "provinceName", "cityName")));
        s.userRoute("/user/orgrealname2", call -> {
            for (String key : ORG2) {
                if (call.get(key).isEmpty()) {
                    return StubServer.fail(0, "请上传机构证件照片");
                }
            }
            call.user.add("org2", copy(call, ORG2));
            return StubServer.ok("");
        });
        s.userRoute("/user/orgrealname2/get", call -> StubServer.ok(saved(call.user, "org2", ORG2)));
        s.userRoute("/user/orgrealname3", call -> {
            for (String key : ORG3) {
                if (call.get(key).isEmpty()) {
                    return StubServer.fail(0, "请填写完整的投资信息");
                }
            }
            if (!call.get("attention").matches("\\[[0-8](, [0-8])*]")) {
                return StubServer.fail(0, "请选择您关注的投资方向");
            }
            if (!call.user.has("org1") || !call.user.has("org2")) {
                return StubServer.fail(0, "请先完成前两步认证");
            }
            call.user.add("org3", copy(call, ORG3));
            call.user.addProperty("auth_status", "2");
            return StubServer.ok("");
        });
        s.userRoute("/user/orgrealname3/get", call -> StubServer.ok(saved(call.user, "org3", ORG3)));
        s.userRoute("/america/apply", call -> {
            for (String key : new String[]{"familyRevenues", "privateRevenues", "assets"}) {
                if (!call.get(key).matches("[01]")) {
                    return StubServer.fail(0, "请回答全部问题");
                }
            }
            if (!call.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return StubServer.fail(0, "邮箱格式不正确");
            }
            if (call.get("url").isEmpty()) {
                return StubServer.fail(0, "请上传税务登记证");
            }
            call.user.add("usa", copy(call, "familyRevenues", "privateRevenues", "assets", "email", "url"));
            return StubServer.ok("");
        });
        s.userRoute("/america/get", call -> call.user.has("usa")
                ? StubServer.ok(call.user.get("usa")) : StubServer.fail(2, ""));
    }
    private static JsonObject copy(StubServer.Call call, String... keys) {
        JsonObject object = new JsonObject();
        for (String key : keys) {
            object.addProperty(key, call.get(key));
        }
        return object;
    }

    /** A step as the user last sent it; every field "" before that. */
    private static JsonObject saved(JsonObject user, String step, String[] keys, String... more) {
        JsonObject object = new JsonObject();
        JsonObject sent = user.has(step) ? user.getAsJsonObject(step) : new JsonObject();
        for (String[] group : new String[][]{keys, more}) {
            for (String key : group) {
                object.addProperty(key, text(sent, key));
            }
        }
        return object;
    }

    /** The province of a code in the area list, or the city of a code within a province; null if none. */
    private static JsonObject area(StubServer s, String code, JsonObject province) {
        Iterable<JsonElement> list = province == null
                ? s.catalogue().getAsJsonArray("regions") : province.getAsJsonArray("children");
        for (JsonElement item : list) {
            if (code.equals(item.getAsJsonObject().get("code").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }
}
