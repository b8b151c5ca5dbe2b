package cn.branolor.app.activity.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.branolor.app.InvestScreens;
import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.me.myinvestment.MyInvestmentActivity;
import server.InvestState;

@RunWith(RobolectricTestRunner.class)
public class InvestTest {

    @Rule
    public StandIn standIn = new StandIn();

    private static <T extends Activity> T open(Class<T> kind, Intent intent) throws InterruptedException {
        assertNotNull("no screen was opened", intent);
        assertEquals(kind.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(kind, intent).setup().get();
        Screens.settle(800);
        return screen;
    }

    @Test
    public void aUserLeadsAProjectFromItsDetailAndSeesTheLeadInMyInvestments() throws Exception {
        standIn.signUpAndIn("13912000001");
        InvestState.giveAddress(standIn.server, "13912000001");
        WebPageActivity detail = open(WebPageActivity.class,
                WebPageActivity.newProjectDetailIntent(RuntimeEnvironment.getApplication(), "1", 1));
        detail.findViewById(R.id.layout_btn_invest).performClick();
        WebPageActivity step1 = open(WebPageActivity.class, Screens.nextStarted(3000));
        step1.findViewById(R.id.layout_btn_invest).performClick();
        LeadInvestActivity lead = open(LeadInvestActivity.class, Screens.nextStarted(3000));

        assertEquals("智能家居", ((TextView) lead.findViewById(R.id.textView60)).getText().toString());
        EditText amount = (EditText) lead.findViewById(R.id.editText2);
        assertEquals("100000", amount.getText().toString());
        InvestScreens.tap(lead, "确认领投");
        assertEquals("请选择证书类型", ShadowToast.getTextOfLatestToast());

        lead.findViewById(R.id.lead_invest_rl_choose).performClick();
        lead.findViewById(R.id.dialog_choose_ll_paper).performClick();
        lead.findViewById(R.id.dialog_choose_ll_paper_new).performClick();
        lead.findViewById(R.id.dialog_choose_btn_confirm).performClick();
        assertEquals("纸质版(新用户免费)", ((TextView) lead.findViewById(R.id.textView733)).getText().toString());
        amount.setText("120000");
        InvestScreens.tap(lead, "确认领投");
        open(InvestResultActivity.class, Screens.nextStarted(3000));

        Activity mine = open(MyInvestmentActivity.class, MyInvestmentActivity.newIntent(lead, "1"));
        assertTrue(Screens.texts(mine).contains("智能家居"));
        assertTrue(Screens.texts(mine).contains("待确认"));
        assertTrue(Screens.texts(mine).contains("认投金额:￥120,000    估值:￥1000万"));
    }
}
