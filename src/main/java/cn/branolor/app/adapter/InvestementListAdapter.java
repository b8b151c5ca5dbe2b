/*
 * Turns each InvestmentM into one investment card: the status text and its colour, the cover
 * image, the amount and valuation line, a coloured stage badge, and up to eight action buttons.
 * Which buttons show depends on string flags on the model. Every bind first hides all eight
 * buttons and then shows only those whose flag equals "true", because a recycled holder still has
 * the visibility set by an earlier row. Most buttons open another screen. Delete and cancel-leader
 * first ask for confirmation, then call ProjectApi. On success they only call
 * FreshListViewListener.onFresh, so reloading the data is left to whoever registered the listener.
 */
package cn.branolor.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.WebPageActivity;
import cn.branolor.app.activity.me.myinvestment.CancleInvestmentActivity;
import cn.branolor.app.activity.me.myinvestment.PayChooseActivity;
import cn.branolor.app.activity.project.AgreementWebActivity;
import cn.branolor.app.activity.project.AppendInvestActivity;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecycerAdapter;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecyclerViewHolder;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.backend.bean.CancleLeadMWrapper;
import cn.branolor.app.helpers.MyTextViewUtils;
import cn.branolor.app.helpers.Utils;
import cn.branolor.app.model.InvestmentM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;

public class InvestementListAdapter extends BaseRecycerAdapter<InvestmentM> {

    /**
     * Optional callback. While it is null, a successful delete or cancel shows its toast but
     * nothing reloads the list.
     */
    private FreshListViewListener freshListViewListener;

    public InvestementListAdapter(Context context) {

        super(context);
    }

    @Override
    protected BaseRecyclerViewHolder getViewHolder(View picNewsView) {
        return new ViewHolder(picNewsView);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.list_item_investment;
    }

    @Override
    protected void ItemVIewChange(BaseRecyclerViewHolder recyclerholder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) recyclerholder;

        final InvestmentM investmentM = getItem(position);
        viewHolder.tv_invest_time.setText("投资时间:" + investmentM.getInvestTime());

        // Only these two status names get red; any other value, including null (equals is called
        // on the literal), falls to gray.
        if ("待支付".equals(investmentM.getStatusName()) || "待签协议".equals(investmentM.getStatusName())) {
            viewHolder.tv_invest_status.setTextColor(mContext.getResources().getColor(R.color.red_light));
        } else {
            viewHolder.tv_invest_status.setTextColor(mContext.getResources().getColor(R.color.gray_text));
        }
        viewHolder.tv_invest_status.setText(investmentM.getStatusName());

        Glide.with(mContext)
                .load(investmentM.getCover()).crossFade()
                .placeholder(R.drawable.history_bg).into(viewHolder.iv_project_cover);
        viewHolder.tv_project_name.setText(investmentM.getName());
        // The amount and the valuation go through different MyTextViewUtils formatters and are
        // joined by four spaces on one line.
        viewHolder.tv_project_money_status.setText("认投金额:￥" + MyTextViewUtils.addCommaToNumber(investmentM.getInvestAmount())
                + "    估值:￥" + MyTextViewUtils.generateNumber(investmentM.getProjectValuation()));

        viewHolder.tv_project_status.setText(investmentM.getStageName());

        // A null stage is swapped for "" because a switch on a null String throws
        // NullPointerException. The "" then falls to default.
        switch (investmentM.getStageName() == null ? "" : investmentM.getStageName()) {
            case "预热中": {
                // tv_project_status is a RoundTextView, so its background is coloured through its
                // delegate rather than with setBackgroundColor on the view.
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(
                        mContext.getResources().getColor(R.color.hoting_red));
                break;
            }
            case "合投中": {
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(
                        mContext.getResources().getColor(R.color.investing_blue));
                break;
            }
            case "交割中": {
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(
                        mContext.getResources().getColor(R.color.delivery_yellow));
                break;
            }
            case "已完成": {
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(
                        mContext.getResources().getColor(R.color.complete_green));
                break;
            }
            case "已结束": {
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(
                        mContext.getResources().getColor(R.color.finish_gray));
                break;
            }
            // "融资成功" reuses complete_green, so it looks the same as "已完成".
            case "融资成功": {
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(
                        mContext.getResources().getColor(R.color.complete_green));
                break;
            }
            // An unmatched stage name leaves the badge background unchanged.
            default:
                break;
        }

