package server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Test-only state of a user's account on the stand-in server: what no job of the app can make,
 * since paying in goes through the pay SDK's stand-in, which answers unpaid.
 */
public final class AccountState {

    private AccountState() {
    }

    /** The user as the server keeps it. */
    public static JsonObject user(StubServer server, String mobile) {
        return server.users.get(mobile);
    }

    /** Marks the user verified (auth status 9) under a real name and gives the account a balance. */
    public static void verifiedWithBalance(StubServer server, String mobile, String balance) {
        JsonObject user = server.users.get(mobile);
        user.addProperty("auth_status", "9");
        user.addProperty("realname", "张三");
        user.addProperty("idcard", "110101199001011234");
        user.addProperty("balance", new BigDecimal(balance));
    }

    /** A trade of a kind no job of the app writes (充值, 收益, 支付, 退款), as the server keeps it. */
    public static void trade(StubServer server, String mobile, String type, String amount, String projectName) {
        JsonObject trade = AccountRoutes.trade(server.users.get(mobile), type, new BigDecimal(amount));
        trade.addProperty("projectName", projectName);
        trade.addProperty("payType", "银行卡");
        trade.addProperty("status", "1");
    }
}
