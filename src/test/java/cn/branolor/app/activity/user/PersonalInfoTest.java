/*
 * Drives the personal-info screen end to end under Robolectric. A freshly signed-up user opens it
 * from the Me tab and changes nickname, company, gender, region, birthday and avatar. The test
 * then reopens the screen and reads the server's stored user to check that each change was kept.
 * Each change follows the same order: a tap, a settle pause, then a read of that row's text view.
 */
package cn.branolor.app.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.branolor.app.MeSteps;
import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.MainActivity;
import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    @Rule
    public StandIn standIn = new StandIn();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the edit screen of a row, types a text and saves it, handing the result back. */
    private static Activity edit(Activity info, int row, String value) throws Exception {
        // Clicking the row starts the edit screen. MeSteps.started() hands back that intent so it
        // can be opened, and later matched when the edit screen's result is returned.
        info.findViewById(row).performClick();
        Intent started = MeSteps.started();
        Activity edit = Screens.open(started);
        Screens.type(edit, R.id.editText, value);
        Screens.tap(edit, "保存");
        // The pause comes before finishInto, so the save has run before the edit screen's result
        // is passed back to the info screen.
        Screens.settle(1500);
        MeSteps.finishInto(info, started, edit);
        return edit;
    }

    @Test
    public void personalInfoChangesAreKeptAndShownOnTheNextVisit() throws Exception {
        standIn.signUpAndIn("13900040001");
        Activity info = MeSteps.tapAndOpen(MeSteps.meTab(), R.id.ll_myheader);
        // A new account starts with the nickname "tester", which the first edit below must
        // replace.
        assertEquals("tester", text(info, R.id.textView38));

        edit(info, R.id.layout_nickname, "老王");
        assertEquals("老王", text(info, R.id.textView38));
        edit(info, R.id.layout_company, "星河资本");

        Screens.tap(info, "性别");
        AlertDialog gender = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the gender list is the choice the assertion below expects to show as "男".
        gender.getListView().performItemClick(null, 1, 1);
        Screens.settle(1500);
        assertEquals("男", text(info, R.id.textView54));

        Screens.tap(info, "所在地区");
        // The region picker is submitted without turning its wheels, so its default position is
        // what gets kept. The check after reopening expects "北京市 北京市".
        info.findViewById(R.id.pv_btn_submit).performClick();
        Screens.settle(1500);
        // The birthday picker is also submitted at its default, whose date is not fixed here. Only
        // its yyyy-MM-dd shape is checked, and the value is kept for the comparison after
        // reopening.
        Screens.tap(info, "生日");
        info.findViewById(R.id.pv_btn_submit).performClick();
        Screens.settle(1500);
        String birthday = text(info, R.id.textView56);
        assertTrue(birthday, birthday.matches("\\d{4}-\\d{2}-\\d{2}"));

        // Storage read permission is granted before the avatar row is tapped. The selector intent
        // it starts is then answered with a picked image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.tap(info, "头像");
        Intent selector = MeSteps.started();
        shadowOf(info).receiveResult(selector, Activity.RESULT_OK, MeSteps.picked("face.png"));
        // The avatar step waits 3000 ms, twice as long as the other edits, before anything is read
        // back.
        Screens.settle(3000);

        // Going back to the Me tab checks that the header shows the new nickname. The info screen
        // is then reopened, so every row is read fresh rather than from the instance that was
        // edited.
        MainActivity main = MeSteps.meTab();
        assertEquals("老王", ((TextView) main.findViewById(R.id.my_name)).getText().toString());
        info = MeSteps.tapAndOpen(main, R.id.ll_myheader);
        assertEquals("老王", text(info, R.id.textView38));
        assertEquals("星河资本", text(info, R.id.textView42));
        assertEquals("男", text(info, R.id.textView54));
        assertEquals("北京市 北京市", text(info, R.id.textView46));
        assertEquals(birthday, text(info, R.id.textView56));
        // The avatar is checked on the server side: the stored photo_url must point under /files/.
        JsonObject kept = ServerState.user(standIn.server, "13900040001");
        assertTrue(kept.get("photo_url").getAsString(), kept.get("photo_url").getAsString().contains("/files/"));
    }
}
