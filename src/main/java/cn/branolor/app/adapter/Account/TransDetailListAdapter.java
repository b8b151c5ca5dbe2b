/*
 * Binds the rows of an account transaction list. It overrides BaseRecycerAdapter's layout, holder
 * and binding methods. For each position ItemVIewChange reads one TransDetailM and fills the row
 * with its type, remaining balance, time, signed and coloured amount, and a status label used only
 * for "提现". It also sets a row click that opens TradeDetailActivity with a detail type chosen from
 * the same type string. Every branch depends on getType() returning one of the exact literal
 * strings used here.
 */
package cn.branolor.app.adapter.Account;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.me.myaccount.TradeDetailActivity;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecycerAdapter;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecyclerViewHolder;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.helpers.TimeUtils;
import cn.branolor.app.model.TransDetailM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMConst;

import com.orhanobut.logger.Logger;

public class TransDetailListAdapter extends BaseRecycerAdapter<TransDetailM> {

    public TransDetailListAdapter(Context context){
        super(context);

    }

    @Override
    protected BaseRecyclerViewHolder getViewHolder(View picNewsView) {
        return new ViewHolder(picNewsView);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.list_item_transdetail;
    }

    @Override
    protected void ItemVIewChange(BaseRecyclerViewHolder recyclerholder, int position) {
        // The cast holds because getViewHolder below always wraps rows in this adapter's
        // ViewHolder.
        final ViewHolder viewHolder = (ViewHolder) recyclerholder;

        final TransDetailM item = getItem(position);

        viewHolder.mTextTitle.setText(item.getType());
        viewHolder.mTextBalance.setText("余额：¥" + MyTextViewUtils.addCommaToNumber(item.getRemainAmount()));
        // createTime is a string of epoch seconds, parsed and scaled to milliseconds. For example
        // "1500000000" becomes 1500000000000L. A null or non-numeric value makes Long.parseLong
        // throw NumberFormatException.
        viewHolder.mTextTime.setText(TimeUtils.getDateToString(Long.parseLong(item.getCreateTime()) *1000L));

        // getType() must not be null, because equals is called on it here and it is switched on
        // below. These two types are shown as debits, in red with a minus sign. Every other type,
        // including unknown ones, gets a plus sign and the primary colour.
        if(item.getType().equals("提现") || item.getType().equals("支付") ){
            viewHolder.mTextAmount.setTextColor(DMApplication.getContext().getResources().getColor(R.color.red_tiny));
            viewHolder.mTextAmount.setText("-"+MyTextViewUtils.addCommaToNumber(item.getAmount()));
        }else {
            viewHolder.mTextAmount.setText("+"+MyTextViewUtils.addCommaToNumber(item.getAmount()));
            viewHolder.mTextAmount.setTextColor(DMApplication.getContext().getResources().getColor(R.color.colorPrimary));
        }

        // Every path sets mTextStatus, even if only to "". Holders are reused by RecyclerView, so
        // a row that skipped this would keep an older row's status. Status "1" and unknown codes
        // show nothing.
        if(item.getType().equals("提现")){

            switch (item.getStatus()){
                case "0":
                    viewHolder.mTextStatus.setText("受理中");//   0-申请中 1-审核通过 2-取消 3-付款中
                    break;
                case "1":
                    viewHolder.mTextStatus.setText("");//   0-申请中 1-审核通过 2-取消 3-付款中
                    break;
                case "2":
                    viewHolder.mTextStatus.setText("提现取消");//   0-申请中 1-审核通过 2-取消 3-付款中
                    break;
                case "3":
                    viewHolder.mTextStatus.setText("付款中");//   0-申请中 1-审核通过 2-取消 3-付款中
                    break;
                default:
                    viewHolder.mTextStatus.setText("");//   0-申请中 1-审核通过 2-取消 3-付款中
                    break;
            }
        }else {
            viewHolder.mTextStatus.setText("");
        }



        // A new listener is attached on each bind, replacing the one from the holder's previous
        // item. The final item is captured so the tap refers to the row as it was bound.
        viewHolder.rela_onclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //充值、收益、支付、退款、提现
                Logger.e("条目" + "   " + item.toJson() + "   状态" + item.getStatus());
                // Each known type maps to one DMConst detail type. An unrecognised type falls to
                // default, and the tap does nothing after logging.
                switch (item.getType()){
                    case "充值":
                        mContext.startActivity(TradeDetailActivity.newInstance(mContext ,item.getId() ,DMConst.TRADE_DETAIL_TYPE_RECHARGE_SUCESS));
                        break;
                    case "收益":
                        mContext.startActivity(TradeDetailActivity.newInstance(mContext ,item.getId() ,DMConst.TRADE_DETAIL_TYPE_INCOME));
                        break;
                    case "支付":
                        mContext.startActivity(TradeDetailActivity.newInstance(mContext ,item.getId() ,DMConst.TRADE_DETAIL_TYPE_PAY_SUCESS));
                        break;
                    case "退款" :
                        mContext.startActivity(TradeDetailActivity.newInstance(mContext ,item.getId() ,DMConst.TRADE_DETAIL_TYPE_REFUND_SIGN));
                        break;
                    case "提现" :
                        mContext.startActivity(TradeDetailActivity.newInstance(mContext ,item.getId() ,DMConst.TRADE_DETAIL_TYPE_WITHDRAW));
                        break;
                    default:
                        break;
                }

            }
        });


    }


    /**
     * Looks up the six views once per inflated row, so binding does no further view searches.
     */
    public static class ViewHolder extends BaseRecyclerViewHolder {

        RelativeLayout rela_onclick;
        TextView mTextTitle;
        TextView mTextBalance;
        TextView mTextTime;
        TextView mTextAmount;
        TextView mTextStatus;

        public ViewHolder(View view) {
            super(view);
            rela_onclick = (RelativeLayout) view.findViewById(R.id.rela_onclick);
            mTextTitle = (TextView) view.findViewById(R.id.text_title);
            mTextBalance = (TextView) view.findViewById(R.id.text_balance);
            mTextTime = (TextView) view.findViewById(R.id.text_time);
            mTextAmount = (TextView) view.findViewById(R.id.text_amount);
            mTextStatus = (TextView) view.findViewById(R.id.text_status);

        }
    }


}
