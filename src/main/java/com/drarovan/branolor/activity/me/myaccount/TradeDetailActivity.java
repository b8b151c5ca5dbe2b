/*
 * Shows the detail of one trade, choosing the fragment class from a type string. newInstance puts
 * the record id and the type into the intent, and getFragment switches on the type to build the
 * matching result fragment for that id.
 */
package com.drarovan.branolor.activity.me.myaccount;

import android.content.Context;
import android.content.Intent;

import com.drarovan.branolor.activity.base.DMBaseFragmentActivity;
import com.drarovan.branolor.fragment.base.BaseFragment;
import com.drarovan.branolor.fragment.user.trade.result.TradePaySuccessFragment;
import com.drarovan.branolor.fragment.user.trade.result.TradeReFundSignedFragment;
import com.drarovan.branolor.fragment.user.trade.result.TradeRechargeSuccessFragment;
import com.drarovan.branolor.fragment.user.trade.result.TradeWithdrawIngFragment;
import com.drarovan.branolor.singleton.DMConst;

public class TradeDetailActivity extends DMBaseFragmentActivity {

    @Override
    protected BaseFragment getFragment() {
        String id = getIntent().getStringExtra(DMConst.TRADE_DETAIL_ID);
        BaseFragment fragment = null;
        // The type extra must be set, because switching on a null String throws
        // NullPointerException. For example, type trade_detail_type_refund_sign with id "42" gives
        // TradeReFundSignedFragment.newInstance("42").
        switch (getIntent().getStringExtra(DMConst.TRADE_DETAIL_TYPE)) {
            case "trade_detail_type_withdraw":
                fragment = TradeWithdrawIngFragment.newInstance(id);
                break;
            case "trade_detail_type_recharge_sucess":
                fragment = TradeRechargeSuccessFragment.newInstance(id);
                break;
            case "trade_detail_type_refund_sign":
                fragment = TradeReFundSignedFragment.newInstance(id);
                break;
            case "trade_detail_type_pay_sucess":
                fragment = TradePaySuccessFragment.newInstance(id);
                break;
        }
        // Returns null when the type matches none of the four cases, since there is no default
        // branch.
        return fragment;
    }

    /**
     * Binding operation to this Activity
     *
     */
    public static Intent newInstance(Context context, String id, String type) {
        Intent i = new Intent(context, TradeDetailActivity.class);
        i.putExtra(DMConst.TRADE_DETAIL_ID, id);
        // The type has to be one of the four strings getFragment matches, spelled exactly as
        // there, or no fragment is built.
        i.putExtra(DMConst.TRADE_DETAIL_TYPE, type);
        return i;
    }

}
