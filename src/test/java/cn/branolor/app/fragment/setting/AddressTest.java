/*
 * Checks the shipping address screens reached from the Me tab's settings against the rule's
 * server: adding, listing, choosing a default, editing, deleting and picking. `fillAndSave` fills
 * and submits the address form and pauses for the server. `row` lays out a `ListView` before
 * reading a row's text. Lists are reopened from settings after each change so they show what the
 * server returned. The picker test opens `AddressManageActivity` from its own intent and reads the
 * result intent set when a row is chosen.
 */
package cn.branolor.app.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.branolor.app.MeSteps;
import cn.branolor.app.R;
import cn.branolor.app.Screens;
import cn.branolor.app.StandIn;
import cn.branolor.app.activity.me.setting.address.AddressManageActivity;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** Fills the address form and saves it; the region is the picker's first (北京市 北京市). */
    private static void fillAndSave(Activity form, String name, String address) throws InterruptedException {
        Screens.type(form, R.id.et_name, name);
        Screens.type(form, R.id.et_phone, "13800000000");
        // Opening the region picker and submitting at once accepts its first entry.
        form.findViewById(R.id.tv_province).performClick();
        form.findViewById(R.id.pv_btn_submit).performClick();
        Screens.type(form, R.id.et_address, address);
        form.findViewById(R.id.btn_next).performClick();
        // The pause gives the save time to reach the server before the toast is read.
        Screens.settle(1500);
    }

    private static String row(ListView list, int position, int id) {
        // A `ListView` has child views only once laid out, so `position` is the index of a shown
        // child.
        MeSteps.layOut(list);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void anAddressAddedInSettingsIsListedAgainAndPickedWhileInvesting() throws Exception {
        standIn.signUpAndIn("13900030001");
        Activity settings = MeSteps.tapAndOpen(MeSteps.meTab(), R.id.rela_my_setting);
        Activity addresses = MeSteps.tapAndOpen(settings, R.id.rela_account_address);
        // A freshly signed-up user starts with no addresses.
        assertEquals(0, ((ListView) addresses.findViewById(R.id.listview)).getCount());

        Activity form = MeSteps.tapAndOpen(addresses, R.id.btn_add);
        // An empty name is refused and the form stays open, so the same form is filled again.
        fillAndSave(form, "", "科技园1号");
        assertEquals("请填写完整地址信息", ShadowToast.getTextOfLatestToast());
        fillAndSave(form, "张三", "科技园1号");
        assertEquals("增加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        ListView list = (ListView) MeSteps.tapAndOpen(settings, R.id.rela_account_address).findViewById(R.id.listview);
        assertEquals(1, list.getCount());
        // The list shows two spaces between name and phone, while the picker's result below uses
        // single spaces.
        assertEquals("张三  13800000000", row(list, 0, R.id.tv_name_phone));
        assertEquals("北京市北京市科技园1号", row(list, 0, R.id.tv_adress));
        assertEquals("默认", row(list, 0, R.id.tv_default_choosed));

        // Opened this way the screen acts as a picker: choosing a row sets its result intent with
        // the address text and the server's address id.
        Activity picker = Screens.open(AddressManageActivity.newInstance(RuntimeEnvironment.getApplication()));
        list = (ListView) picker.findViewById(R.id.listview);
        MeSteps.layOut(list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("张三 13800000000 北京市北京市科技园1号", picked.getStringExtra(AddressManageActivity.KEY_ADDRESS));
        assertEquals("1", picked.getStringExtra(AddressManageActivity.KEY_ADDRESS_ID));
    }

    @Test
    public void anAddressIsMadeDefaultEditedAndDeletedOnTheServer() throws Exception {
        standIn.signUpAndIn("13900030002");
        Activity settings = MeSteps.tapAndOpen(MeSteps.meTab(), R.id.rela_my_setting);
        Activity addresses = MeSteps.tapAndOpen(settings, R.id.rela_account_address);
        fillAndSave(MeSteps.tapAndOpen(addresses, R.id.btn_add), "张三", "科技园1号");
        fillAndSave(MeSteps.tapAndOpen(addresses, R.id.btn_add), "李四", "滨江路2号");

        addresses = MeSteps.tapAndOpen(settings, R.id.rela_account_address);
        ListView list = (ListView) addresses.findViewById(R.id.listview);
        // The first address saved became the default, so the second row offers "设为默认".
        assertEquals("设为默认", row(list, 1, R.id.tv_default_choosed));
        MeSteps.tapInRow(list, 1, R.id.tv_default_choosed);
        Screens.settle(1500);
        assertEquals("修改默认地址成功", ShadowToast.getTextOfLatestToast());
        assertEquals("设为默认", row(list, 0, R.id.tv_default_choosed));
        // Making row 1 the default takes it from row 0 in the same list, with no reload.
        assertEquals("默认", row(list, 1, R.id.tv_default_choosed));

        // The edit button starts a form already filled with that address.
        MeSteps.tapInRow(list, 0, R.id.tv_edit);
        Activity form = Screens.open(MeSteps.started());
        assertEquals("张三", ((TextView) form.findViewById(R.id.et_name)).getText().toString());
        Screens.type(form, R.id.et_address, "科技园3号");
        form.findViewById(R.id.btn_next).performClick();
        Screens.settle(1500);
        assertEquals("修改地址成功", ShadowToast.getTextOfLatestToast());

        // Row 1 is the second address. Deleting it leaves only the edited first address, which the
        // reopened list shows.
        MeSteps.tapInRow(list, 1, R.id.tv_delete);
        Screens.settle(1500);
        assertEquals("删除地址成功", ShadowToast.getTextOfLatestToast());

        list = (ListView) MeSteps.tapAndOpen(settings, R.id.rela_account_address).findViewById(R.id.listview);
        assertEquals(1, list.getCount());
        assertEquals("北京市北京市科技园3号", row(list, 0, R.id.tv_adress));
    }
}
