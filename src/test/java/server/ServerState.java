package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * The stand-in server's state as the tests set it up and read it: the catalogue, a user, a device, and what no
 * job of the app can make (a balance, since paying in goes through the pay SDK's stand-in, which answers unpaid).
 */
public final class ServerState {

    private ServerState() {
    }

    public static JsonObject catalogue(StubServer server) {
        return server.catalogue();
    }

    /** The user as the server keeps it. */
    public static JsonObject user(StubServer server, String mobile) {
        return server.users.get(mobile);
    }

    public static JsonObject device(StubServer server, String did) {
        return server.devices.get(did);
    }

    public static void giveBalance(StubServer server, String mobile, String balance) {
        user(server, mobile).addProperty("balance", new BigDecimal(balance));
    }

    /** Marks the user a qualified investor (qa status 1) verified (auth status 9) under a real name. */
    public static void verified(StubServer server, String mobile) {
        JsonObject user = user(server, mobile);
        user.addProperty("qa_status", "1");
        user.addProperty("auth_status", "9");
        user.addProperty("realname", "张三");
        user.addProperty("idcard", "110101199001011234");
    }

    /** Marks the user verified and gives the account a balance. */
    public static void verifiedWithBalance(StubServer server, String mobile, String balance) {
        verified(server, mobile);
        giveBalance(server, mobile, balance);
    }

    /** Gives the user a default mailing address, in the shape the address screens keep. */
    public static void giveAddress(StubServer server, String mobile) {
        JsonObject address = new JsonObject();
        address.addProperty("id", "1");
        address.addProperty("name", "张三");
        address.addProperty("phone", mobile);
        address.addProperty("provinceName", "浙江省");
        address.addProperty("cityName", "杭州市");
        address.addProperty("address", "文三路1号");
        address.addProperty("status", "1");
        JsonArray addresses = new JsonArray();
        addresses.add(address);
        user(server, mobile).add("addresses", addresses);
    }

    /** Gives the user a bound bank card, in the fields the app's card model names. */
    public static void giveCard(StubServer server, String mobile) {
        JsonObject card = new JsonObject();
        card.addProperty("id", "88");
        card.addProperty("cardNo", "6222021234567890");
        card.addProperty("cardType", "储蓄卡");
        card.addProperty("bankNm", "中国工商银行");
        card.addProperty("logo", "/img/bank_icbc.png");
        card.addProperty("normalLogo", "/img/bank_icbc_card.png");
        card.addProperty("cashStatus", "1");
        user(server, mobile).add("card", card);
    }

    /** A trade of a kind no job of the app writes (充值, 收益, 支付, 退款), as the server keeps it. */
    public static void trade(StubServer server, String mobile, String type, String amount, String projectName) {
        JsonObject trade = AccountRoutes.trade(user(server, mobile), type, new BigDecimal(amount));
        trade.addProperty("projectName", projectName);
        trade.addProperty("payType", "银行卡");
        trade.addProperty("status", "1");
    }

    /** Marks one of the user's investments paid, as signing its agreement and paying it would. */
    public static void markPaid(StubServer server, String mobile, String investId) {
        InvestRoutes.investment(user(server, mobile), investId).addProperty("status", "paid");
        InvestRoutes.investment(user(server, mobile), investId).getAsJsonObject("agreement").addProperty("signed", true);
    }
}
