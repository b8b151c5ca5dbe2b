/*
 * Part of the stand-in backend (see StubServer): paying - the order of an investment, paying it
 * from the balance or by card through the pay provider, the offline account.
 * A user's pay orders are kept in the user object under "payorders", each
 * {id, prodType ("1" an investment, "9" a recharge), prodName, amount, investId, paid, cards};
 * cards are those checked for the order, {cardId, cardNo}. Paying from the balance lowers the
 * user's "balance" and writes a trade (AccountRoutes.trade).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class PayRoutes {

    private PayRoutes() {
    }

    static void register(StubServer s) {
        s.userRoute("/invest/payinfo", call -> {
            JsonObject investment = InvestRoutes.investment(call.user, call.get("investId"));
            String status = investment == null ? "" : StubServer.text(investment, "status");
            if (!"unpaid".equals(status)) {
                return StubServer.fail(0, "paid".equals(status) ? "该投资已支付" : "unsigned".equals(status) ? "请先签署协议" : "该投资不能支付");
            }
            JsonObject project = ProjectRoutes.project(s, StubServer.text(investment, "projectId"));
            JsonObject order = order(call.user, StubServer.text(investment, "orderId"));
            if (order == null) {
                order = new JsonObject();
                order.addProperty("id", "PY" + StubServer.text(investment, "investId") + s.token().substring(0, 6));
                order.addProperty("prodType", "1");
                order.add("prodName", project.get("project_name"));
                // a USA project takes a deposit (in RMB) first
                order.addProperty("amount", "4".equals(StubServer.text(project, "type"))
                        ? InvestRoutes.number(project, "prepay_amount") : investment.get("amount").getAsLong());
                order.add("investId", investment.get("investId"));
                order.addProperty("paid", false);
                order.add("cards", new JsonArray());
                InvestRoutes.list(call.user, "payorders").add(order);
                investment.add("orderId", order.get("id"));
            }
            JsonObject data = new JsonObject();
            data.add("id", order.get("id"));
            data.addProperty("pay_amount", amountText(order));
            data.add("project_id", project.get("id"));
            data.add("project_name", project.get("project_name"));
            data.add("type", project.get("type"));
            return StubServer.ok(data);
        });
        s.userRoute("/user/pay/order/create", call -> {
            JsonObject order = order(call.user, call.get("sn"));
            if ("9".equals(call.get("prodType")) && order == null) {
                if (StubServer.number(call.get("money"), 0) < 100) {
                    return StubServer.fail(0, "充值不能少于100元");
                }
                order = new JsonObject();
                order.addProperty("id", call.get("sn"));
                order.addProperty("prodType", "9");
                order.addProperty("prodName", call.get("prodName"));
                order.addProperty("amount", StubServer.number(call.get("money"), 0));
                order.addProperty("paid", false);
                order.add("cards", new JsonArray());
                InvestRoutes.list(call.user, "payorders").add(order);
            }
            if (order == null || order.get("paid").getAsBoolean()) {
                return StubServer.fail(0, "订单不存在或已支付");
            }
            if (!amountText(order).equals(call.get("money"))) {
                return StubServer.fail(0, "支付金额与订单不符");
            }
            JsonObject data = new JsonObject();
            data.add("orderId", order.get("id"));
            data.addProperty("balance", yuan(AccountRoutes.balance(call.user).doubleValue()));
            JsonArray banks = new JsonArray();
            if (call.user.has("card")) {
                data.add("myCard", AccountRoutes.shown(call, call.user.getAsJsonObject("card")));
            } else {
                // no bound card: the banks a card can be entered for
                for (JsonElement item : s.catalogue().getAsJsonArray("pay_banks")) {
                    JsonObject bank = item.getAsJsonObject().deepCopy();
                    bank.addProperty("logo", call.url(StubServer.text(bank, "logo")));
                    bank.addProperty("normalLogo", call.url(StubServer.text(bank, "normalLogo")));
                    banks.add(bank);
                }
            }
            data.add("authCardList", banks);
            return StubServer.ok(data);
        });
        s.userRoute("/user/pay/card/check", call -> {
            JsonObject order = order(call.user, call.get("orderId"));
            if (order == null || order.get("paid").getAsBoolean()) {
                return StubServer.fail(0, "订单不存在或已支付");
            }
            if (!call.get("cardNo").matches("\\d{16,19}")) {
                return StubServer.fail(0, "请输入正确的银行卡号");
            }
            JsonObject card = new JsonObject();
            card.addProperty("cardId", "C" + s.token().substring(0, 10));
            card.addProperty("cardNo", call.get("cardNo"));
            order.getAsJsonArray("cards").add(card);
            JsonObject data = new JsonObject();
            data.add("cardId", card.get("cardId"));
            data.addProperty("normalLogo", call.url("/img/bank_card.png"));
            return StubServer.ok(data);
        });
        s.userRoute("/user/pay/order/pay", call -> {
            JsonObject order = order(call.user, call.get("orderId"));
            if (order == null || order.get("paid").getAsBoolean()) {
                return StubServer.fail(0, "订单不存在或已支付");
            }
            // a recharge draws nothing from the balance
            boolean useBalance = "on".equals(call.get("balance")) && !"9".equals(StubServer.text(order, "prodType"));
            long amount = order.get("amount").getAsLong();
            double balance = AccountRoutes.balance(call.user).doubleValue();
            String cardNo = checkedCard(order, call.get("cardId"));
            String payType = "5";
            if (cardNo == null && call.user.has("card")
                    && StubServer.text(call.user.getAsJsonObject("card"), "id").equals(call.get("cardId"))) {
                cardNo = StubServer.text(call.user.getAsJsonObject("card"), "cardNo");
                payType = "6";
            }
            JsonObject reply = new JsonObject();
            if (cardNo == null && !useBalance) {
                return StubServer.fail(0, "请选择支付方式");
            }
            if (cardNo == null && balance < amount) {
                return StubServer.fail(0, "余额不足");
            }
            // a balance that covers the order settles it, whatever card comes along
            if (useBalance && balance >= amount) {
                paidFromBalance(call, order, balance - amount);
                reply.addProperty("payType", "0");
                JsonObject params = new JsonObject();
                params.add("no_order", order.get("id"));
                params.addProperty("money_order", String.valueOf(amount));
                reply.add("params", params);
            } else {
                // the card pays what the balance does not; the provider answers the app, not this server
                double byCard = useBalance ? amount - balance : amount;
                JsonObject params = new JsonObject();
                params.addProperty("oid_partner", "branolor");
                params.add("no_order", order.get("id"));
                params.addProperty("money_order", String.format("%.2f", byCard));
                params.add("name_goods", order.get("prodName"));
                params.addProperty("card_no", cardNo);
                params.addProperty("acct_name", StubServer.text(call.user, "realname"));
                params.addProperty("id_no", StubServer.text(call.user, "idcard"));
                params.add("user_id", call.user.get("openid"));
                params.addProperty("sign_type", "MD5");
                params.addProperty("sign", md5(params.toString()));
                reply.addProperty("payType", payType);
                reply.add("params", params);
            }
            return StubServer.ok(encrypt(reply.toString(), StubServer.text(order, "id")));
        });
        s.userRoute("/user/pay/result/get", call -> {
            JsonObject order = order(call.user, call.get("orderId"));
            if (order == null) {
                return StubServer.fail(0, "订单不存在");
            }
            return StubServer.ok(order.get("paid").getAsBoolean() ? "1" : "0");
        });
        s.userRoute("/user/pay/offline/get", call -> StubServer.ok(s.catalogue().getAsJsonObject("pay_offline")));
    }

    private static void paidFromBalance(StubServer.Call call, JsonObject order, double remain) {
        order.addProperty("paid", true);
        call.user.addProperty("balance", remain);
        JsonObject investment = InvestRoutes.investment(call.user, StubServer.text(order, "investId"));
        if (investment != null) {
            investment.addProperty("status", "paid");
        }
        JsonObject trade = AccountRoutes.trade(call.user, "支付", new BigDecimal(amountText(order)));
        trade.addProperty("tradeId", StubServer.text(order, "id"));
        trade.addProperty("status", "1");
        trade.addProperty("payType", "余额支付");
        trade.add("projectName", order.get("prodName"));
    }

    private static JsonObject order(JsonObject user, String id) {
        for (JsonElement item : InvestRoutes.list(user, "payorders")) {
            if (StubServer.text(item.getAsJsonObject(), "id").equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static String checkedCard(JsonObject order, String cardId) {
        for (JsonElement item : order.getAsJsonArray("cards")) {
            if (StubServer.text(item.getAsJsonObject(), "cardId").equals(cardId)) {
                return StubServer.text(item.getAsJsonObject(), "cardNo");
            }
        }
        return null;
    }

    private static String amountText(JsonObject order) {
        return String.valueOf(order.get("amount").getAsLong());
    }

    /** An amount of yuan as text: whole yuan without decimals, else with its fen. */
    private static String yuan(double amount) {
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** As the app decrypts the pay reply: AES/ECB/PKCS5, key the first 16 bytes of SHA-256 of the order id, Base64. */
    static String encrypt(String text, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
