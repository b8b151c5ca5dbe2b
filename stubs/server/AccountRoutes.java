/*
 * Part of the stand-in backend (see StubServer): the user's account, bank card, withdrawals and trades.
 * Per user: "balance" (number, yuan; 0 for a new user), "card" (the bound card), "card_checked" (a card
 * number checked but not yet bound), "trades" (records as the trade list and detail read them).
 * Recharge orders are paid through PayRoutes.
 */
package server;

import static server.StubServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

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
            if (!s.takeSmsCode(user.get("mobile").getAsString(), "withdraw", call.get("code"))) {
                return StubServer.fail(0, "验证码错误");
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

    /** A card or trade as the app reads it: the card number whole (the card screens group it), logos as URLs. */
    static JsonObject shown(StubServer.Call call, JsonObject record) {
        JsonObject copy = record.deepCopy();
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
}
