package cn.branolor.app.activity.project;

import static cn.branolor.app.StandIn.await;
import static cn.branolor.app.StandIn.errorsInto;
import static cn.branolor.app.StandIn.into;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static cn.branolor.app.InvestScreens.answerYes;
import static cn.branolor.app.InvestScreens.myInvestments;
import static cn.branolor.app.InvestScreens.open;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.branolor.app.MeSteps;
import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.me.myinvestment.CancleInvestmentActivity;
import cn.branolor.app.activity.me.myinvestment.PayChooseActivity;
import cn.branolor.app.backend.api.ProjectApi;
import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class InvestTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** A follow investment of a new verified user in project 2 made through the app's API, the id the server gives it. */
    String follow(String mobile) throws Exception {
        standIn.signUpAndIn(mobile);
        ServerState.giveAddress(standIn.server, mobile);
        ServerState.verified(standIn.server, mobile);
        AtomicReference<Object> reply = new AtomicReference<>();
        ProjectApi.getInstance().postFollowInvest("2", "20000", "1", "0", "", 1, into(reply), errorsInto(reply), this);
        // await returns the listener's reply, which for this request is the investment id.
        return await(reply);
    }

    @Test
    public void aUserLeadsAProjectFromItsDetailSeesTheLeadAndRevokesIt() throws Exception {
        standIn.signUpAndIn("13912000001");
        ServerState.giveAddress(standIn.server, "13912000001");
        ServerState.verified(standIn.server, "13912000001");
        WebPageActivity detail = open(WebPageActivity.class,
                WebPageActivity.newProjectDetailIntent(RuntimeEnvironment.getApplication(), "1", 1));
        detail.findViewById(R.id.layout_btn_invest).performClick();
        // The invest button on the project detail opens the first step page, which shows the
        // minimum lead amount.
        WebPageActivity step1 = open(WebPageActivity.class, Screens.nextStarted(3000));
        assertTrue(Screens.webPage(step1).contains("最低领投金额：100000 元"));
        step1.findViewById(R.id.layout_btn_invest).performClick();
        LeadInvestActivity lead = open(LeadInvestActivity.class, Screens.nextStarted(3000));

        assertEquals("智能家居", ((TextView) lead.findViewById(R.id.textView60)).getText().toString());
        EditText amount = (EditText) lead.findViewById(R.id.editText2);
        // The amount starts at that minimum, 100000.
        assertEquals("100000", amount.getText().toString());
        // From 1995000, a single tap on ＋ gives 2000000.
        amount.setText("1995000");
        Screens.tap(lead, "＋");
        assertEquals("2000000", amount.getText().toString());
        Screens.tap(lead, "确认领投");
        // Confirming before a certificate type is chosen only gives a toast.
        assertEquals("请选择证书类型", ShadowToast.getTextOfLatestToast());

        // Picking the paper certificate's new-user option and confirming shows that choice on the
        // screen.
        lead.findViewById(R.id.lead_invest_rl_choose).performClick();
        lead.findViewById(R.id.dialog_choose_ll_paper).performClick();
        lead.findViewById(R.id.dialog_choose_ll_paper_new).performClick();
        lead.findViewById(R.id.dialog_choose_btn_confirm).performClick();
        assertEquals("纸质版(新用户免费)", ((TextView) lead.findViewById(R.id.textView733)).getText().toString());
        amount.setText("120000");
        Screens.settle(1000);
        Screens.tap(lead, "确认领投");
        // Without the rules checkbox ticked, confirming opens a dialog with the reminder text.
        assertNotNull(Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "亲，您还没有同意遵守投资规则"));
        ((CheckBox) lead.findViewById(R.id.checkBox)).setChecked(true);
        Screens.tap(lead, "确认领投");
        // After confirming with the box ticked, button15 leads on to the result screen.
        lead.findViewById(R.id.button15).performClick();
        open(InvestResultActivity.class, Screens.nextStarted(3000));

        Activity mine = myInvestments();
        List<String> texts = Screens.texts(mine);
        // The new lead shows as pending, with the amount grouped by thousands, 120,000, and the
        // project's valuation.
        assertTrue(texts.toString(), texts.contains("智能家居") && texts.contains("待确认"));
        assertTrue(texts.contains("认投金额:￥120,000    估值:￥1000万"));
        // After revoking and saying yes, the list shows the cancelled status in place, and a
        // freshly opened list has no revoke button.
        Screens.tap(mine, "撤销领投");
        answerYes();
        assertTrue(Screens.texts(mine).contains("已取消"));
        assertFalse(Screens.texts(myInvestments()).contains("撤销领投"));
    }

    @Test
    public void aUserFollowsAProjectSignsTheAgreementAndIsLedToPay() throws Exception {
        standIn.signUpAndIn("13912000002");
        ServerState.giveAddress(standIn.server, "13912000002");
        ServerState.verified(standIn.server, "13912000002");
        WebPageActivity detail = open(WebPageActivity.class,
                WebPageActivity.newProjectDetailIntent(RuntimeEnvironment.getApplication(), "2", 4));
        detail.findViewById(R.id.layout_btn_invest).performClick();
        FollowInvestActivity follow = open(FollowInvestActivity.class, Screens.nextStarted(3000));

        assertEquals("新能源汽车", ((TextView) follow.findViewById(R.id.textView60)).getText().toString());
        TextView rules = (TextView) follow.findViewById(R.id.textView74);
        List<String> pages = new ArrayList<>();
        // Each clickable link in the rules text opens a web page. Only the page's h1 heading is
        // kept, so the three pages are checked by heading in link order.
        for (ClickableSpan link : ((Spanned) rules.getText()).getSpans(0, rules.length(), ClickableSpan.class)) {
            link.onClick(rules);
            pages.add(Screens.webPage(Screens.open(Screens.nextStarted(1000))).replaceAll("(?s).*<h1>(.*)</h1>.*", "$1"));
        }
        assertEquals(List.of("跟投规则", "收益分配", "投后管理"), pages);
        EditText amount = (EditText) follow.findViewById(R.id.editText2);
        // The default is 10000. After one tap on ＋ the agreement and the list show 15000, so one
        // tap adds 5000 here.
        assertEquals("10000", amount.getText().toString());
        Screens.tap(follow, "＋");
        follow.findViewById(R.id.follow_rl_choose_prove).performClick();
        // Chooses the electronic certificate.
        follow.findViewById(R.id.dialog_choose_ll_eleRoot).performClick();
        follow.findViewById(R.id.dialog_choose_btn_confirm).performClick();
        Screens.settle(1000);
        ((CheckBox) follow.findViewById(R.id.checkBox)).setChecked(true);
        Screens.tap(follow, "确认跟投");
        follow.findViewById(R.id.button15).performClick();
        AgreementWebActivity agreement = open(AgreementWebActivity.class, Screens.nextStarted(3000));
        // The agreement page names the project, the investor and the amount.
        assertTrue(Screens.webPage(agreement).matches("(?s).*项目：新能源汽车.*投资人：张三.*投资金额：15000 元.*"));

        ((CheckBox) agreement.findViewById(R.id.checkBox2)).setChecked(true);
        // Accepting the agreement leads to the payment choice, and the investment is then listed
        // as waiting for payment.
        agreement.findViewById(R.id.button16).performClick();
        open(PayChooseActivity.class, Screens.nextStarted(3000));
        List<String> texts = Screens.texts(myInvestments());
        assertTrue(texts.toString(), texts.contains("新能源汽车") && texts.contains("待支付"));
        assertTrue(texts.contains("认投金额:￥15,000    估值:￥2000万"));
    }

    @Test
    public void aUsaProjectIsFollowedAfterItsNoticeAndTheInvestCode() throws Exception {
        standIn.signUpAndIn("13912000003");
        ServerState.verified(standIn.server, "13912000003");
        WebPageActivity detail = open(WebPageActivity.class,
                WebPageActivity.newProjectDetailIntent(RuntimeEnvironment.getApplication(), "3", 4, "4"));
        detail.findViewById(R.id.layout_btn_invest).performClick();
        // For this project, the invest button first shows a notice dialog; its link opens the US
        // project description page.
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.textView177).performClick();
        assertTrue(Screens.webPage(Screens.open(Screens.nextStarted(1000))).contains("<h1>美国项目说明</h1>"));
        notice.findViewById(R.id.usa_know_btn).performClick();
        Screens.settle(800);
        // After the notice is acknowledged, a code dialog appears. The invest code goes into its
        // first EditText, and the positive button opens the follow screen.
        android.support.v7.app.AlertDialog code = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Screens.first(code.getWindow().getDecorView(), EditText.class::isInstance)).setText("BIO2026");
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FollowInvestActivity follow = open(FollowInvestActivity.class, Screens.nextStarted(3000));

        assertEquals("生物医药", ((TextView) follow.findViewById(R.id.textView60)).getText().toString());
        // The follow screen shows the US label, and the increment in dollars.
        assertEquals(View.VISIBLE, follow.findViewById(R.id.image_usa_label11).getVisibility());
        assertEquals("加价幅度:1000美元", ((TextView) follow.findViewById(R.id.textView71)).getText().toString());
    }
    @Test
    public void aPaidInvestmentIsAddedToFromMyInvestmentsAndTheNewOneSignedThere() throws Exception {
        // A 20000 follow investment, marked paid on the server, so the list offers to add to it.
        String investId = follow("13912000004");
        ServerState.markPaid(standIn.server, "13912000004", investId);
        Screens.tap(myInvestments(), "追加投资");
        AppendInvestActivity append = open(AppendInvestActivity.class, Screens.nextStarted(3000));

        // The append screen shows the amount already invested.
        assertEquals("20,000 元", ((TextView) append.findViewById(R.id.textView70)).getText().toString());
        ((CheckBox) append.findViewById(R.id.checkBox)).setChecked(true);
        Screens.tap(append, "确认追投");
        append.findViewById(R.id.button15).performClick();
        // The agreement is opened but not signed here, so the list then shows the new 5,000
        // investment with a sign button.
        open(AgreementWebActivity.class, Screens.nextStarted(3000));

        Activity mine = myInvestments();
        assertTrue(Screens.texts(mine).contains("认投金额:￥5,000    估值:￥2000万"));
        // Signing from the list opens the agreement again. Accepting it leads to payment, and the
        // sign button is then gone.
        Screens.tap(mine, "签署协议");
        AgreementWebActivity agreement = open(AgreementWebActivity.class, Screens.nextStarted(3000));
        ((CheckBox) agreement.findViewById(R.id.checkBox2)).setChecked(true);
        agreement.findViewById(R.id.button16).performClick();
        open(PayChooseActivity.class, Screens.nextStarted(3000));
        assertFalse(Screens.texts(myInvestments()).contains("签署协议"));
    }

    @Test
    public void followingAgainOffersToPayAnUnpaidInvestmentAndToAddToAPaidOne() throws Exception {
        String investId = follow("13912000007");
        AtomicReference<Object> reply = new AtomicReference<>();
        // Signs the agreement through the API, so the investment is signed but still unpaid.
        ProjectApi.getInstance().signAgreement("2", investId, false, "0", into(reply), errorsInto(reply), this);
        await(reply);
        WebPageActivity detail = open(WebPageActivity.class,
                WebPageActivity.newProjectDetailIntent(RuntimeEnvironment.getApplication(), "2", 4));
        detail.findViewById(R.id.layout_btn_invest).performClick();
        Screens.settle(800);
        // Following again asks about the unpaid investment. Saying yes opens the payment choice
        // for the same investment id.
        answerYes();
        assertEquals(investId, open(PayChooseActivity.class, Screens.nextStarted(3000)).getIntent().getStringExtra("investment_id"));

        // Once that investment is paid, the same button opens the append screen instead.
        ServerState.markPaid(standIn.server, "13912000007", investId);
        detail.findViewById(R.id.layout_btn_invest).performClick();
        open(AppendInvestActivity.class, Screens.nextStarted(3000));
    }

    @Test
    public void anInvestmentIsCancelledWithAReasonThenDeleted() throws Exception {
        follow("13912000005");
        Screens.tap(myInvestments(), "取消投资");
        Activity cancel = open(CancleInvestmentActivity.class, Screens.nextStarted(3000));
        // The third reason option needs a written reason: confirming without one gives the toast
        // below.
        cancel.findViewById(R.id.tv_options_three).performClick();
        cancel.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) cancel.findViewById(R.id.et_reason)).setText("资金另有安排");
        cancel.findViewById(R.id.btn_confirm).performClick();
        // Lets the cancel request reply before the toast is read.
        Screens.settle(800);
        assertEquals("取消投资", ShadowToast.getTextOfLatestToast());

        Activity mine = myInvestments();
        assertTrue(Screens.texts(mine).contains("已取消"));
        Screens.tap(mine, "删除");
        answerYes();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Screens.texts(mine).contains("新能源汽车"));
        // Deleting the cancelled investment also empties the user's investments on the server.
        assertEquals(0, ServerState.user(standIn.server, "13912000005").getAsJsonArray("investments").size());
    }

    @Test
    public void aQuestionAskedFromTheProjectDetailIsKept() throws Exception {
        // No address or verification is set, so asking a question needs only sign-in.
        standIn.signUpAndIn("13912000006");
        WebPageActivity detail = open(WebPageActivity.class,
                WebPageActivity.newProjectDetailIntent(RuntimeEnvironment.getApplication(), "2", 4));
        detail.findViewById(R.id.button9).performClick();
        Intent asking = Screens.nextStarted(3000);
        // The intent is kept because finishInto below takes it along with the detail and question
        // screens.
        QuestionActivity question = open(QuestionActivity.class, asking);
        ((EditText) question.findViewById(R.id.editText4)).setText("何时交割");
        ((EditText) question.findViewById(R.id.editText5)).setText("预计什么时候完成交割？");
        question.findViewById(R.id.button17).performClick();
        Screens.settle(800);
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        MeSteps.finishInto(detail, asking, question);
        // Back on the detail, the page shows the question title and text joined by a colon.
        assertTrue(Screens.webPage(detail).contains("何时交割：预计什么时候完成交割？"));
    }
}