        // Hides all eight buttons before the flag checks below show some again.
        setViewsGone(viewHolder.btn_00, viewHolder.btn_01, viewHolder.btn_02, viewHolder.btn_03, viewHolder.btn_04, viewHolder.btn_05, viewHolder.btn_06, viewHolder.btn_07);
        Logger.d("项目名称  " + investmentM.getName() + "  投资状态：" + investmentM.getStatusName() + "   项目阶段  "
                + investmentM.getStageName());
        // Each flag is compared as the exact string "true". Null, "TRUE" or any other value keeps
        // that button hidden. The mapping is btn_06 add, btn_01 cancel investment, btn_04 cancel
        // leader, btn_03 delete, btn_05 pay, btn_02 agreement.
        if ("true".equals(investmentM.getCanAddInvest())) {
            viewHolder.btn_06.setVisibility(View.VISIBLE);
        }
        if ("true".equals(investmentM.getCanCancelInvest())) {
            viewHolder.btn_01.setVisibility(View.VISIBLE);
        }
        if ("true".equals(investmentM.getCanCancelLeader())) {
            viewHolder.btn_04.setVisibility(View.VISIBLE);
        }
        if ("true".equals(investmentM.getCanDel())) {
            viewHolder.btn_03.setVisibility(View.VISIBLE);
        }
        if ("true".equals(investmentM.getCanPay())) {
            viewHolder.btn_05.setVisibility(View.VISIBLE);
        }
        if ("true".equals(investmentM.getCanShowAgreement())) {
            viewHolder.btn_02.setVisibility(View.VISIBLE);
        }
        // canSign shows exactly one of two buttons. If esign is "1", it shows btn_07, which only
        // shows a toast. Otherwise it shows btn_00, which opens the agreement page. So btn_00 and
        // btn_07 never show together.
        if ("true".equals(investmentM.getCanSign())) {
            if ("1".equals(investmentM.getEsign())) {
                viewHolder.btn_07.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btn_00.setVisibility(View.VISIBLE);
            }
        }

