/*
 * Binds message rows that show replies to comments. Each row shows a circular avatar or a default
 * one, the username, a full date-time, the reply text, the parent comment text and the project
 * name. The reply button puts the bound MessageCommentReplyM into a Bundle under "key_comment" and
 * starts DMBaseFragmentActivity02 with "fragment_comment_plus".
 */
package cn.branolor.app.adapter.base.recycleView;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseFragmentActivity02;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecycerAdapter;
import cn.branolor.app.adapter.base.recycleView.base.BaseRecyclerViewHolder;
import cn.branolor.app.model.message.MessageCommentReplyM;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Binds comment reply rows. A tap on the row goes to the list's item click; the reply button
 * opens the comment fragment with this item.
 */
public class MessageCommentReplyAdapter extends BaseRecycerAdapter<MessageCommentReplyM> {

    public MessageCommentReplyAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected BaseRecyclerViewHolder getViewHolder(View picNewsView) {
        return new ViewHolder(picNewsView);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.list_item_comment_reply;
    }

    @Override
    protected void ItemVIewChange(BaseRecyclerViewHolder recyclerholder, int position) {
        ViewHolder viewHolder = (ViewHolder) recyclerholder;
        // Declared final so the reply button's anonymous listener can capture this row's item.
        final MessageCommentReplyM object = getItem(position);
        // When the avatar is empty any earlier load is cleared and the default avatar is shown.
        if (!TextUtils.isEmpty(object.getSrc())) {

            // The bitmap is cropped to a circle. The default avatar shows until the load finishes.
            Glide.with(mContext)
                    .load(object.getSrc())
                    .asBitmap()
                    .transform(new CropCircleTransformation(mContext))
                    .placeholder(R.drawable.default_avatar)
                    .into(viewHolder.iv_item_avatar);
        } else {
            // Clearing cancels any request still pending for this recycled ImageView, so an
            // earlier row's avatar cannot arrive after the default is set.
            Glide.clear(viewHolder.iv_item_avatar);
            viewHolder.iv_item_avatar.setImageResource(R.drawable.default_avatar);
        }
        viewHolder.tv_item_title.setText(object.getUsername());

        // createTime is in seconds, and the long literal makes the product a long even if the
        // getter returns an int. For example, 1500000000 becomes 1500000000000 ms.
        viewHolder.tv_item_time.setText(getDateToString(object.getCreateTime() * 1000L));

        viewHolder.tv_item_my_comment.setText(object.getContent());

        viewHolder.tv_item_other_comment.setText(object.getParentContent());

        viewHolder.tv_item_project_name.setText(object.getProjectName());

        viewHolder.tv_reply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回复
                Bundle bundle = new Bundle();
                // putSerializable requires MessageCommentReplyM to be Serializable. The receiving
                // fragment must read the same "key_comment" key.
                bundle.putSerializable("key_comment", object);
                mContext.startActivity(DMBaseFragmentActivity02.newIntent(mContext, "fragment_comment_plus",bundle));
            }
        });


    }


    /**
     * Formats epoch milliseconds as year-month-day and 24-hour time, in the device's default time
     * zone. A new formatter is built on each call.
     */
    public static String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sf.format(d);
    }

    /**
     * The field initializers run after super(view) returns, so findViewById can only find these
     * views once the base holder has taken the row view in its constructor.
     */
    public class ViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_item_avatar = (ImageView) findViewById(R.id.iv_item_avatar);
        TextView tv_item_title = (TextView) findViewById(R.id.tv_item_title);
        TextView tv_item_time = (TextView) findViewById(R.id.tv_item_time);
        TextView tv_item_my_comment = (TextView) findViewById(R.id.tv_item_my_comment);
        TextView tv_item_other_comment = (TextView) findViewById(R.id.tv_item_other_comment);
        TextView tv_item_project_name = (TextView) findViewById(R.id.tv_item_project_name);
        TextView tv_reply_btn = (TextView) findViewById(R.id.tv_reply_btn);


        public ViewHolder(View view) {
            super(view);
        }

    }
}
