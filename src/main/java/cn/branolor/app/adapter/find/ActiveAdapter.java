/*
 * Fills each row of a recycler list with one FindActiveInfo activity: cover image, title, a status
 * label, end date and sign-up count. The three overrides give the base adapter the row layout, a
 * holder that looks up the row's views once, and the binding step for each position. Which of
 * three stacked status labels shows is chosen by the status name text.
 */
package cn.branolor.app.adapter.find;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecycerAdapter;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecyclerViewHolder;
import cn.branolor.app.helpers.ImagePathUtil;
import cn.branolor.app.model.news.FindActiveInfo;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActiveAdapter extends BaseRecycerAdapter<FindActiveInfo> {

    public ActiveAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected BaseRecyclerViewHolder getViewHolder(View picNewsView) {
        return new ViewHolder(picNewsView);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_active;
    }

    @Override
    protected void ItemVIewChange(BaseRecyclerViewHolder recyclerholder, int position) {
        ViewHolder viewHolder = (ViewHolder) recyclerholder;
        FindActiveInfo project = getItem(position);

        // The image path goes through ImagePathUtil.formatPath before loading. The default project
        // image shows until Glide finishes, and the result is center-cropped to fill the view.
        Glide.with(mContext)
                .load(ImagePathUtil.formatPath(project.getActivityImg()))
                .centerCrop()
                .placeholder(mContext.getResources().getDrawable(R.drawable.img_project_default))//加载预设图片
                .crossFade()
                .into(viewHolder.iv_icon);
        viewHolder.tv_title.setText(project.getTitle());
        // Each of the three known status names shows exactly one of three labels and hides the
        // other two as INVISIBLE, which keeps their space in the row. A recycled holder therefore
        // shows one label for any of these names.
        if (project.getStatusName().equals("已结束")){
            viewHolder.tv_state_gray.setVisibility(View.VISIBLE);
            viewHolder.tv_state_gray.setText(project.getStatusName());
            viewHolder.tv_state.setVisibility(View.INVISIBLE);
            viewHolder.tv_state_red.setVisibility(View.INVISIBLE);
        }else if (project.getStatusName().equals("报名中")){
            viewHolder.tv_state.setVisibility(View.VISIBLE);
            viewHolder.tv_state_gray.setVisibility(View.INVISIBLE);
            viewHolder.tv_state_red.setVisibility(View.INVISIBLE);
            viewHolder.tv_state.setText(project.getStatusName());
        }else if (project.getStatusName().equals("已报名")){
            viewHolder.tv_state_red.setVisibility(View.VISIBLE);
            viewHolder.tv_state_gray.setVisibility(View.INVISIBLE);
            viewHolder.tv_state.setVisibility(View.INVISIBLE);
            viewHolder.tv_state_red.setText(project.getStatusName());
        }


        // tv_state receives the status text in every case, including when it was hidden above.
        viewHolder.tv_state.setText(project.getStatusName());
        // The end time is in seconds. getEndTime() returns a long, so the product
        // does not overflow int. For example, 86400 becomes 86400000 ms.
        String time = getDateToString(project.getEndTime()*1000);
        viewHolder.tv_time.setText(time);
        viewHolder.tv_num.setText("已报名人数"+project.getUserCount()+"人");
    }
    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone, so 86400000
     * gives 1970-01-02 in UTC. It makes a new formatter on each call because SimpleDateFormat
     * keeps mutable state.
     */
    public static String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }
    public class ViewHolder extends BaseRecyclerViewHolder {

        /**
         * Field initializers run after super(itemView) returns, so these lookups rely on the base
         * holder having stored the row view in its constructor.
         */
        ImageView iv_icon = (ImageView) findViewById(R.id.item_active_iv_icon);
        TextView tv_title = (TextView) findViewById(R.id.item_active_tv_title);
        RoundTextView tv_state = (RoundTextView) findViewById(R.id.item_active_rtv_state);
        TextView tv_time = (TextView) findViewById(R.id.item_active_tv_time);
        TextView tv_num = (TextView) findViewById(R.id.item_active_tv_num);
        RoundTextView tv_state_gray = (RoundTextView) findViewById(R.id.item_active_rtv_state_gray);
        RoundTextView tv_state_red = (RoundTextView) findViewById(R.id.item_active_rtv_state_red);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
