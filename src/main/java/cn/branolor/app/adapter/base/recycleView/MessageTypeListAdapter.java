/*
 * Fills message-type rows: each MessageTypeM gives an icon loaded through Glide, a title and an
 * unread count shown as a red badge. The ViewHolder finds its three views once, and ItemVIewChange
 * only changes their content for the item at the given position.
 */
package cn.branolor.app.adapter.base.recycleView;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecycerAdapter;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecyclerViewHolder;
import cn.branolor.app.model.message.MessageTypeM;

import com.bumptech.glide.Glide;

/**
 * The adapter of Message Type
 */
public class MessageTypeListAdapter extends BaseRecycerAdapter<MessageTypeM> {
    public MessageTypeListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected BaseRecyclerViewHolder getViewHolder(View picNewsView) {
        return new ViewHolder(picNewsView);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.list_item_message;
    }

    @Override
    protected void ItemVIewChange(BaseRecyclerViewHolder recyclerholder, final int position) {
        ViewHolder viewHolder = (ViewHolder) recyclerholder;
        MessageTypeM message = getItem(position);


        Glide.with(mContext)
                .load(message.getIconRes())
                .crossFade()
                .into(viewHolder.iv_item_cover);

        viewHolder.tv_item_title.setText(message.getTitle());

        // A count of zero or less hides the badge. A count from 1 to 99 is shown as the number, so
        // 7 shows "7". Any count above 99, such as 150, shows "99+".
        if (message.getMessageNumber() <= 0) {
            viewHolder.tv_item_red_point.setVisibility(View.GONE);
        } else {
            viewHolder.tv_item_red_point.setVisibility(View.VISIBLE);
            if (message.getMessageNumber() > 99) {
                viewHolder.tv_item_red_point.setText("99+");
            } else {
                viewHolder.tv_item_red_point.setText("" + message.getMessageNumber());
            }
        }
    }

    /**
     * Looks up the cover, badge and title views once per holder, so each bind only sets text,
     * images and visibility.
     */
    public class ViewHolder extends BaseRecyclerViewHolder {

        ImageView iv_item_cover;
        TextView tv_item_red_point;
        TextView tv_item_title;

        public ViewHolder(View view) {
            super(view);
            iv_item_cover = (ImageView) findViewById(R.id.iv_item_cover);
            tv_item_red_point = (TextView) findViewById(R.id.tv_item_red_point);
            tv_item_title = (TextView) findViewById(R.id.tv_item_title);
        }
    }


}
