/*
 * Lists the user's investments. newIntent stores a page type under investment_type, which its doc
 * describes as the pending-payment or paid page, and getFragment passes it to
 * MyInvestmentFragment.
 */
package com.drarovan.branolor.activity.me.myinvestment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.drarovan.branolor.activity.base.DMBaseFragmentActivity;
import com.drarovan.branolor.fragment.user.MyInvestmentFragment;

public class MyInvestmentActivity extends DMBaseFragmentActivity {

    /**
     * Binding operation to this Activity
     * @param type "待支付"页面或者"已支付"页面
     */
    public static Intent newIntent(Context context, String type) {
        Intent in = new Intent(context, MyInvestmentActivity.class);
        in.putExtra("investment_type", type);
        return in;
    }

    @Override
    protected Fragment getFragment() {
        // If the intent carries no type, null reaches the fragment.
        return MyInvestmentFragment.newInstance(getIntent().getStringExtra("investment_type"));
    }

}
