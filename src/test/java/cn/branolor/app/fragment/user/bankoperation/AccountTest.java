package cn.branolor.app.fragment.user.bankoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import server.AccountState;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** Opens a screen from the intent the app built, and lets the server's replies reach it. */
    private static Activity open(Intent intent) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(intentClass(intent), intent).setup().visible().get();
        Screens.settle(1500);
        return screen;
    }

    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** My account as the Me tab opens it for a verified user. */
    private static Activity myAccount() throws InterruptedException {
        return open(DMBaseFragmentActivity02.newIntent(RuntimeEnvironment.getApplication(), "fragment_account"));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void tap(Activity screen, int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        Screens.settle(1500);
    }

    private JsonObject user(String mobile) {
        return AccountState.user(standIn.server, mobile);
    }

    @Test
    public void aVerifiedUserBindsACardFromMyAccountAndGoesOnToWithdraw() throws Exception {
        standIn.signUpAndIn("13914000001");
        AccountState.verifiedWithBalance(standIn.server, "13914000001", "1000");
        Activity account = myAccount();
        List<String> texts = Screens.texts(account);
        assertTrue(texts.toString(), texts.contains("1,000.00") && texts.contains("未绑定"));

        tap(account, R.id.rela_banks);
        Activity bind = open(Screens.nextStarted(1000));
        assertTrue(Screens.texts(bind).contains("张三"));
        type(bind, R.id.bankcardnumber, "6222020200112345");
        tap(bind, R.id.btn_step_next);
        tap(bind, R.id.area);
        tap(bind, R.id.pv_btn_submit);
        type(bind, R.id.bank_branch_name, "北京分行营业部");
        tap(bind, R.id.btn_step_next);
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());
        Intent withdraw = Screens.nextStarted(1000);
        assertEquals("fragment_bank_withdraw", withdraw.getStringExtra("fragment_type"));

        System.out.println(Screens.texts(myAccount()));
    }
}
