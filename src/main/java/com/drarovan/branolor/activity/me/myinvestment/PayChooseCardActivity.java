/*
 * Card-choice step of paying for an investment. newIntent packs the investment id together with
 * the PayInfoM and OrderInfoM objects into the intent, and getFragment reads all three back under
 * the same keys to build PayChooseCardFragment.
 */
package com.drarovan.branolor.activity.me.myinvestment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.drarovan.branolor.activity.base.DMBaseFragmentActivity;
import com.drarovan.branolor.fragment.user.pay.PayChooseCardFragment;
import com.drarovan.branolor.model.pay.PayInfoM;
import com.drarovan.branolor.model.project.OrderInfoM;

public class PayChooseCardActivity extends DMBaseFragmentActivity{

    /**
     * Binding operation to this Activity
     */
    public static Intent newIntent(Context context, String investId, PayInfoM payInfo, OrderInfoM orderInfo) {
        Intent in = new Intent(context, PayChooseCardActivity.class);
        in.putExtra("investment_id", investId);
        // getFragment reads these two objects with getSerializableExtra and casts them. They must
        // therefore be stored as Serializable under exactly these keys; a missing extra arrives as
        // null after the cast.
        in.putExtra("pay_info_object", payInfo);
        in.putExtra("order_object", orderInfo);
        return in;
    }

    @Override
    protected Fragment getFragment() {
        String investId = getIntent().getStringExtra("investment_id");
        return PayChooseCardFragment.newInstance(investId,
                (PayInfoM)getIntent().getSerializableExtra("pay_info_object"),
                (OrderInfoM)getIntent().getSerializableExtra("order_object"));
    }
}
