/*
 * Hosts the payment-method choice for one investment, whose id newIntent stores under
 * "investment_id" and getFragment reads back.
 */
package cn.branolor.app.activity.me.myinvestment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.branolor.app.activity.base.DMBaseFragmentActivity;
import cn.branolor.app.fragment.user.pay.PayChooseFragment;

/**
 * 选择支付方式
 */
public class PayChooseActivity extends DMBaseFragmentActivity {
    public static Intent newIntent(Context context,String investId) {
        Intent in = new Intent(context, PayChooseActivity.class);
        in.putExtra("investment_id",investId);
        return in;
    }

    @Override
    protected Fragment getFragment() {
        // A missing extra reaches PayChooseFragment as null.
        return PayChooseFragment.newInstance(getIntent().getStringExtra("investment_id"));
    }


}
