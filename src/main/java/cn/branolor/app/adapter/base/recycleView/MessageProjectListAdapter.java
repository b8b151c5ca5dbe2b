/*
 * Binds project-message rows. Each row shows a title, the project name, and a date formatted from
 * epoch seconds. A red-dot view is visible only for unread messages.
 */
package cn.branolor.app.adapter.base.recycleView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecycerAdapter;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecyclerViewHolder;
import cn.branolor.app.model.message.MessageProjectM;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageProjectListAdapter extends BaseRecycerAdapter<MessageProjectM> {

    public MessageProjectListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected BaseRecyclerViewHolder getViewHolder(View picNewsView) {
        return new ViewHolder(picNewsView);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.list_item_message_project;
    }

    @Override
    protected void ItemVIewChange(BaseRecyclerViewHolder recyclerholder, int position) {
        ViewHolder viewHolder = (ViewHolder) recyclerholder;
        MessageProjectM object = getItem(position);

        viewHolder.tv_item_title.setText(object.getTitle());
        viewHolder.tv_item_subtitle.setText(object.getProjectName());
        // createTime is in seconds and is scaled to milliseconds. For example, 1500000000 becomes
        // 1500000000000.
        viewHolder.tv_item_time.setText(getDateToString(object.getCreateTime() *1000L));

        // Both branches set visibility, so a recycled holder never keeps the previous row's dot.
        if (object.isRead()) {
            viewHolder.tv_item_red_point.setVisibility(View.GONE);
        } else {
            viewHolder.tv_item_red_point.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats a date only, with no time part, in the default locale and time zone.
     */
    public static String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }
    /**
     * The views are found in field initializers, which run after super(view) has given the base
     * holder its row view.
     */
    public class ViewHolder extends BaseRecyclerViewHolder {

        TextView tv_item_red_point = (TextView) findViewById(R.id.tv_item_red_point);
        TextView tv_item_title = (TextView) findViewById(R.id.tv_item_title);
        TextView tv_item_subtitle = (TextView) findViewById(R.id.tv_item_subtitle);
        TextView tv_item_time = (TextView) findViewById(R.id.tv_item_time);

        public ViewHolder(View view) {
            super(view);
        }

    }
}
