/*
 * Binds transaction-history rows from the inherited mData list to recycled list item views and
 * routes taps to TradeDetailActivity. getView reuses a ViewHolder stored in each row's tag, then
 * fills title, balance, time, signed amount and withdrawal status from the TransDetailM at that
 * position. It also sets a click listener on the row's clickable layout. Payments and recharges
 * open the detail screen directly. Withdrawals first fetch pay-in detail through UserApi and pick
 * the detail type from the response's optType.
 */
package cn.branolor.app.adapter.base.Account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branolor.app.R;
import cn.branolor.app.activity.me.myaccount.TradeDetailActivity;
import cn.branolor.app.adapter.base.listview.DMListAdapter;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.helpers.TimeUtils;
import cn.branolor.app.model.TransDetailM;
import cn.branolor.app.model.Wrappers.PayInfoDeailWrapper;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMConst;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;

public class TransDetailListAdapter extends DMListAdapter<TransDetailM> {
  public TransDetailListAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // The holder is cached in the view's tag so the child lookups run once per inflated row; a
    // recycled convertView must have been created by this method or the cast fails.
    ViewHolder holder;
    if (convertView != null) {
      holder = (ViewHolder) convertView.getTag();
    } else {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_transdetail, parent, false);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    }

    final TransDetailM item = mData.get(position);

    holder.mTextTitle.setText(item.getType() + "记录");
    holder.mTextBalance.setText("余额：￥" + MyTextViewUtils.addCommaToNumber(item.getRemainAmount()));
    // createTime is a string of epoch seconds and the multiplication turns it into milliseconds,
    // e.g. "1500000000" becomes 1500000000000; a null or non-numeric value makes Long.parseLong
    // throw.
    holder.mTextTime.setText(TimeUtils.getDateToString(Long.parseLong(item.getCreateTime()) * 1000));
    //提现和支付显示为减少金额
    if (item.getType().equals("提现") || item.getType().equals("支付")) {
      holder.mTextAmount.setTextColor(DMApplication.getContext().getResources().getColor(R.color.red_tiny));//红色
      holder.mTextAmount.setText("-" + MyTextViewUtils.addCommaToNumber(item.getAmount()));
    } else {
      // Every other type, recharge included, gets a plus sign and the primary colour; type strings
      // must match the server's text exactly.
      holder.mTextAmount.setText("+" + MyTextViewUtils.addCommaToNumber(item.getAmount()));
      holder.mTextAmount.setTextColor(DMApplication.getContext().getResources().getColor(R.color.colorPrimary));
    }
    //提现状态  (0:已提交,1:不显示,2:已取消,3:付款中)
    if (item.getType().equals("提现")) {
      // Status is matched as a string, and a value outside 0 to 3 matches no case and sets
      // nothing.
      switch (item.getStatus()) {
        case "0":
          holder.mTextStatus.setText("已提交");
          break;
        case "1":
          holder.mTextStatus.setText("");
          break;
        case "2":
          holder.mTextStatus.setText("提现取消");
          break;
        case "3":
          holder.mTextStatus.setText("付款中");
          break;
      }
    } else {
      // Non-withdrawal rows clear the status so a recycled view does not keep text from an earlier
      // row.
      holder.mTextStatus.setText("");
    }

    // The listener is replaced on every bind and captures the final item, so a tap acts on the
    // data bound most recently to this row.
    holder.rela_onclick.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Logger.e("条目   " + item.toJson() + "   状态" + item.getStatus());
        // Types other than payment, recharge and withdrawal do nothing when tapped.
        switch (item.getType()) {
          case "支付":
            mContext.startActivity(
                TradeDetailActivity.newInstance(mContext, item.getId(), DMConst.TRADE_DETAIL_TYPE_PAY_SUCESS));
            break;
          case "充值":
            mContext.startActivity(
                TradeDetailActivity.newInstance(mContext, item.getId(), DMConst.TRADE_DETAIL_TYPE_RECHARGE_SUCESS));
            break;
          case "提现":
            //如果是退款签约，跳去退款签约详情
            //否则跳去提现详情
            UserApi.getInstance().getPayInDetailfo(item.getId(), new Response.Listener<PayInfoDeailWrapper>() {

              // On success, optType "1" opens the refund-signing detail and any other value the
              // withdrawal detail; a null data field opens nothing.
              @Override public void onResponse(PayInfoDeailWrapper response) {

                if (response.getData() != null) {
                  if ("1".equals(response.getData().getOptType())) {
                    mContext.startActivity(TradeDetailActivity.newInstance(mContext, item.getId(),
                        DMConst.TRADE_DETAIL_TYPE_REFUND_SIGN));//   退款签约
                  } else {
                    mContext.startActivity(TradeDetailActivity.newInstance(mContext, item.getId(),
                        DMConst.TRADE_DETAIL_TYPE_WITHDRAW));//    提现
                  }
                }
              }
            }, new Response.ErrorListener() {
              // A failed lookup only shows a short toast and no detail screen opens.
              @Override public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, "获取详情失败，请稍后重试", Toast.LENGTH_SHORT).show();
              }
            }, this);
            break;
        }
      }
    });

    return convertView;
  }

  /**
   * Holds the row's six child views, looked up once from list_item_transdetail; rela_onclick is
   * the area that receives taps.
   */
  public static class ViewHolder {
    TextView mTextTitle;
    TextView mTextBalance;
    TextView mTextTime;
    TextView mTextAmount;
    TextView mTextStatus;
    RelativeLayout rela_onclick;

    public ViewHolder(View view) {
      rela_onclick = (RelativeLayout) view.findViewById(R.id.rela_onclick);
      mTextTitle = (TextView) view.findViewById(R.id.text_title);
      mTextBalance = (TextView) view.findViewById(R.id.text_balance);
      mTextTime = (TextView) view.findViewById(R.id.text_time);
      mTextAmount = (TextView) view.findViewById(R.id.text_amount);
      mTextStatus = (TextView) view.findViewById(R.id.text_status);
    }
  }
}
