/*
 * Part of the stand-in backend (see StubServer): the user's account, bank card, withdrawals and trades.
 * Per user: "balance" (number, yuan; 0 for a new user), "card" (the bound card), "card_checked" (a card
 * number checked but not yet bound), "trades" (records as the trade list and detail read them), "orders"
 * (pay orders, from recharging; the pay SDK's stand-in answers unpaid, so none is paid by card).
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
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StubServer s) {
        s.userRoute("/account/getinfo", call -> {
            JsonObject user = call.user;
            BigDecimal held = BigDecimal.ZERO;
            for (JsonElement item : trades(user)) {
                JsonObject trade = item.getAsJsonObject();
                if ("提现".equals(trade.get("type").getAsString()) && "0".equals(trade.get("status").getAsString())) {
                    held = held.add(new BigDecimal(trade.get("amount").getAsString()));
                }
            }
            JsonObject account = new JsonObject();
            account.addProperty("id", user.get("openid").getAsString());
            account.addProperty("uid", user.get("openid").getAsString());
            account.addProperty("useableBalance", yuan(balance(user)));
            account.addProperty("totalBalance", yuan(balance(user)));
            account.addProperty("fundAmount", yuan(balance(user).add(held)));
            account.addProperty("cardStatus", user.has("card") ? "1" : "0");
            return StubServer.ok(account);
        });
        s.userRoute("/account/getcard", call -> call.user.has("card")
                ? StubServer.ok(shown(call, call.user.getAsJsonObject("card")))
                : StubServer.fail(2, ""));
        s.userRoute("/user/realname/get", call -> {
            JsonObject info = new JsonObject();
            info.addProperty("realname", text(call.user, "realname"));
            info.addProperty("idcard", text(call.user, "idcard"));
            return StubServer.ok(info);
        });
        s.userRoute("/user/card/check", call -> {
            String cardNo = call.get("cardNo").replace(" ", "");
            if (!cardNo.matches("\\d{16,19}")) {
                return StubServer.fail(0, "银行卡号格式不正确");
            }
            JsonObject bank = null;
            for (JsonElement item : s.catalogue().getAsJsonObject("account").getAsJsonArray("banks")) {
                if (cardNo.startsWith(item.getAsJsonObject().get("bin").getAsString())) {
                    bank = item.getAsJsonObject();
                }
            }
            if (bank == null) {
                return StubServer.fail(0, "暂不支持该银行的卡");
            }
            JsonObject card = new JsonObject();
            card.addProperty("id", s.token().substring(0, 12));
            card.addProperty("cardNo", cardNo);
            card.add("bankNm", bank.get("bankNm"));
            card.add("cardType", bank.get("cardType"));
            card.add("logo", bank.get("logo"));
            card.add("normalLogo", bank.get("normalLogo"));
            call.user.add("card_checked", card);
            JsonObject info = new JsonObject();
            info.add("cardId", card.get("id"));
            info.addProperty("normalLogo", call.url(bank.get("normalLogo").getAsString()));
            info.add("singleAmt", bank.get("singleAmt"));
            info.add("dayAmt", bank.get("dayAmt"));
            info.add("monthAmt", bank.get("monthAmt"));
            return StubServer.ok(info);
        });
        s.userRoute("/user/card/modify", call -> {
            JsonObject user = call.user;
            String cardId = call.get("cardId");
            JsonObject card;
            if (user.has("card") && user.getAsJsonObject("card").get("id").getAsString().equals(cardId)) {
                card = user.getAsJsonObject("card");
            } else if (user.has("card_checked") && user.getAsJsonObject("card_checked").get("id").getAsString().equals(cardId)) {
                card = user.getAsJsonObject("card_checked");
            } else {
                return StubServer.fail(0, "请先添加银行卡");
            }
            if ("2".equals(text(card, "cashStatus"))) {
                return StubServer.fail(0, "银行卡信息不能修改");
            }
            JsonObject province = null;
            JsonObject city = null;
            for (JsonElement item : s.catalogue().getAsJsonObject("account").getAsJsonArray("regions")) {
                if (item.getAsJsonObject().get("code").getAsString().equals(call.get("provinceCode"))) {
                    province = item.getAsJsonObject();
                    for (JsonElement child : province.getAsJsonArray("children")) {
                        if (child.getAsJsonObject().get("code").getAsString().equals(call.get("cityCode"))) {
                            city = child.getAsJsonObject();
                        }
                    }
                }
            }
            if (city == null) {
                return StubServer.fail(0, "请选择地区");
            }
            if (call.get("brabankName").isEmpty()) {
                return StubServer.fail(0, "请输入支行名称");
            }
            card.add("provinceCode", province.get("code"));
            card.add("provinceName", province.get("name"));
            card.add("cityCode", city.get("code"));
            card.add("cityName", city.get("name"));
            card.addProperty("brabankName", call.get("brabankName"));
            card.addProperty("cashStatus", "1");
            user.add("card", card);
            user.remove("card_checked");
            return StubServer.ok("");
        });
        s.userRoute("/account/getcashfee", call -> {
            JsonObject fee = new JsonObject();
            fee.addProperty("times", String.valueOf(freeWithdrawalsLeft(s, call.user)));
            fee.addProperty("fee", s.catalogue().getAsJsonObject("account").get("withdrawFee").getAsString());
            return StubServer.ok(fee);
        });
        s.userRoute("/user/pay/cash/apply", call -> {
            JsonObject user = call.user;
            if (!user.has("card") || !user.getAsJsonObject("card").get("id").getAsString().equals(call.get("bankId"))) {
                return StubServer.fail(0, "请先绑定银行卡");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(call.get("amount"));
            } catch (NumberFormatException e) {
                return StubServer.fail(0, "请输入提现金额");
            }
            if (amount.signum() <= 0) {
                return StubServer.fail(0, "请输入提现金额");
            }
            BigDecimal fee = freeWithdrawalsLeft(s, user) > 0 ? BigDecimal.ZERO
                    : new BigDecimal(s.catalogue().getAsJsonObject("account").get("withdrawFee").getAsString());
            BigDecimal balance = balance(user);
            if (amount.add(fee).compareTo(balance) > 0) {
                return StubServer.fail(0, fee.signum() > 0 ? "余额不足以支付提现金额及手续费" : "提现金额不能大于可用余额");
            }
            user.addProperty("balance", balance.subtract(amount).subtract(fee));
            JsonObject card = user.getAsJsonObject("card");
            JsonObject trade = trade(user, "提现", amount);
            trade.addProperty("fee", yuan(fee));
            trade.addProperty("payType", "银行卡");
            trade.add("bankNm", card.get("bankNm"));
            trade.add("cardNo", card.get("cardNo"));
            trade.add("logo", card.get("logo"));
            return StubServer.ok("");
        });
        s.userRoute("/user/pay/order/create", call -> {
            BigDecimal amount;
            try {
                amount = new BigDecimal(call.get("totalAmount"));
            } catch (NumberFormatException e) {
                return StubServer.fail(0, "金额不正确");
            }
            if (amount.signum() <= 0 || call.get("sn").isEmpty()) {
                return StubServer.fail(0, "订单信息不完整");
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderId", call.get("sn"));
            order.addProperty("prodType", call.get("prodType"));
            order.addProperty("prodId", call.get("prodId"));
            order.addProperty("prodName", call.get("prodName"));
            order.addProperty("amount", yuan(amount));
            order.addProperty("paid", false);
            orders(call.user).add(order);
            JsonObject info = new JsonObject();
            info.add("orderId", order.get("orderId"));
            info.addProperty("balance", yuan(balance(call.user)));
            JsonArray authCards = new JsonArray();
            if (call.user.has("card")) {
                JsonObject card = shown(call, call.user.getAsJsonObject("card"));
                // the card inside an order names its bank bankName
                card.add("bankName", card.get("bankNm"));
                info.add("myCard", card);
            } else {
                // no bound card: the banks a card of which can pay
                for (JsonElement item : s.catalogue().getAsJsonObject("account").getAsJsonArray("banks")) {
                    JsonObject bank = shown(call, item.getAsJsonObject());
                    JsonObject authCard = new JsonObject();
                    authCard.add("bankName", bank.get("bankNm"));
                    authCard.add("logo", bank.get("logo"));
                    authCard.add("normalLogo", bank.get("normalLogo"));
                    authCards.add(authCard);
                }
            }
            info.add("authCardList", authCards);
            return StubServer.ok(info);
        });
        s.userRoute("/user/pay/order/pay", call -> {
            JsonObject order = null;
            for (JsonElement item : orders(call.user)) {
                if (item.getAsJsonObject().get("orderId").getAsString().equals(call.get("orderId"))) {
                    order = item.getAsJsonObject();
                }
            }
            if (order == null || order.get("paid").getAsBoolean()) {
                return StubServer.fail(0, "订单不存在或已支付");
            }
            if (!call.user.has("card") || !call.user.getAsJsonObject("card").get("id").getAsString().equals(call.get("cardId"))) {
                return StubServer.fail(0, "请选择银行卡");
            }
            // by card, through the pay SDK (auth pay): the order the SDK is given, signed by the server
            JsonObject params = new JsonObject();
            params.add("no_order", order.get("orderId"));
            params.addProperty("dt_order", ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
            params.add("money_order", order.get("amount"));
            params.add("name_goods", order.get("prodName"));
            params.add("user_id", call.user.get("openid"));
            JsonObject pay = new JsonObject();
            pay.addProperty("payType", "5");
            pay.add("params", params);
            return StubServer.ok(encrypt(pay.toString(), order.get("orderId").getAsString()));
        });
        s.userRoute("/account/getdetail", call -> StubServer.page(listed(call.user, null, call), call));
        s.userRoute("/account/getrecharge", call -> StubServer.page(listed(call.user, "充值", call), call));
        s.userRoute("/account/getcash", call -> StubServer.page(listed(call.user, "提现", call), call));
        s.userRoute("/account/getprofit", call -> StubServer.page(listed(call.user, "收益", call), call));
        s.userRoute("/account/getpayinfo", call -> {
            for (JsonElement item : trades(call.user)) {
                if (item.getAsJsonObject().get("id").getAsString().equals(call.get("id"))) {
                    return StubServer.ok(shown(call, item.getAsJsonObject()));
                }
            }
            return StubServer.fail(0, "交易记录不存在");
        });
    }

    static BigDecimal balance(JsonObject user) {
        return user.has("balance") ? user.get("balance").getAsBigDecimal() : BigDecimal.ZERO;
    }

    static JsonArray trades(JsonObject user) {
        if (!user.has("trades")) {
            user.add("trades", new JsonArray());
        }
        return user.getAsJsonArray("trades");
    }

    /**
     * Writes a trade of a kind (充值, 收益, 支付, 退款, 提现) for an amount, after the balance has changed:
     * remainAmount is the balance it leaves. Returns the record, for the fields of its kind.
     */
    static JsonObject trade(JsonObject user, String type, BigDecimal amount) {
        JsonArray trades = trades(user);
        long now = System.currentTimeMillis() / 1000;
        JsonObject trade = new JsonObject();
        trade.addProperty("id", String.valueOf(trades.size() + 1));
        trade.addProperty("tradeId", String.format("T%d%04d", now, trades.size() + 1));
        trade.addProperty("type", type);
        trade.addProperty("amount", yuan(amount));
        trade.addProperty("remainAmount", yuan(balance(user)));
        trade.addProperty("createTime", String.valueOf(now));
        trade.addProperty("updateTime", String.valueOf(now));
        trade.addProperty("status", "0");
        trades.add(trade);
        return trade;
    }

    /** The user's pay orders: {orderId, prodType, prodId, prodName, amount, paid}. */
    static JsonArray orders(JsonObject user) {
        if (!user.has("orders")) {
            user.add("orders", new JsonArray());
        }
        return user.getAsJsonArray("orders");
    }

    /**
     * The pay reply's encryption, as the app's CyptoUtils.decrypt reads it: AES/ECB/PKCS5Padding, the key
     * the first 16 bytes of SHA-256 of the order id, Base64.
     */
    private static String encrypt(String text, String orderId) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(orderId.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Free withdrawals a month, less the withdrawals made this month. */
    private static int freeWithdrawalsLeft(StubServer s, JsonObject user) {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.systemDefault());
        int left = s.catalogue().getAsJsonObject("account").get("freeWithdrawals").getAsInt();
        for (JsonElement item : trades(user)) {
            JsonObject trade = item.getAsJsonObject();
            ZonedDateTime made = Instant.ofEpochSecond(trade.get("createTime").getAsLong()).atZone(now.getZone());
            if ("提现".equals(trade.get("type").getAsString()) && made.getYear() == now.getYear()
                    && made.getMonth() == now.getMonth()) {
                left--;
            }
        }
        return Math.max(left, 0);
    }

    /** The user's trades of a kind (all when null), newest first. */
    private static JsonArray listed(JsonObject user, String type, StubServer.Call call) {
        JsonArray list = new JsonArray();
        JsonArray trades = trades(user);
        for (int i = trades.size() - 1; i >= 0; i--) {
            JsonObject trade = trades.get(i).getAsJsonObject();
            if (type == null || type.equals(trade.get("type").getAsString())) {
                list.add(shown(call, trade));
            }
        }
        return list;
    }

    /** A card or trade as the app reads it: the card number masked but its last four, logos as URLs. */
    private static JsonObject shown(StubServer.Call call, JsonObject record) {
        JsonObject copy = record.deepCopy();
        if (copy.has("cardNo")) {
            String cardNo = copy.get("cardNo").getAsString();
            copy.addProperty("cardNo", "*".repeat(cardNo.length() - 4) + cardNo.substring(cardNo.length() - 4));
        }
        for (String key : new String[]{"logo", "normalLogo"}) {
            if (copy.has(key)) {
                copy.addProperty(key, call.url(copy.get(key).getAsString()));
            }
        }
        return copy;
    }

    private static String yuan(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }
}
