/*
 * Online payment step that builds PayOnlineFragment from four intent extras: the coming type, pay
 * info, order info and the selected card. onNewIntent stores a newer launch intent with setIntent
 * before calling initFragment. As a result, getFragment, which reads getIntent, builds from the
 * new extras rather than those the activity was created with.
 */
package com.drarovan.branolor.activity.me.myinvestment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.drarovan.branolor.activity.base.DMBaseFragmentActivity;
import com.drarovan.branolor.fragment.user.pay.PayOnlineFragment;
import com.drarovan.branolor.model.bank.BankInfo;
import com.drarovan.branolor.model.pay.PayInfoM;
import com.drarovan.branolor.model.project.OrderInfoM;

public class PayChooseOnlineActivity extends DMBaseFragmentActivity{

    /**
     * Binding operation to this Activity
     * @param comingType
     *                      "绑定新卡"
     *                      "使用已绑定的卡"
     * @param payInfo       封装有绑定的卡的信息
     * @param myCardInfo    封装的是当前选中的卡的信息
     *
     */
    public static Intent newIntent(String comingType, Context context, PayInfoM payInfo,
                                   OrderInfoM orderInfo, BankInfo myCardInfo) {
        Intent in = new Intent(context, PayChooseOnlineActivity.class);
        // comingType is one of the two labels listed in the doc above, and getFragment passes it
        // through as is.
        in.putExtra("type_coming", comingType);
        in.putExtra("pay_info_object", payInfo);
        in.putExtra("order_object", orderInfo);
        in.putExtra("my_card_info_object", myCardInfo);
        return in;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because getIntent otherwise keeps returning the intent that
        // originally created the activity, and the fragment would be rebuilt from stale extras.
        setIntent(intent);
        initFragment();
    }

    @Override
    protected Fragment getFragment() {
        String comingType = getIntent().getStringExtra("type_coming");
        PayInfoM payInfo = (PayInfoM) getIntent().getSerializableExtra("pay_info_object");
        OrderInfoM orderInfo = (OrderInfoM) getIntent().getSerializableExtra("order_object");
        // Each of the three objects is cast from getSerializableExtra and becomes null if its
        // extra was not put in by newIntent.
        BankInfo bankInfo = (BankInfo) getIntent().getSerializableExtra("my_card_info_object");
        return PayOnlineFragment.newInstance(
                comingType,
                payInfo,
                orderInfo,
                bankInfo);
    }
}
