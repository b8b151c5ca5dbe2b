/*
 * Shows the detail of one trade by choosing a result fragment from the type string in the intent
 * and giving it the trade id. newInstance writes both values under the DMConst keys that
 * getFragment reads back.
 */
package cn.branolor.app.activity.me.myaccount;

import android.content.Context;
import android.content.Intent;

import cn.branolor.app.activity.base.DMBaseFragmentActivity;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.fragment.user.trade.result.TradeIncomeFragment;
import cn.branolor.app.fragment.user.trade.result.TradePaySuccessFragment;
import cn.branolor.app.fragment.user.trade.result.TradeReFundSignedFragment;
import cn.branolor.app.fragment.user.trade.result.TradeRechargeSuccessFragment;
import cn.branolor.app.fragment.user.trade.result.TradeWithdrawIngFragment;
import cn.branolor.app.singleton.DMConst;

public class TradeDetailActivity extends DMBaseFragmentActivity {

    @Override
    protected BaseFragment getFragment() {
        String tradeId = getIntent().getStringExtra(DMConst.TRADE_DETAIL_ID);
        BaseFragment baseFragment = null;
        // The type extra has to be present: a Java switch on a null String throws
        // NullPointerException.
        switch (getIntent().getStringExtra(DMConst.TRADE_DETAIL_TYPE)){
            case "trade_detail_type_pay_sucess":
                baseFragment = TradePaySuccessFragment.newInstance(tradeId);
                break;

            case "trade_detail_type_refund_sign":
                baseFragment = TradeReFundSignedFragment.newInstance(tradeId);
                break;

            case "trade_detail_type_withdraw":
                baseFragment = TradeWithdrawIngFragment.newInstance(tradeId);
                break;

            case "trade_detail_type_recharge_sucess":
                baseFragment = TradeRechargeSuccessFragment.newInstance(tradeId);
                break;

            case "trade_detail_type_income":
                baseFragment = TradeIncomeFragment.newInstance(tradeId);
                break;

        }
        // A type matching none of the five cases leaves baseFragment null, and that null is what
        // the base class receives.
        return baseFragment;
    }

    /**
     * type has to be one of the five case strings above; for example "trade_detail_type_withdraw"
     * opens TradeWithdrawIngFragment with the given id.
     */
    public static Intent newInstance(Context context,String id,String type) {
        Intent i = new Intent(context, TradeDetailActivity.class);
        i.putExtra(DMConst.TRADE_DETAIL_ID, id);
        i.putExtra(DMConst.TRADE_DETAIL_TYPE, type);
        return i;
    }

}
