/*
 * Opens the first bank-card binding step, handing the fragment the ARG_FORM string that
 * newInstance put in the intent.
 */
package cn.branolor.app.activity.me.bank;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.branolor.app.activity.base.DMBaseFragmentActivity;
import cn.branolor.app.fragment.user.bankoperation.BankcardBind.BankBind01Fragment;
import cn.branolor.app.singleton.DMConst;

/**
 *  绑定银行卡
 */
public class BankBindActivity extends DMBaseFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return BankBind01Fragment.newInstance(getIntent().getStringExtra(DMConst.ARG_FORM));
    }

    /**
     * Builds an Intent, not an activity; if arg_form is null, getStringExtra in getFragment also
     * returns null.
     */
    public static Intent newInstance(Context context, String arg_form) {
        Intent i = new Intent(context, BankBindActivity.class);
        i.putExtra(DMConst.ARG_FORM, arg_form);
        return i;
    }

}
