/*
 * Hosts online payment, built from a string that says where the user came from plus pay-info,
 * order and bank-card objects taken from the intent. When a new intent reaches an existing
 * instance, onNewIntent stores it and rebuilds the fragment, so the screen shows the latest
 * extras.
 */
package cn.branolor.app.activity.me.myinvestment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.branolor.app.activity.base.DMBaseFragmentActivity;
import cn.branolor.app.fragment.user.pay.PayOnlineFragment;
import cn.branolor.app.model.bank.BankInfo;
import cn.branolor.app.model.pay.PayInfoM;
import cn.branolor.app.model.project.OrderInfoM;

/**
 * 在线支付 支付
 */
public class PayChooseOnlineActivity extends DMBaseFragmentActivity {
    /**
     * Unlike the other factories here, the origin string comes first and the Context second.
     */
    public static Intent newIntent(String comingType, Context context, PayInfoM payInfo,
                                   OrderInfoM orderInfo,BankInfo bankInfo) {
        Intent in = new Intent(context, PayChooseOnlineActivity.class);
        in.putExtra("type_coming", comingType);
        in.putExtra("pay_info_object",payInfo);
        in.putExtra("order_object",orderInfo);
        in.putExtra("my_card_info_object",bankInfo);
        return in;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent otherwise keeps returning the intent that first started the activity; since
        // getFragment reads getIntent(), setIntent has to run before initFragment for the new
        // extras to be seen.
        setIntent(intent);
        initFragment();
    }

    @Override
    protected Fragment getFragment() {
        // 是否是绑卡支付 还是 充值页面过来的
        String comingType = getIntent().getStringExtra("type_coming");

        PayInfoM payInfo = (PayInfoM)getIntent().getSerializableExtra("pay_info_object");
        OrderInfoM orderInfo = (OrderInfoM)getIntent().getSerializableExtra("order_object");
        // Each of these objects is null if its extra was not put in the intent, and the nulls are
        // passed to PayOnlineFragment as they are.
        BankInfo bankInfo = (BankInfo)getIntent().getSerializableExtra("my_card_info_object");

        return PayOnlineFragment.newInstance(comingType,payInfo,orderInfo,bankInfo);
    }
}
