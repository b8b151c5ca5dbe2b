/*
 * Drives the app's pay flow for a follow investment, from the my-investments list through the pay
 * choice screen to its online and offline branches, and checks both the screens and the server's
 * record of each user. Each test first builds the same unpaid order through the app's API with
 * unpaidInvestment, then gives its user a balance, a card or neither. The online tests reach the
 * online screen through payOnline. They then read the pay button, the bank row, the toasts and the
 * server's balance and trades.
 */
package cn.branolor.app.fragment.user.pay;

import static cn.branolor.app.InvestScreens.myInvestments;
import static cn.branolor.app.InvestScreens.open;
import static cn.branolor.app.StandIn.await;
import static cn.branolor.app.StandIn.errorsInto;
import static cn.branolor.app.StandIn.into;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.activity.me.myinvestment.MyInvestmentActivity;
import cn.branolor.app.activity.me.myinvestment.PayChooseActivity;
import cn.branolor.app.activity.me.myinvestment.PayChooseCardActivity;
import cn.branolor.app.activity.me.myinvestment.PayChooseOnlineActivity;
import cn.branolor.app.backend.api.ProjectApi;
import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** A new user with a signed, unpaid follow investment of 20000 in project 2, made through the app's API. */
    private void unpaidInvestment(String mobile) throws Exception {
        // The address is given before the order is posted, so the server holds it when the invest
        // call arrives.
        standIn.signUpAndIn(mobile);
        ServerState.giveAddress(standIn.server, mobile);
        // One reference collects both replies: into puts a success reply in it, errorsInto puts a
        // failure there, and await returns what arrives.
        AtomicReference<Object> reply = new AtomicReference<>();
        ProjectApi.getInstance().postFollowInvest("2", "20000", "1", "0", "", 1, into(reply), errorsInto(reply), this);
        // The invest call's reply is the new investment's id, which the agreement call below
        // needs.
        String investId = await(reply);
        // Cleared so that nothing from the invest call is left in the reference when the agreement
        // reply is awaited.
        reply.set(null);
        // Signing the agreement for that id leaves the order signed but unpaid, so my investments
        // shows "去支付" for it.
        ProjectApi.getInstance().signAgreement("2", investId, false, "0", into(reply), errorsInto(reply), this);
        await(reply);
    }

    /** From my investments, "去支付", then "线上支付": the online pay screen. */
    private Activity payOnline() throws Exception {
        Screens.tap(myInvestments(), "去支付");
        Activity choose = open(PayChooseActivity.class, Screens.nextStarted(3000));
        // The choice screen shows the whole 20000 order, formatted with a thousands separator,
        // before any balance is taken off.
        assertTrue(Screens.texts(choose).contains("￥20,000元"));
        choose.findViewById(R.id.rela_pay_online).performClick();
        return open(PayChooseOnlineActivity.class, Screens.nextStarted(3000));
    }

    @Test
    public void anInvestmentIsPaidFromABalanceThatJustCoversItThoughACardIsBound() throws Exception {
        unpaidInvestment("13913000001");
        ServerState.giveBalance(standIn.server, "13913000001", "20000");
        ServerState.giveCard(standIn.server, "13913000001");
        Activity online = payOnline();
        // The balance of 20000 covers the 20000 order exactly, and the button is enabled even
        // though a card is also bound.
        assertTrue(online.findViewById(R.id.btn_pay).isEnabled());
        online.findViewById(R.id.btn_pay).performClick();
        Activity success = open(DMBaseFragmentActivity02.class, Screens.nextStarted(3000));
        assertTrue(Screens.texts(success).contains("支付结果"));

        JsonObject user = ServerState.user(standIn.server, "13913000001");
        // The whole balance goes to the order: 20000 - 20000 leaves 0 on the server.
        assertEquals(0, user.get("balance").getAsDouble(), 0);
        // Only the first trade is read; it must be a "支付" of the full order, written with two
        // decimals.
        JsonObject trade = user.getAsJsonArray("trades").get(0).getAsJsonObject();
        assertEquals("支付", trade.get("type").getAsString());
        assertEquals("20000.00", trade.get("amount").getAsString());
        success.findViewById(R.id.btn_personal).performClick();
        Activity mine = open(MyInvestmentActivity.class, Screens.nextStarted(3000));
        List<String> texts = Screens.texts(mine);
        // Back on my investments the order now reads "已支付", and no "去支付" is left to tap.
        assertTrue(texts.toString(), texts.contains("已支付") && !texts.contains("去支付"));
    }

    @Test
    public void aCardEnteredForTheOrderGoesToThePayServiceWhichLeavesItUnpaid() throws Exception {
        unpaidInvestment("13913000002");
        Activity online = payOnline();
        // With no card bound, the row that would show a card's last digits offers to add one.
        assertEquals("添加银行卡", ((TextView) online.findViewById(R.id.tv_end_number)).getText().toString());
        online.findViewById(R.id.rela_bank_press).performClick();
        Activity cards = open(PayChooseCardActivity.class, Screens.nextStarted(3000));
        GridView grid = (GridView) cards.findViewById(R.id.gv_cards);
        // Picks the bank at grid position 1; settle runs before next is tapped.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Screens.settle(800);
        cards.findViewById(R.id.btn_step_next).performClick();
        // Next with an empty card number stays on the card screen and only shows this toast.
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) cards.findViewById(R.id.cardnumber)).setText("6227001234567890123");
        cards.findViewById(R.id.btn_step_next).performClick();

        online = open(PayChooseOnlineActivity.class, Screens.nextStarted(3000));
        // The entered card comes back to the online screen. Its tail is the number's last four
        // digits: "6227001234567890123" gives "尾号0123".
        assertEquals("中国建设银行", ((TextView) online.findViewById(R.id.tv_bank_name)).getText().toString());
        assertEquals("尾号0123", ((TextView) online.findViewById(R.id.tv_end_number)).getText().toString());
        online.findViewById(R.id.rela_bank_press).performClick();
        online.findViewById(R.id.btn_pay).performClick();
        Screens.settle(1500);
        // The pay service reports status 1006, and the order stays unpaid, so my investments still
        // offers "去支付".
        assertEquals("支付未完成（本机支付服务不可用），交易状态码:1006", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.texts(myInvestments()).contains("去支付"));
    }

    @Test
    public void theOnlinePayScreenShowsWhatTheBalanceLeavesToPay() throws Exception {
        unpaidInvestment("13913000005");
        ServerState.giveBalance(standIn.server, "13913000005", "5000");
        Activity online = payOnline();
        // The screen shows what the balance leaves to pay: 20000 - 5000 = 15000, shown as
        // "￥15,000.0元".
        assertEquals("￥15,000.0元", ((TextView) online.findViewById(R.id.tv_order_number)).getText().toString());
        // With no card and a balance short of the order, the pay button stays disabled.
        assertFalse(online.findViewById(R.id.btn_pay).isEnabled());
    }

    @Test
    public void aBoundCardIsShownByItsBankAndPaidThroughThePayServiceWhichLeavesItUnpaid() throws Exception {
        unpaidInvestment("13913000004");
        ServerState.giveCard(standIn.server, "13913000004");
        Activity online = payOnline();
        assertEquals("中国工商银行", ((TextView) online.findViewById(R.id.tv_bank_name)).getText().toString());
        // A bound card shows its bank name, and its tail carries the card type after two spaces.
        assertEquals("尾号7890  储蓄卡", ((TextView) online.findViewById(R.id.tv_end_number)).getText().toString());
        online.findViewById(R.id.rela_bank_press).performClick();
        online.findViewById(R.id.btn_pay).performClick();
        Screens.settle(1500);
        assertEquals("支付未完成（本机支付服务不可用），交易状态码:1006", ShadowToast.getTextOfLatestToast());
        // Because the pay service failed, no trade list exists on the server user at all.
        assertFalse(ServerState.user(standIn.server, "13913000004").has("trades"));
    }

    @Test
    public void theOfflineAccountIsShownAndCopied() throws Exception {
        unpaidInvestment("13913000003");
        Screens.tap(myInvestments(), "去支付");
        Activity choose = open(PayChooseActivity.class, Screens.nextStarted(3000));
        // The offline branch goes straight to the account screen, without the online screen in
        // between.
        choose.findViewById(R.id.rela_pay_offline).performClick();
        Activity offline = open(DMBaseFragmentActivity02.class, Screens.nextStarted(3000));
        assertTrue(Screens.texts(offline).contains("中国工商银行杭州文三路支行"));
        offline.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the account number on the system clipboard, grouped in fours as shown here.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("6222 0212 3456 7890 123"));
        offline.findViewById(R.id.btn_back).performClick();
        // Back returns to my investments.
        open(MyInvestmentActivity.class, Screens.nextStarted(3000));
        assertFalse(Screens.texts(offline).isEmpty());
    }
}