        // The listeners are reattached on every bind so that each one captures this row's
        // investmentM instead of the row the holder last showed.
        viewHolder.btn_00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument is true when canAddInvest is "true", the same check that
                // decides btn_06's visibility.
                mContext.startActivity(AgreementWebActivity.newInstance(mContext, investmentM.getId(), investmentM.getInvestId(), "true".equals(investmentM.getCanAddInvest())));
            }
        });

        viewHolder.btn_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(CancleInvestmentActivity.newIntent(mContext, investmentM.getId(), investmentM.getInvestId()));
            }
        });

        viewHolder.btn_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement path is appended straight to a fixed site base with no separator,
                // so viewAgreementUrl must supply its own leading slash.
                String url = Utils.constructUrlWithLogin("https://www.platform.example" + investmentM.getViewAgreementUrl());
                mContext.startActivity(WebPageActivity.newIntentMustLogin(mContext, url, "协议"));
            }
        });

        viewHolder.btn_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is keyed by the investment's investId, while cancel-leader below uses the
                // project's getId; the two dialogs take different kinds of id.
                showDeleteConfirmDialog(investmentM.getInvestId(), position);
            }
        });

        viewHolder.btn_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancleConfirmDialog(investmentM.getId(), position);
            }
        });

        viewHolder.btn_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去支付
                mContext.startActivity(PayChooseActivity.newIntent(mContext, investmentM.getInvestId()));
            }
        });


        viewHolder.btn_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(AppendInvestActivity.newInstance(mContext, investmentM.getId()));
            }
        });

        viewHolder.btn_07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a toast asking the user to confirm on the PC side; nothing is opened or
                // sent.
                DMToast.show("请到PC端进行确认");
            }
        });
    }


    /**
     * "是" runs the delete request and "否" just dismisses. Nothing is sent unless the user
     * confirms.
     */
    private void showDeleteConfirmDialog(String investmentId, int postion) {
        final AlertDialog.Builder buider = new AlertDialog.Builder(mContext);
        buider.setMessage("确认要删除此项目吗？");
        buider.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteInvestment(investmentId, postion);
            }
        });
        buider.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = buider.create();
        dialog.show();
    }

    /**
     * Same confirm pattern as the delete dialog, but confirming revokes the lead investment on the
     * project.
     */
    private void showCancleConfirmDialog(String projectId, int postion) {
        final AlertDialog.Builder buider = new AlertDialog.Builder(mContext);
        buider.setMessage("确定要撤销此领投吗？");
        buider.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancleInvestmentFirst(projectId, postion);
            }
        });
        buider.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = buider.create();
        dialog.show();
    }

    /**
     * On success the row is not removed locally; the list changes only through onFresh. On failure
     * the Volley error is logged and its message is shown as a toast.
     */
    private void deleteInvestment(final String investmentId, final int position) {
        ProjectApi.getInstance().deleteInvestment(investmentId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DMToast.show("删除成功");
                if (freshListViewListener != null) {
                    freshListViewListener.onFresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(error.toString());
                DMToast.show(error.getMessage());
            }
        }, this);
    }

    private void cancleInvestmentFirst(final String projectId, final int position) {
        // Calls cancleInvestmentFirst with the fixed arguments "0" and "", and success follows the
        // same toast-then-onFresh path as delete.
        ProjectApi.getInstance().cancleInvestmentFirst(projectId, "0", "", new Response.Listener<CancleLeadMWrapper>() {
            @Override
            public void onResponse(CancleLeadMWrapper s) {
                DMToast.show("撤销成功");
                if (freshListViewListener != null) {
                    freshListViewListener.onFresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(error.toString());
                DMToast.show(error.getMessage());
            }
        }, this);
    }

    /**
     * Sets each given view to GONE, which frees its layout space rather than only making it
     * invisible.
     */
    private void setViewsGone(View... viewlist) {
        for (View view : viewlist) {
            view.setVisibility(View.GONE);
        }
    }

    public void setFreshListViewListener(FreshListViewListener freshListViewListener) {
        this.freshListViewListener = freshListViewListener;
    }

    /**
     * Implemented by the host screen to reload its data after a delete or cancel succeeds.
     */
    public interface FreshListViewListener {
        void onFresh();
    }

    /**
     * Looks up each view once per holder and hides every button at construction. ItemVIewChange
     * hides them again on every bind.
     */
    public class ViewHolder extends BaseRecyclerViewHolder {

        TextView tv_invest_time, tv_invest_status, tv_project_name;
        TextView tv_project_money_status;
        RoundTextView btn_00, btn_01, btn_02, btn_03, btn_04, btn_05, btn_06, tv_project_status,btn_07;
        ImageView iv_project_cover;

        public ViewHolder(View view) {
            super(view);
            tv_invest_time = (TextView) DMApplication
                    .MyFindViewsById(view, R.id.tv_invest_time);
            tv_invest_status = (TextView) DMApplication
                    .MyFindViewsById(view, R.id.tv_invest_status);
            iv_project_cover = (ImageView) DMApplication
                    .MyFindViewsById(view, R.id.iv_project_cover);
            tv_project_name = (TextView) DMApplication
                    .MyFindViewsById(view, R.id.tv_project_name);
            tv_project_money_status = (TextView) DMApplication
                    .MyFindViewsById(view, R.id.tv_project_money_status);
            tv_project_status = (RoundTextView) DMApplication
                    .MyFindViewsById(view, R.id.tv_project_status);

            btn_00 = (RoundTextView) DMApplication
                    .MyFindViewsById(view, R.id.btn_00);

            btn_01 = (RoundTextView) DMApplication
                    .MyFindViewsById(view, R.id.btn_01);

            btn_02 = (RoundTextView) DMApplication
                    .MyFindViewsById(view, R.id.btn_02);

            btn_03 = (RoundTextView) DMApplication
                    .MyFindViewsById(view, R.id.btn_03);

            btn_04 = (RoundTextView) DMApplication
                    .MyFindViewsById(view, R.id.btn_04);

            btn_05 = (RoundTextView) DMApplication
                    .MyFindViewsById(view, R.id.btn_05);

            btn_06 = (RoundTextView) DMApplication
                    .MyFindViewsById(view, R.id.btn_06);

            btn_07 = (RoundTextView) DMApplication
                    .MyFindViewsById(view, R.id.btn_07);

            Utils.setViewsAllGone(btn_00,btn_01,btn_02,btn_03,btn_04,btn_05,btn_06,btn_07);
        }
    }
}
