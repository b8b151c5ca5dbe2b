package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** For the investing and paying tests: gives a user of the stand-in server an address or a balance, reads what it keeps. */
public final class InvestState {

    private InvestState() {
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
        server.users.get(mobile).add("addresses", addresses);
    }

    public static void giveBalance(StubServer server, String mobile, double balance) {
        server.users.get(mobile).addProperty("balance", balance);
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
        server.users.get(mobile).add("card", card);
    }

    /** Marks one of the user's investments paid, as paying it would. */
    public static void markPaid(StubServer server, String mobile, String investId) {
        InvestRoutes.investment(server.users.get(mobile), investId).addProperty("status", "paid");
    }

    /** The user's state as the server keeps it. */
    public static JsonObject user(StubServer server, String mobile) {
        return server.users.get(mobile);
    }
}
