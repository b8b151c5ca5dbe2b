package cn.branolor.app.fragment.user.bankoperation;

import static cn.branolor.app.Screens.open;
import static cn.branolor.app.Screens.type;
import static cn.branolor.app.StandIn.await;
import static cn.branolor.app.StandIn.errorsInto;
import static cn.branolor.app.StandIn.into;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.model.Wrappers.BankCardCheckInfoMWrapper;
import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** My account as the Me tab opens it for a verified user. */
    private static Activity myAccount() throws Exception {
        // The account screen is opened directly through its host activity's fragment_account
        // intent, as the Me tab opens it.
        return open(DMBaseFragmentActivity02.newIntent(RuntimeEnvironment.getApplication(), "fragment_account"));
    }

    /**
     * Each tap waits 1.5 seconds so any server reply it starts is handled before the test goes on.
     */
    private static void tap(View view) throws InterruptedException {
        view.performClick();
        Screens.settle(1500);
    }

    private static void tap(Activity screen, int id) throws InterruptedException {
        tap(screen.findViewById(id));
    }

    /** The trade rows of a list (not its footer), each as the texts it shows. */
    private static List<List<String>> rows(Activity list) throws InterruptedException {
        List<List<String>> rows = new ArrayList<>();
        for (View row : rowViews(list)) {
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            rows.add(texts);
        }
        return rows;
    }

    /** Scrolls a list through and returns the view of each trade row. */
    private static List<View> rowViews(Activity list) throws InterruptedException {
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.id_RecyclerView);
        List<View> rows = new ArrayList<>();
        // Scrolling to each position first makes the RecyclerView bind a view holder for it, so
        // the holder lookup below finds one.
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            recycler.scrollToPosition(i);
            Screens.settle(100);
            View row = recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rela_onclick);
            // Only views with the rela_onclick layout count as trade rows; a footer has none and
            // is skipped.
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Walks the view tree depth first, collecting non-empty texts; empty ones are left out, so
     * indexes into a row's list skip blank labels.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A verified user with a balance, who has bound a card through the app's calls. */
    private JsonObject verifiedWithCard(String mobile, String balance) throws Exception {
        standIn.signUpAndIn(mobile);
        ServerState.verifiedWithBalance(standIn.server, mobile, balance);
        AtomicReference<Object> reply = new AtomicReference<>();
        // Checking the card yields the card id the later branch update refers to.
        UserApi.getInstance().checkCard("6222020200112345", into(reply), errorsInto(reply), this);
        String cardId = ((BankCardCheckInfoMWrapper) await(reply)).getData().getCardId();
        // The reply holder is cleared so the second call's reply is not mistaken for the first's.
        reply.set(null);
        UserApi.getInstance().modifyBankInfo(cardId, "北京分行营业部", "110000", "110000", into(reply), errorsInto(reply), this);
        await(reply);
        // The returned object is the server's own record, so changes made later by the app show in
        // it.
        return ServerState.user(standIn.server, mobile);
    }

    @Test
    public void myAccountShowsTheBalanceAndMasksItUntilTheEyeIsTappedAgain() throws Exception {
        standIn.signUpAndIn("13914000001");
        ServerState.verifiedWithBalance(standIn.server, "13914000001", "12345.5");
        Activity account = myAccount();
        // A balance of 12345.5 is shown with grouping and two decimals as 12,345.50, and the card
        // row reads as unbound.
        assertTrue(Screens.texts(account).containsAll(List.of("12,345.50", "未绑定")));

        tap(account, R.id.iv_invest_ishow);
        assertEquals("******", ((TextView) account.findViewById(R.id.tv_invest_balance_content)).getText().toString());
        // A newly opened account screen also shows the total masked, so the masking outlasts the
        // screen it was set on.
        assertEquals("******", ((TextView) myAccount().findViewById(R.id.tv_invest_total_content)).getText().toString());
    }

    @Test
    public void aVerifiedUserBindsACardFromMyAccountAndGoesOnToWithdraw() throws Exception {
        standIn.signUpAndIn("13914000002");
        ServerState.verifiedWithBalance(standIn.server, "13914000002", "1000");
        tap(myAccount(), R.id.rela_banks);
        // The bind screen shows the verified user's real name.
        Activity bind = open(Screens.nextStarted(1000));
        assertTrue(Screens.texts(bind).contains("张三"));
        type(bind, R.id.bankcardnumber, "6222020200112345");
        // Binding takes two steps: the card number first, then an area picked from a picker and
        // the branch name.
        tap(bind, R.id.btn_step_next);
        tap(bind, R.id.area);
        tap(bind, R.id.pv_btn_submit);
        type(bind, R.id.bank_branch_name, "北京分行营业部");
        tap(bind, R.id.btn_step_next);
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());

        // After binding, the withdrawal screen opens on its own, showing the bank, the card's last
        // four digits and the 1000 balance as 1,000.00.
        Activity withdraw = open(Screens.nextStarted(1000));
        assertTrue(Screens.texts(withdraw).toString(), Screens.texts(withdraw).containsAll(List.of("工商银行", "尾号2345  储蓄卡", "可提现余额：1,000.00")));
        assertTrue(Screens.texts(myAccount()).contains("已绑定"));
    }

    @Test
    public void theBoundCardIsShownGroupedInFoursAndItsBranchChanged() throws Exception {
        JsonObject user = verifiedWithCard("13914000003", "0");
        tap(myAccount(), R.id.rela_banks);
        Activity card = open(Screens.nextStarted(1000));
        // The bound number 6222020200112345 is shown split into fours as 6222 0202 0011 2345.
        assertTrue(Screens.texts(card).containsAll(List.of("工商银行", "储蓄卡", "6222 0202 0011 2345")));

        tap(card, R.id.rela_card);
        // The edit screen shows the number ungrouped and fills the branch field with the stored
        // branch.
        assertEquals("6222020200112345", ((TextView) card.findViewById(R.id.cardnumber)).getText().toString());
        assertEquals("北京分行营业部", ((EditText) card.findViewById(R.id.bank_branch_name)).getText().toString());
        type(card, R.id.bank_branch_name, "朝阳支行");
        tap(card, R.id.btn_step_next);
        assertEquals("银行卡信息完善成功", ShadowToast.getTextOfLatestToast());
        // The new branch is kept on the server under the card's brabankName.
        assertEquals("朝阳支行", user.getAsJsonObject("card").get("brabankName").getAsString());
        assertTrue(Screens.texts(card).contains("6222 0202 0011 2345"));
    }

    @Test
    public void aRechargeGoesToThePaySdkWhichAnswersUnpaidSoTheBalanceStays() throws Exception {
        JsonObject user = verifiedWithCard("13914000008", "100");
        tap(myAccount(), R.id.rela_recharge);
        Activity recharge = open(Screens.nextStarted(1000));
        type(recharge, R.id.et_recharge_number, "200");
        tap(recharge, R.id.btn_next);
        Activity pay = open(Screens.nextStarted(1000));
        assertTrue(Screens.texts(pay).toString(), Screens.texts(pay).containsAll(List.of("充值", "工商银行", "尾号2345  储蓄卡", "￥200元")));

        tap(pay, R.id.rela_bank_press);
        tap(pay, R.id.btn_pay);
        // No payment service answers in the test environment, so the pay SDK reports the payment
        // unfinished with status 1006.
        assertEquals("支付未完成（本机支付服务不可用），交易状态码:1006", ShadowToast.getTextOfLatestToast());
        // Trailing zeros are stripped so that 100 and 100.00 compare equal.
        assertEquals("100", user.get("balance").getAsBigDecimal().stripTrailingZeros().toPlainString());
        assertEquals(0, user.getAsJsonArray("trades").size());
    }

    @Test
    public void aWithdrawalLowersTheBalanceAndShowsInTheTradeListAndItsDetail() throws Exception {
        JsonObject user = verifiedWithCard("13914000004", "1000");
        tap(myAccount(), R.id.rela_withdraw);
        Activity withdraw = open(Screens.nextStarted(1000));
        // The user has one free withdrawal left this month.
        assertTrue(Screens.texts(withdraw).contains("您本月还有 1 次免费提现次数。"));
        type(withdraw, R.id.et_withdraw_number, "600");
        // smsCode runs the tap and returns the code the server sent during it.
        String code = StandIn.smsCode(() -> tap(withdraw, R.id.btn_getCode));
        type(withdraw, R.id.et_vertifycode, code);
        tap(withdraw, R.id.btn_next);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // Withdrawing 600 from 1000 leaves 400.
        assertEquals("400", user.get("balance").getAsBigDecimal().stripTrailingZeros().toPlainString());

        Activity account = myAccount();
        assertTrue(Screens.texts(account).containsAll(List.of("1,000.00", "400.00")));
        tap(account, R.id.withdraw);
        List<List<String>> rows = rows(account);
        assertEquals(1, rows.size());
        // The row shows the amount as negative, the balance after it, and that it is still being
        // processed.
        assertTrue(rows.toString(), rows.get(0).containsAll(List.of("提现", "-600.00", "余额：¥400.00", "受理中")));

        // Row views are read again, since the list's rows are rebound by each scroll.
        tap(rowViews(account).get(0));
        Activity detail = open(Screens.nextStarted(1000));
        assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).containsAll(List.of("-600.00", "提现申请已提交", "工商银行  ( 2345 )", "￥400.00")));
        // the month's free withdrawal is used up: the next one may cost the fee
        Activity next = open(DMBaseFragmentActivity02.newIntent(RuntimeEnvironment.getApplication(), "fragment_bank_withdraw"));
        assertTrue(Screens.texts(next).contains("本次提现可能会收取手续费 2 元。"));
    }

    @Test
    public void theTradeListShowsEachKindAndItsFiltersOnlyTheirOwn() throws Exception {
        standIn.signUpAndIn("13914000005");
        ServerState.verifiedWithBalance(standIn.server, "13914000005", "0");
        // Trades are stored in this order, and the list shows them newest first, the reverse of
        // it.
        for (String kind : new String[]{"充值", "收益", "支付", "退款", "提现"}) {
            ServerState.trade(standIn.server, "13914000005", kind, "100", "智能家居");
        }
        Activity account = myAccount();
        tap(account, R.id.alltrans);
        assertEquals("交易明细", ((TextView) account.findViewById(R.id.tv_title)).getText().toString());
        List<String> kinds = new ArrayList<>();
        for (List<String> row : rows(account)) {
            // Kind and signed amount are joined, e.g. 提现 and -100.00 give 提现-100.00.
            kinds.add(row.get(0) + row.get(1));
        }
        assertEquals(List.of("提现-100.00", "退款+100.00", "支付-100.00", "收益+100.00", "充值+100.00"), kinds);

        // Tapping the title opens the filter choices; each filter must leave only its own kind.
        tap(account, R.id.tv_title);
        tap(account, R.id.btn_profit);
        assertEquals("收益记录", ((TextView) account.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, rows(account).size());
        assertEquals("收益", rows(account).get(0).get(0));
        tap(account, R.id.tv_title);
        tap(account, R.id.btn_recharge);
        assertEquals("充值", rows(account).get(0).get(0));
    }

    @Test
    public void eachKindOfTradeOpensItsOwnDetail() throws Exception {
        standIn.signUpAndIn("13914000006");
        ServerState.verifiedWithBalance(standIn.server, "13914000006", "0");
        String[][] kinds = {
                {"提现", "-100.00", "提现处理成功"}, {"退款", "+100.00", "退款成功"}, {"支付", "-100.00", "智能家居-支付"},
                {"收益", "+100.00", "智能家居-收益"}, {"充值", "+100.00", "银行卡"}};
        // Trades are stored in reverse, so the newest-first list shows them in the same order as
        // kinds.
        for (int i = kinds.length - 1; i >= 0; i--) {
            ServerState.trade(standIn.server, "13914000006", kinds[i][0], "100", "智能家居");
        }
        Activity account = myAccount();
        tap(account, R.id.alltrans);
        // Each row is opened in turn; its detail must carry the title, the signed amount and a
        // line particular to its kind.
        for (int i = 0; i < kinds.length; i++) {
            tap(rowViews(account).get(i));
            List<String> texts = Screens.texts(open(Screens.nextStarted(1000)));
            assertTrue(texts.toString(), texts.containsAll(List.of("订单详情", kinds[i][1], kinds[i][2])));
        }
    }

    @Test
    public void aWithdrawalAboveTheUsableBalanceIsRefusedBeforeAnyCodeIsSent() throws Exception {
        JsonObject user = verifiedWithCard("13914000007", "800");
        tap(myAccount(), R.id.rela_withdraw);
        Activity withdraw = open(Screens.nextStarted(1000));
        type(withdraw, R.id.et_withdraw_number, "900");
        // An empty code shows no SMS was sent, since 900 exceeds the 800 balance.
        assertEquals("", StandIn.smsCode(() -> tap(withdraw, R.id.btn_getCode)));
        // The refusal quotes the usable balance of 800 as 800.0.
        assertEquals("提现金额不能大于800.0元", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user.getAsJsonArray("trades").size());
    }
}
