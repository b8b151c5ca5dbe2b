/*
 * Opens the first bank-card binding fragment. newInstance records in the DMConst.ARG_FORM extra
 * which screen started the flow, and getFragment passes that string on to BankBind01Fragment.
 */
package com.drarovan.branolor.activity.me.bank;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.drarovan.branolor.activity.base.DMBaseFragmentActivity;
import com.drarovan.branolor.fragment.user.bankoperation.BankcardBind.BankBind01Fragment;
import com.drarovan.branolor.singleton.DMConst;

public class BankBindActivity extends DMBaseFragmentActivity {

    @Override
    protected Fragment getFragment() {
        // getStringExtra yields null when newInstance was not used to build the intent, and that
        // null is passed on unchanged.
        return BankBind01Fragment.newInstance(getIntent().getStringExtra(DMConst.ARG_FORM));
    }

    /**
     * Binding operation to this Activity
     * @param from 这个从哪里调用
     */
    public static Intent newInstance(Context context, String from) {
        Intent i = new Intent(context, BankBindActivity.class);
        i.putExtra(DMConst.ARG_FORM, from);
        return i;
    }

}
