/*
 * Hosts card payment for one investment. The investment id travels as a string extra, and the
 * pay-info and order objects travel as extras that getFragment reads back with
 * getSerializableExtra and casts to their types.
 */
package cn.branolor.app.activity.me.myinvestment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.branolor.app.activity.base.DMBaseFragmentActivity;
import cn.branolor.app.fragment.user.pay.PayChooseCardFragment;
import cn.branolor.app.model.pay.PayInfoM;
import cn.branolor.app.model.project.OrderInfoM;

/**
 * 选择卡 支付
 */
public class PayChooseCardActivity extends DMBaseFragmentActivity {
    public static Intent newIntent(Context context, String investId, PayInfoM payInfo,
                                   OrderInfoM orderInfo) {
        Intent in = new Intent(context, PayChooseCardActivity.class);
        in.putExtra("investment_id", investId);
        in.putExtra("pay_info_object",payInfo);
        in.putExtra("order_object",orderInfo);
        return in;
    }

    @Override
    protected Fragment getFragment() {
        // Each key and cast here must match what newIntent wrote; an absent extra gives null, and
        // a value of another type under the same key makes the cast throw ClassCastException.
        String investId = getIntent().getStringExtra("investment_id");
        return PayChooseCardFragment.newInstance(investId,
                                    (PayInfoM)getIntent().getSerializableExtra("pay_info_object"),
                                    (OrderInfoM)getIntent().getSerializableExtra("order_object"));
    }
}
