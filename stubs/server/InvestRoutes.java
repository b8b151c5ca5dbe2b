/*
 * Part of the stand-in backend (see StubServer): investing in a project - leading, following,
 * adding to an investment, the agreement, questions, my investments, cancelling and deleting.
 * A user's investments are kept in the user object under "investments", each
 * {investId, projectId, kind (lead/follow/append), amount, time, status, paperFlag, deliveryFlag,
 * addressId, reason, agreement {esign, signed}, orderId}; status is "apply" (a lead waiting to be
 * confirmed), "unsigned", "unpaid", "paid" or "cancelled".
 */
package server;

import static server.StubServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

final class InvestRoutes {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1001);

    private InvestRoutes() {
    }

    static void register(StubServer s) {
        // lead/want, lead/step1 and invest/want: the app reads the status of the whole body
        s.userRoute("/lead/want", call -> {
            JsonObject unverified = unverified(call.user);
            if (unverified != null) {
                return unverified;
            }
            JsonObject project = ProjectRoutes.project(s, call.get("projectId"));
            if (project == null) {
                return StubServer.fail(0, "项目不存在");
            }
            if (active(call.user, project, "lead") != null) {
                return StubServer.fail(0, "您已经申请了候选领投人");
            }
            return StubServer.ok("");
        });
        s.userRoute("/lead/step1", call -> {
            JsonObject project = ProjectRoutes.project(s, call.get("projectId"));
            if (project == null || active(call.user, project, "lead") != null) {
                return StubServer.fail(0, "请求失败");
            }
            return StubServer.ok("");
        });
        s.userRoute("/lead/step2", call -> {
            JsonObject project = ProjectRoutes.project(s, call.get("projectId"));
            if (project == null) {
                return StubServer.fail(0, "项目不存在");
            }
            JsonObject data = investForm(call, project);
            data.add("min_lead_fund", project.get("min_lead_fund"));
            return StubServer.ok(data);
        });
        s.userRoute("/lead/step2submit", call -> {
            JsonObject project = ProjectRoutes.project(s, call.get("projectId"));
            if (project == null) {
                return StubServer.fail(0, "项目不存在");
            }
            if (stage(project) != 1) {
                return StubServer.fail(0, "项目不在预热中，不能申请领投");
            }
            if (active(call.user, project, "lead") != null) {
                return StubServer.fail(0, "您已经申请了候选领投人");
            }
            long amount = StubServer.number(call.get("amount"), 0);
            long least = Math.max(number(project, "fund_step"), number(project, "min_lead_fund"));
            JsonObject refused = refusal(call, project, amount, least, number(project, "need_fund"));
            if (refused != null) {
                return refused;
            }
            JsonObject investment = newInvestment(call, project, "lead", amount, "apply");
            JsonObject data = new JsonObject();
            data.add("id", investment.get("investId"));
            return StubServer.ok(data);
        });

        s.userRoute("/invest/want", call -> {
            JsonObject unverified = unverified(call.user);
            if (unverified != null) {
                return unverified;
            }
            JsonObject project = ProjectRoutes.project(s, call.get("projectId"));
            if (project == null) {
                return StubServer.fail(0, "项目不存在");
            }
            if (stage(project) != 4) {
                return StubServer.fail(0, "项目不在合投中");
            }
            JsonObject open = null;
            boolean paid = false;
            for (JsonObject investment : investments(call.user, project)) {
                if ("paid".equals(text(investment, "status"))) {
                    paid = true;
                } else if (!"lead".equals(text(investment, "kind"))) {
                    open = investment;
                }
            }
            if (open != null && "unsigned".equals(text(open, "status"))) {
                return StubServer.fail(0, "您已经认投过该项目，请到我的投资中签署协议");
            }
            if (open != null) {
                // 13 carries the investment id in data: the app offers to go and pay it
                JsonObject reply = StubServer.fail(13, "您已经认投过该项目");
                reply.add("data", open.get("investId"));
                return reply;
            }
            if (paid) {
                return StubServer.fail(12, "您已经投资过该项目，可以追加投资");
            }
            if ("1".equals(text(project, "is_code_buy")) && !codeVerified(call.user, project)) {
                return StubServer.fail(11, "请输入投资口令");
            }
            return StubServer.ok("");
        });
        s.userRoute("/invest/verifycode", call -> {
            JsonObject project = ProjectRoutes.project(s, call.get("projectId"));
            if (project == null) {
                return StubServer.fail(0, "项目不存在");
            }
            if (!text(project, "invest_code").equals(call.get("code"))) {
                return StubServer.fail(0, "投资口令错误");
            }
            list(call.user, "invest_codes").add(project.get("id"));
            return StubServer.ok("");
        });
        s.userRoute("/invest/step1", call -> {
            JsonObject project = ProjectRoutes.project(s, call.get("projectId"));
            if (project == null) {
                return StubServer.fail(0, "项目不存在");
            }
            JsonObject data = investForm(call, project);
            for (String key : new String[]{"type", "prepay_amount", "min_follow_fund", "max_follow_fund", "rate"}) {
                data.add(key, project.get(key));
            }
            data.addProperty("investRate", 100.0 * number(project, "total_fund") / Math.max(1, number(project, "need_fund")));
            return StubServer.ok(data);
        });
        s.userRoute("/invest/step1submit", call -> {
            JsonObject project = ProjectRoutes.project(s, call.get("projectId"));
            if (project == null) {
                return StubServer.fail(0, "项目不存在");
            }
            if (stage(project) != 4) {
                return StubServer.fail(0, "项目不在合投中");
            }
            if ("1".equals(text(project, "is_code_buy")) && !codeVerified(call.user, project)) {
                return StubServer.fail(0, "请输入投资口令");
            }
            for (JsonObject investment : investments(call.user, project)) {
                if (!"lead".equals(text(investment, "kind"))) {
                    return StubServer.fail(0, "您已经认投过该项目");
                }
            }
            long amount = StubServer.number(call.get("amount"), 0);
            long most = number(project, "max_follow_fund");
            JsonObject refused = refusal(call, project, amount, number(project, "min_follow_fund"), most > 0 ? most : number(project, "need_fund"));
            if (refused != null) {
                return refused;
            }
            return StubServer.ok(newInvestment(call, project, "follow", amount, "unsigned").get("investId"));
        });

        s.userRoute("/append/step1", call -> {
            JsonObject project = ProjectRoutes.project(s, call.get("projectId"));
            if (project == null) {
                return StubServer.fail(0, "项目不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("cover", call.url(text(project, "cover")));
            for (String key : new String[]{"project_name", "industry_name", "final_valuation", "project_valuation",
                    "need_fund", "min_follow_fund", "max_follow_fund", "fund_step", "rate"}) {
                data.add(key, project.get(key));
            }
            data.addProperty("project_id", text(project, "id"));
            data.addProperty("paid_amount", String.valueOf(paidAmount(call.user, project)));
            return StubServer.ok(data);
        });
        s.userRoute("/append/step1submit", call -> {
            JsonObject project = ProjectRoutes.project(s, call.get("projectId"));
            if (project == null) {
                return StubServer.fail(0, "项目不存在");
            }
            if (!canAppend(call.user, project)) {
                return StubServer.fail(0, "该项目不能追加投资");
            }
            if (!"1".equals(call.get("agree"))) {
                return StubServer.fail(0, "请同意投资规则");
            }
            long amount = StubServer.number(call.get("amount"), 0);
            long step = Math.max(1, number(project, "fund_step"));
            long most = number(project, "max_follow_fund");
            if (amount <= 0 || amount % step != 0) {
                return StubServer.fail(0, "追投金额须为" + step + "元的整数倍");
            }
            if (most > 0 && paidAmount(call.user, project) + amount > most) {
                return StubServer.fail(0, "不能大于最高投资额");
            }
            return StubServer.ok(newInvestment(call, project, "append", amount, "unsigned").get("investId"));
        });

        s.userRoute("/agreement/show", call -> {
            JsonObject investment = investment(call.user, call.get("investId"));
            JsonObject project = ProjectRoutes.project(s, call.get("projectId"));
            if (investment == null || project == null || "cancelled".equals(text(investment, "status"))) {
                return StubServer.fail(0, "投资不存在");
            }
            JsonObject agreement = investment.getAsJsonObject("agreement");
            JsonObject data = new JsonObject();
            data.add("invest_id", investment.get("investId"));
            data.add("project_id", project.get("id"));
            data.add("project_name", project.get("project_name"));
            data.add("esign", agreement.get("esign"));
            data.addProperty("is_append", "append".equals(text(investment, "kind")) ? "1" : "0");
            data.addProperty("agreement_status", agreement.get("signed").getAsBoolean() ? "1" : "0");
            data.addProperty("can_sign", "unsigned".equals(text(investment, "status")) ? 1 : 0);
            return StubServer.ok(data);
        });
        s.userRoute("/agreement/sign", call -> {
            JsonObject investment = investment(call.user, call.get("investId"));
            if (investment == null || "cancelled".equals(text(investment, "status"))) {
                return StubServer.fail(0, "投资不存在");
            }
            if (!"1".equals(call.get("agree"))) {
                return StubServer.fail(0, "请先同意协议");
            }
            JsonObject agreement = investment.getAsJsonObject("agreement");
            if (!"0".equals(text(agreement, "esign"))) {
                return StubServer.fail(0, "请到PC端进行确认");
            }
            if ("unsigned".equals(text(investment, "status"))) {
                agreement.addProperty("signed", true);
                agreement.addProperty("signTime", System.currentTimeMillis() / 1000);
                investment.addProperty("status", "unpaid");
            }
            return StubServer.ok("");
        });

        s.userRoute("/projectcomments/add", call -> {
            JsonObject project = ProjectRoutes.project(s, call.get("projectId"));
            if (project == null) {
                return StubServer.fail(0, "项目不存在");
            }
            if (call.get("title").isEmpty() || call.get("content").isEmpty()) {
                return StubServer.fail(0, "标题和描述不能为空");
            }
            JsonObject question = new JsonObject();
            question.add("projectId", project.get("id"));
            question.addProperty("title", call.get("title"));
            question.addProperty("content", call.get("content"));
            question.addProperty("time", System.currentTimeMillis() / 1000);
            list(call.user, "questions").add(question);
            return StubServer.ok("");
        });

        s.userRoute("/my/projects", call -> {
            String type = call.get("type");
            JsonArray all = new JsonArray();
            JsonArray mine = list(call.user, "investments");
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject investment = mine.get(i).getAsJsonObject();
                JsonObject project = ProjectRoutes.project(s, text(investment, "projectId"));
                String status = text(investment, "status");
                if (type.isEmpty() || "0".equals(type) || type.equals(TYPES.get(status))) {
                    all.add(row(call, investment, project));
                }
            }
            return StubServer.page(all, call);
        });
        s.userRoute("/invest/delete", call -> {
            JsonObject investment = investment(call.user, call.get("investId"));
            if (investment == null || !"cancelled".equals(text(investment, "status"))) {
                return StubServer.fail(0, "只能删除已取消的投资");
            }
            list(call.user, "investments").remove(investment);
            return StubServer.ok("");
        });
        s.userRoute("/lead/cancel", call -> {
            JsonObject project = ProjectRoutes.project(s, call.get("projectId"));
            JsonObject lead = project == null ? null : active(call.user, project, "lead");
            if (lead == null || !"apply".equals(text(lead, "status"))) {
                return StubServer.fail(0, "没有可撤销的领投");
            }
            cancel(call, lead);
            return StubServer.ok(new JsonObject());
        });
        s.userRoute("/invest/cancel", call -> {
            JsonObject investment = investment(call.user, call.get("investId"));
            if (investment == null || !text(investment, "projectId").equals(call.get("projectId"))
                    || !CANCELLABLE.contains(text(investment, "status"))) {
                return StubServer.fail(0, "该投资不能取消");
            }
            cancel(call, investment);
            JsonObject data = new JsonObject();
            data.add("id", investment.get("investId"));
            data.add("project_id", investment.get("projectId"));
            data.addProperty("fund_amount", String.valueOf(investment.get("amount").getAsLong()));
            data.addProperty("status", "cancelled");
            data.addProperty("cancel_reason", call.get("type"));
            data.addProperty("reason", call.get("reason"));
            return StubServer.ok(data);
        });
        pages(s);
    }

    /** The investing pages: the lead explanation, the rule and risk pages, the USA introduction, an investment's agreement. */
    private static void pages(StubServer s) {
        s.page("/invest/lead1/id/", (call, rest) -> {
            JsonObject project = ProjectRoutes.project(s, rest.replace(".html", ""));
            if (project == null) {
                return StubServer.html("项目不存在", "");
            }
            return StubServer.html("领投" + text(project, "project_name"), "<p>最低领投金额：" + text(project, "min_lead_fund")
                    + " 元 · 目标金额：" + text(project, "need_fund") + " 元</p>" + s.fixedText("lead1"));
        });
        s.page("/static/about/key/", (call, rest) -> s.fixedPage(rest.replace(".html", "")));
        s.page("/static/about.html", (call, rest) -> s.fixedPage(call.get("key")));
        s.page("/static/proj_us_intro.html", (call, rest) -> s.fixedPage("proj_us_intro"));
        s.page("/agreement/xieyi/id/", (call, rest) -> {
            JsonObject user = s.optionalUser(call);
            JsonObject investment = user == null ? null : investment(user, rest.replaceAll("/.*", ""));
            JsonObject project = investment == null ? null : ProjectRoutes.project(s, text(investment, "projectId"));
            if (project == null) {
                return StubServer.html("协议不存在", "");
            }
            String investor = text(user, "realname").isEmpty() ? text(user, "nickname") : text(user, "realname");
            return StubServer.html("投资协议", "<p>项目：" + text(project, "project_name") + "</p><p>投资人：" + investor
                    + "</p><p>投资金额：" + text(investment, "amount") + " 元</p>" + s.fixedText("agreement_terms"));
        });
    }

    /** The list a tab of my investments shows: "1" to confirm, "2" to pay, "3" to sign, "4" paid (equity change). */
    private static final Map<String, String> TYPES = Map.of(
            "apply", "1", "unpaid", "2", "unsigned", "3", "paid", "4");
    private static final Map<String, String> STATUS_NAMES = Map.of(
            "apply", "待确认", "unpaid", "待支付", "unsigned", "待签协议", "paid", "已支付", "cancelled", "已取消");
    private static final Map<Integer, String> STAGE_NAMES = Map.of(
            1, "预热中", 4, "合投中", 5, "交割中", 8, "已结束", 9, "融资成功");
    private static final Set<String> CANCELLABLE = Set.of("unsigned", "unpaid");

    /** One row of my investments, with the actions its state allows as "true"/"false". */
    private static JsonObject row(StubServer.Call call, JsonObject investment, JsonObject project) {
        String status = text(investment, "status");
        boolean signed = investment.getAsJsonObject("agreement").get("signed").getAsBoolean();
        JsonObject row = new JsonObject();
        row.add("id", project.get("id"));
        row.add("name", project.get("project_name"));
        row.addProperty("cover", call.url(text(project, "cover")));
        row.addProperty("stage", String.valueOf(stage(project)));
        row.addProperty("stageName", STAGE_NAMES.getOrDefault(stage(project), ""));
        row.add("investId", investment.get("investId"));
        row.addProperty("investAmount", String.valueOf(investment.get("amount").getAsLong()));
        row.addProperty("investTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(investment.get("time").getAsLong() * 1000)));
        row.addProperty("projectValuation", text(project, "final_valuation"));
        row.addProperty("status", status);
        row.addProperty("statusName", STATUS_NAMES.get(status));
        row.add("esign", investment.getAsJsonObject("agreement").get("esign"));
        row.addProperty("canSign", String.valueOf("unsigned".equals(status)));
        row.addProperty("canPay", String.valueOf("unpaid".equals(status)));
        row.addProperty("canCancelInvest", String.valueOf(CANCELLABLE.contains(status)));
        row.addProperty("canCancelLeader", String.valueOf("apply".equals(status)));
        row.addProperty("canDel", String.valueOf("cancelled".equals(status)));
        row.addProperty("canShowAgreement", String.valueOf(signed && !"cancelled".equals(status)));
        row.addProperty("canAddInvest", String.valueOf("paid".equals(status) && canAppend(call.user, project)));
        row.addProperty("viewAgreementUrl", "/agreement/xieyi/id/" + text(investment, "investId") + "/project_id/"
                + text(project, "id") + "/append/" + ("append".equals(text(investment, "kind")) ? "1" : "0"));
        return row;
    }

    /** 5 until a person (auth_type not "2") has passed the questionnaire, 6 until the real name or organisation is verified; else null. */
    private static JsonObject unverified(JsonObject user) {
        if (!"2".equals(text(user, "auth_type")) && !"1".equals(text(user, "qa_status"))) {
            return StubServer.fail(5, "请先完成合格投资人认证");
        }
        if (!"9".equals(text(user, "auth_status"))) {
            return StubServer.fail(6, "请先完成实名认证");
        }
        return null;
    }

    /** What the lead and follow forms read besides the limits: the project, the default address, points. */
    private static JsonObject investForm(StubServer.Call call, JsonObject project) {
        JsonObject data = new JsonObject();
        data.add("project_id", project.get("id"));
        data.addProperty("cover", call.url(text(project, "cover")));
        for (String key : new String[]{"project_name", "industry_name", "final_valuation", "project_valuation",
                "need_fund", "total_fund", "fund_step", "delivery_point", "delivery_fee"}) {
            data.add(key, project.get(key));
        }
        JsonObject address = defaultAddress(call.user);
        data.addProperty("address_id", address == null ? "" : text(address, "id"));
        data.addProperty("realname", address == null ? "" : text(address, "name"));
        data.addProperty("mobile", address == null ? "" : text(address, "phone"));
        data.addProperty("default_address", address == null ? "" : text(address, "provinceName")
                + text(address, "cityName") + text(address, "address"));
        boolean first = true;
        for (JsonElement item : list(call.user, "investments")) {
            first &= "cancelled".equals(text(item.getAsJsonObject(), "status"));
        }
        data.addProperty("is_first_invest", first ? "1" : "0");
        long points = number(call.user, "point");
        data.addProperty("user_total_point", points);
        data.addProperty("is_enough", points >= number(project, "delivery_point") ? 1 : 0);
        return data;
    }

    /** Why a lead or follow form is refused, or null: the amount, the agreement, the certificate, the address. */
    private static JsonObject refusal(StubServer.Call call, JsonObject project, long amount, long least, long most) {
        long step = Math.max(1, number(project, "fund_step"));
        if (amount < least) {
            return StubServer.fail(0, "不能小于最低投资额" + least + "元");
        }
        if (amount > most) {
            return StubServer.fail(0, "不能大于最高投资额" + most + "元");
        }
        if (amount % step != 0) {
            return StubServer.fail(0, "投资金额须为" + step + "元的整数倍");
        }
        if (!"1".equals(call.get("agree"))) {
            return StubServer.fail(0, "请同意投资规则");
        }
        if (!"0".equals(call.get("paperFlag")) && !"1".equals(call.get("paperFlag"))) {
            return StubServer.fail(0, "请选择出资证明书类型");
        }
        if (!hasAddress(call.user, call.get("addressId"))) {
            return StubServer.fail(0, "请填写邮寄地址");
        }
        return null;
    }

    private static JsonObject newInvestment(StubServer.Call call, JsonObject project, String kind, long amount, String status) {
        JsonObject investment = new JsonObject();
        investment.addProperty("investId", String.valueOf(NEXT_ID.getAndIncrement()));
        investment.add("projectId", project.get("id"));
        investment.addProperty("kind", kind);
        investment.addProperty("amount", amount);
        investment.addProperty("time", System.currentTimeMillis() / 1000);
        investment.addProperty("status", status);
        for (String key : new String[]{"paperFlag", "deliveryFlag", "addressId", "reason"}) {
            investment.addProperty(key, call.get(key));
        }
        JsonObject agreement = new JsonObject();
        agreement.addProperty("esign", text(project, "esign").isEmpty() ? "0" : text(project, "esign"));
        agreement.addProperty("signed", false);
        investment.add("agreement", agreement);
        list(call.user, "investments").add(investment);
        return investment;
    }

    private static void cancel(StubServer.Call call, JsonObject investment) {
        investment.addProperty("status", "cancelled");
        JsonObject cancel = new JsonObject();
        cancel.addProperty("type", call.get("type"));
        cancel.addProperty("reason", call.get("reason"));
        investment.add("cancel", cancel);
    }

    // ---- lookups, also used by PayRoutes ----

    /** One of the user's investments by its id, or null. */
    static JsonObject investment(JsonObject user, String investId) {
        for (JsonElement item : list(user, "investments")) {
            if (text(item.getAsJsonObject(), "investId").equals(investId)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's investments in a project that are not cancelled. */
    private static List<JsonObject> investments(JsonObject user, JsonObject project) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : list(user, "investments")) {
            JsonObject investment = item.getAsJsonObject();
            if (text(investment, "projectId").equals(text(project, "id")) && !"cancelled".equals(text(investment, "status"))) {
                found.add(investment);
            }
        }
        return found;
    }

    private static JsonObject active(JsonObject user, JsonObject project, String kind) {
        for (JsonObject investment : investments(user, project)) {
            if (kind.equals(text(investment, "kind"))) {
                return investment;
            }
        }
        return null;
    }

    private static long paidAmount(JsonObject user, JsonObject project) {
        long paid = 0;
        for (JsonObject investment : investments(user, project)) {
            if ("paid".equals(text(investment, "status")) && !"lead".equals(text(investment, "kind"))) {
                paid += investment.get("amount").getAsLong();
            }
        }
        return paid;
    }

    /** More can be added while the project takes followers, after a paid investment, with none open. */
    private static boolean canAppend(JsonObject user, JsonObject project) {
        boolean paid = false;
        for (JsonObject investment : investments(user, project)) {
            if (!"lead".equals(text(investment, "kind"))) {
                if (!"paid".equals(text(investment, "status"))) {
                    return false;
                }
                paid = true;
            }
        }
        return paid && stage(project) == 4;
    }

    private static boolean codeVerified(JsonObject user, JsonObject project) {
        return list(user, "invest_codes").contains(project.get("id"));
    }

    /** The user's default address (status "1"), else the first; null when the user has none. */
    private static JsonObject defaultAddress(JsonObject user) {
        JsonArray addresses = list(user, "addresses");
        for (JsonElement item : addresses) {
            if ("1".equals(text(item.getAsJsonObject(), "status"))) {
                return item.getAsJsonObject();
            }
        }
        return addresses.size() > 0 ? addresses.get(0).getAsJsonObject() : null;
    }

    private static boolean hasAddress(JsonObject user, String id) {
        for (JsonElement item : list(user, "addresses")) {
            if (!id.isEmpty() && text(item.getAsJsonObject(), "id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    static int stage(JsonObject project) {
        return (int) number(project, "stage");
    }
    /**
     * The Me page's counters of the user's investments, by the tab each badge opens: leads waiting to be
     * confirmed (unSignCnt, tab 1), unpaid (unpayCnt, 2), agreements to sign (unESignCnt, 3), paid (paidCnt, 4).
     */
    static JsonObject counters(JsonObject user) {
        Map<String, Integer> byStatus = new HashMap<>();
        for (JsonElement item : list(user, "investments")) {
            byStatus.merge(text(item.getAsJsonObject(), "status"), 1, Integer::sum);
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("unSignCnt", byStatus.getOrDefault("apply", 0));
        counts.addProperty("unpayCnt", byStatus.getOrDefault("unpaid", 0));
        counts.addProperty("unESignCnt", byStatus.getOrDefault("unsigned", 0));
        counts.addProperty("paidCnt", byStatus.getOrDefault("paid", 0));
        return counts;
    }


    static JsonArray list(JsonObject user, String key) {
        if (!user.has(key)) {
            user.add(key, new JsonArray());
        }
        return user.getAsJsonArray(key);
    }
    static long number(JsonObject object, String key) {
        try {
            return Math.round(Double.parseDouble(text(object, key)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
