/*
 * Lists browse-history projects with a date header, a cover image, a coloured stage badge and an
 * optional check circle for multi-select. isCheckList holds one Boolean per row: setData rebuilds
 * it as all false and addData pads it with false. A tap on a circle flips that row's entry and
 * asks MyBrowseHistoryDetailFragment to recheck the selection, and toogleIsShow shows or hides the
 * circles on all rows. getView places headers using isShowLast and currentPosition, which carry
 * state from one call to the next, so header placement follows the order in which rows are bound.
 */
package cn.branolor.app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.adapter.base.listview.DMListAdapter;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.fragment.user.MyBrowseHistoryDetailFragment;
import cn.branolor.app.helpers.Utils;
import cn.branolor.app.model.project.BrowseHistoryM;
import cn.branolor.app.singleton.DMApplication;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的浏览详细的ListAdapter ，
 */
public class BrowseHistoryDetailListAdapter extends DMListAdapter<BrowseHistoryM> {

    /**
     * Whether rows show the check circle; toogleIsShow flips it and redraws.
     */
    private boolean isShowCircle = false;
    /**
     * Parallel to the data list: entry i says whether row i is checked; the fragment reads it
     * through getIsCheckList.
     */
    List<Boolean> isCheckList = new ArrayList<>();
    private MyBrowseHistoryDetailFragment mFragment;
    /**
     * Set once the "更早" header has been placed, so later older rows leave it out; setData clears
     * it.
     */
    private boolean isShowLast = false;
    /**
     * Row that carries the "更早" header, or -1 before one has been placed.
     */
    private int currentPosition = -1;

    public BrowseHistoryDetailListAdapter(Context context, BaseFragment f) {
        super(context);
        // The cast requires f to be a MyBrowseHistoryDetailFragment; any other fragment throws
        // ClassCastException here.
        mFragment = (MyBrowseHistoryDetailFragment) f;

    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }


    /**
     * Overwrites the entry at atIndex: the insert shifts the old value to atIndex + 1, which is
     * then removed, so the list length stays the same. atIndex must be below the list size.
     */
    public final void replaceData(Boolean item, int atIndex) {
        isCheckList.add(atIndex, item);
        isCheckList.remove(atIndex + 1);
    }

    public List<Boolean> getIsCheckList() {
        return isCheckList;
    }

    @Override
    public void setData(List data) {
        // Header state is reset before the new rows are bound so the "更早" header is placed afresh.
        isShowLast = false;
        currentPosition = -1;
        super.setData(data);
        // Checks are rebuilt after super.setData so their count matches the new getCount(), and
        // the fragment is told because every selection is now gone.
        freshIsCheckLIst();
        mFragment.checkIsOnceCheced();
    }

    @Override
    public void addData(List data) {
        super.addData(data);
        // Only the new rows get false entries; existing checks are kept.
        addIsCheckList();
    }


    private void freshIsCheckLIst() {
        isCheckList.clear();
        for (int i = 0; i < getCount(); i++) {
            isCheckList.add(false);
        }
    }

    private void addIsCheckList() {
        // Example: with 10 check entries and getCount() now 15, five false entries are appended.
        int addlength = getCount() - isCheckList.size();
        for (int i = 0; i < addlength; i++) {
            isCheckList.add(false);
        }
    }

    private boolean isItemChecked(int position) {
        return isCheckList.get(position);

    }

    public void toogleIsShow() {
        isShowCircle = !isShowCircle;
        notifyDataSetChanged();
    }

