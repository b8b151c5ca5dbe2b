/*
 * Lists browse-history rows with "今天" and "更早" headers, a colour for each project stage, and an
 * optional selection mode with a check circle on each row. isCheckList holds one flag per row,
 * kept aligned by index with the data. setData resets every flag to false and addData appends
 * false flags for the new rows. A tap on a row's circle flips its flag, swaps the image, and calls
 * the owning fragment's checkIsOnceCheced. toogleIsShow switches the circles on or off for every
 * row.
 */
package cn.branolor.app.adapter.base;

import android.content.Context;
import android.database.DataSetObserver;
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

public class BrowseHistoryDetailListAdapter extends DMListAdapter<BrowseHistoryM> {
    private boolean isShowCircle = false;
    /**
     * Index-aligned with mData; flags are changed only through replaceData, and getIsCheckList
     * exposes this same list to callers.
     */
    List<Boolean> isCheckList = new ArrayList<>();
    private MyBrowseHistoryDetailFragment mFragment;

    public BrowseHistoryDetailListAdapter(Context context, BaseFragment fragment) {
        super(context);
        // The cast throws ClassCastException unless the fragment is a
        // MyBrowseHistoryDetailFragment.
        mFragment = (MyBrowseHistoryDetailFragment) fragment;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    /**
     * Insert then remove the shifted old value, which amounts to set(atIndex, item). For example,
     * [false, true] with replaceData(true, 0) becomes [true, false, true] and then [true, true].
     * atIndex must be below the size, or remove throws.
     */
    public final void replaceData(Boolean item, int atIndex) {
        isCheckList.add(atIndex, item);
        isCheckList.remove(atIndex + 1);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes reach the adapter.
     */
    public List<Boolean> getIsCheckList() {
        return isCheckList;
    }

    @Override
    public void setData(List data) {
        super.setData(data);
        // Every existing check mark is discarded; all rows start unchecked after new data.
        freshIsCheckLIst();
    }

    @Override
    public void addData(List data) {
        super.addData(data);
        addIsCheckList();
    }

    private void freshIsCheckLIst() {
        isCheckList.clear();
        for (int i = 0; i < getCount(); i++) {
            isCheckList.add(false);
        }

    }

    private void addIsCheckList() {
        // Only the shortfall is appended, so existing flags keep their values: 10 flags and a
        // count of 15 adds five false entries. A negative difference runs the loop zero times.
        int addlength = getCount() - isCheckList.size();
        for (int i = 0; i < addlength; i++) {
            isCheckList.add(false);
        }
    }

    /**
     * Throws if position is past the flag list.
     */
    private boolean isItemChecked(int position) {
        return isCheckList.get(position);
    }

    /**
     * Flips selection mode and redraws every row so the circles appear or vanish.
     */
    public void toogleIsShow() {
        isShowCircle = !isShowCircle;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views. defaultStatusColor records the layout's status colour so a recycled
     * row can get it back for an unknown stage.
     */
    public class ViewHolder {
        LinearLayout lin_item;
        TextView tv_tips;
        ImageView iv_checked;
        TextView tv_project_title;
        TextView tv_project_subtitle;
        ImageView iv_project_cover;
        RoundTextView tv_project_status;
        int defaultStatusColor;

        public ViewHolder(View view) {
            lin_item = (LinearLayout) DMApplication.MyFindViewsById(view, R.id.lin_item);
            tv_tips = (TextView) DMApplication.MyFindViewsById(view, R.id.tv_tips);
            tv_tips.setVisibility(View.GONE);
            iv_checked = (ImageView) DMApplication.MyFindViewsById(view, R.id.iv_checked);
            iv_checked.setVisibility(View.GONE);
            tv_project_title = (TextView) DMApplication.MyFindViewsById(view, R.id.tv_project_title);
            tv_project_subtitle = (TextView) DMApplication.MyFindViewsById(view, R.id.tv_project_subtitle);
            iv_project_cover = (ImageView) DMApplication.MyFindViewsById(view, R.id.iv_project_cover);
            tv_project_status = (RoundTextView) DMApplication.MyFindViewsById(view, R.id.tv_project_status);
            defaultStatusColor = tv_project_status.getDelegate().getBackgroundColor();
        }
    }

    /**
     * Recycled rows carry their holder in the view tag; new rows are inflated and tagged once.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_browse_histroy_detail, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        BrowseHistoryM historyM = mData.get(position);
        // Reset on every bind because a recycled row may still carry the 16dp top padding of an
        // earlier "更早" row.
        viewHolder.lin_item.setPadding(0, 0, 0, 0);

        // "今天" heads row 0 when it is from today, and "更早" the first row from an earlier day.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dayFormat.format(new Date());
        // The update time is multiplied by 1000L, so it is taken as seconds and the product is
        // computed as long milliseconds. Days are compared as yyyy-MM-dd text in the default time
        // zone.
        boolean isToday = today.equals(dayFormat.format(new Date(historyM.getUpdateTime() * 1000L)));
        // Row 0 counts its missing predecessor as today, which also avoids reading index -1. So a
        // row 0 from yesterday gets the "更早" header: isToday is false and prevIsToday is true.
        boolean prevIsToday = position == 0 || today.equals(dayFormat.format(new Date(mData.get(position - 1).getUpdateTime() * 1000L)));
        if (position == 0 && isToday) {
            viewHolder.tv_tips.setVisibility(View.VISIBLE);
            viewHolder.tv_tips.setText("今天");
        } else if (!isToday && prevIsToday) {
            viewHolder.tv_tips.setVisibility(View.VISIBLE);
            viewHolder.lin_item.setPadding(0, Utils.Dp2Px(16), 0, 0);
            viewHolder.tv_tips.setText("更早");
        } else {
            viewHolder.tv_tips.setVisibility(View.GONE);
        }
        // Set on every bind because recycled rows keep their old visibility.
        if (isShowCircle) {
            viewHolder.iv_checked.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_checked.setVisibility(View.GONE);
        }
        Glide.with(mContext).load(historyM.getCover()).crossFade().placeholder(R.drawable.history_bg).into(viewHolder.iv_project_cover);
        viewHolder.tv_project_title.setText(historyM.getProjectName());
        viewHolder.tv_project_subtitle.setText(historyM.getAbstractAlis());
        viewHolder.tv_project_status.setText(historyM.getStageName());

        int statusIndex = 0;
        String stageName = historyM.getStageName();
        // A null stage name is taken as an unlisted one.
        switch (stageName == null ? "" : stageName) {
            case "预热中":
                statusIndex = 0;
                break;
            case "合投中":
                statusIndex = 1;
                break;
            case "交割中":
                statusIndex = 2;
                break;
            case "已完成":
                statusIndex = 3;
                break;
            case "已结束":
                statusIndex = 4;
                break;
            case "融资成功":
                statusIndex = 5;
                break;
            default:
                // -1 matches no colour case below, so the status background falls back to the
                // layout's colour.
                statusIndex = -1;
                break;
        }
        // 融资成功 shares complete_green with 已完成; -1 from an unlisted stage takes the default branch.
        switch (statusIndex) {
            case 0:
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.hoting_red));
                break;
            case 1:
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.investing_blue));
                break;
            case 2:
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.delivery_yellow));
                break;
            case 3:
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.complete_green));
                break;
            case 4:
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.finish_gray));
                break;
            case 5:
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.complete_green));
                break;
            default:
                // Restores the colour cached from the layout, undoing a stage colour left on a
                // recycled row.
                viewHolder.tv_project_status.getDelegate().setBackgroundColor(viewHolder.defaultStatusColor);
                break;
        }
        // The image follows the stored flag, so a recycled row shows this position's state, not
        // the state of the row it last held.
        if (isItemChecked(position)) {
            viewHolder.iv_checked.setImageResource(R.drawable.history_hook);

        } else {
            viewHolder.iv_checked.setImageResource(R.drawable.history_circle);
        }
        final ViewHolder finalViewHolder = viewHolder;
        // The listener is set again on each bind, so it always captures this row's current
        // position. It updates the flag and the image directly, without a full refresh.
        viewHolder.iv_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isItemChecked(position)) {
                    replaceData(false, position);
                    finalViewHolder.iv_checked.setImageResource(R.drawable.history_circle);
                } else {
                    replaceData(true, position);
                    finalViewHolder.iv_checked.setImageResource(R.drawable.history_hook);
                }
                // Runs after every toggle so the fragment can react to the new set of checked
                // rows.
                mFragment.checkIsOnceCheced();
            }
        });
        return convertView;

    }
}
