/*
 * Payment-method choice screen for one investment. newIntent stores the investment id under
 * investment_id, and getFragment hands it to PayChooseFragment.
 */
package com.drarovan.branolor.activity.me.myinvestment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.drarovan.branolor.activity.base.DMBaseFragmentActivity;
import com.drarovan.branolor.fragment.user.pay.PayChooseFragment;

public class PayChooseActivity extends DMBaseFragmentActivity{

    /**
     * Binding operation to this Activity
     */
    public static Intent newIntent(Context context, String investId) {
        Intent in = new Intent(context, PayChooseActivity.class);
        in.putExtra("investment_id", investId);
        return in;
    }

    @Override
    protected Fragment getFragment() {
        // The key must match the one newIntent writes; otherwise null is passed on.
        return PayChooseFragment.newInstance(getIntent().getStringExtra("investment_id"));
    }
}