    /**
     * Formats a millisecond timestamp as yyyy-MM-dd in the device's default time zone.
     */
    public static String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    public static String getCurrentDate() {
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_browse_histroy_detail, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        BrowseHistoryM historyM = mData.get(position);
        //区分内容操作

        String currentDay = getCurrentDate();
        // updateTime is in seconds, hence the multiplication by 1000L to get milliseconds; since
        // both strings use the same format and zone, equal strings mean the same calendar day.
        String indexDay = getDateToString(historyM.getUpdateTime() * 1000L);

        // Row 0 shows the "今天" header when its date is today.
        if (position == 0 && currentDay.equals(indexDay)) {
            viewHolder.lin_item.setPadding(0, Utils.Dp2Px(0), 0, 0);
            viewHolder.tv_tips.setVisibility(View.VISIBLE);
            viewHolder.tv_tips.setText("今天");
        } else {
            // Rebinding the row that already holds the "更早" header clears isShowLast, so that row
            // shows its header again instead of hiding it.
            if (currentPosition == position) {
                isShowLast = false;
            }
            // Example with rows 0–1 from today and rows 2–3 older, bound in order: row 0 gets
            // "今天", row 1 no header, row 2 "更早" with currentPosition = 2, and row 3 no header
            // because isShowLast is set.
            if (currentDay.equals(indexDay) || isShowLast) {
                viewHolder.lin_item.setPadding(0, Utils.Dp2Px(0), 0, 0);
                viewHolder.tv_tips.setVisibility(View.GONE);
            } else {
                viewHolder.tv_tips.setVisibility(View.VISIBLE);
                // Header rows get 16dp of top padding, while headerless rows get 0.
                viewHolder.lin_item.setPadding(0, Utils.Dp2Px(16), 0, 0);
                viewHolder.tv_tips.setText("更早");
                currentPosition = position;
                isShowLast = true;
            }
        }

        Log.e("currentPosition......",currentPosition+".."+currentDay+"...."+indexDay);
        Log.e("position..........",position+"");
        //区分圆圈的显示隐藏
        if (isShowCircle) {
            viewHolder.iv_checked.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_checked.setVisibility(View.GONE);
        }

        //加载图片资源
        Glide.with(mContext)
                .load(historyM.getCover())
                .crossFade()
                .placeholder(R.drawable.history_bg)
                .into(viewHolder.iv_project_cover);

        //题目
        viewHolder.tv_project_title.setText(historyM.getProjectName());
        //副题目
        viewHolder.tv_project_subtitle.setText(historyM.getAbstractAlis());
        //选择阶段状态
        viewHolder.tv_project_status.setText(historyM.getStageName());
        // A null or unlisted stage name gets the layout's background colour.
        switch (historyM.getStageName() == null ? "" : historyM.getStageName()) {
            case "预热中":
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.hoting_red));
                break;
            case "合投中":
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.investing_blue));
                break;
            case "交割中":
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.delivery_yellow));
                break;
            case "已完成":
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.complete_green));
                break;
            case "已结束":
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.finish_gray));
                break;
            case "融资成功":
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.complete_green));
                break;
            default:
                // defaultStatusColor is read from the inflated layout, so a recycled view does not
                // keep an earlier row's stage colour when the name has no colour of its own.
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(viewHolder.defaultStatusColor);
                break;
        }

        // The icon is set from isCheckList on every bind because convert views are reused across
        // rows.
        if (isItemChecked(position)) {
            viewHolder.iv_checked.setImageResource(R.drawable.history_hook);
        } else {
            viewHolder.iv_checked.setImageResource(R.drawable.history_circle);
        }
        final ViewHolder finalViewHolder = viewHolder;
        // A new listener on each bind captures this call's position and holder, so a tap acts on
        // the row the view currently shows.
        viewHolder.iv_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isItemChecked(position)) {
                    //取消了选择项
                    replaceData(false, position);
                    finalViewHolder.iv_checked.setImageResource(R.drawable.history_circle);
                } else {
                    //选择了此项
                    replaceData(true, position);
                    finalViewHolder.iv_checked.setImageResource(R.drawable.history_hook);
                }
                mFragment.checkIsOnceCheced();
            }
        });
        return convertView;
    }

    public class ViewHolder {

        ImageView iv_checked, iv_project_cover;
        TextView tv_project_title, tv_project_subtitle, tv_tips;
        RoundTextView tv_project_status;
        LinearLayout lin_item;
        int defaultStatusColor;

        public ViewHolder(View view) {
            lin_item = DMApplication.MyFindViewsById(view, R.id.lin_item);
            tv_tips = DMApplication.MyFindViewsById(view, R.id.tv_tips);
            // The tips and the check circle start hidden; getView sets their visibility again on
            // each bind.
            tv_tips.setVisibility(View.GONE);
            iv_checked = DMApplication.MyFindViewsById(view, R.id.iv_checked);
            iv_checked.setVisibility(View.GONE);
            tv_project_title = DMApplication.MyFindViewsById(view, R.id.tv_project_title);
            tv_project_subtitle = DMApplication.MyFindViewsById(view, R.id.tv_project_subtitle);
            iv_project_cover = DMApplication.MyFindViewsById(view, R.id.iv_project_cover);
            tv_project_status = DMApplication.MyFindViewsById(view, R.id.tv_project_status);
            defaultStatusColor = tv_project_status.getDelegate().getBackgroundColor();
        }
    }


}
