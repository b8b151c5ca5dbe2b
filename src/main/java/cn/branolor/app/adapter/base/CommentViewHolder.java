/*
 * Binds a comment row showing the read count, the title and "#" plus the project name. The whole
 * row is clickable. A click logs a "comment" MobclickAgent event, then passes the view and the
 * adapter position to the listener, if one was given.
 */
package cn.branolor.app.adapter.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.model.home.HomeComment;
import cn.branolor.app.singleton.DMApplication;

import com.flyco.roundview.RoundTextView;
import com.umeng.analytics.MobclickAgent;

class CommentViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {

    RoundTextView tvTotal;
    TextView tvContent;
    TextView tvTag;
    CustomItemClickListener listener;

    public CommentViewHolder(View itemView, CustomItemClickListener listener) {
        super(itemView);
        tvTotal = (RoundTextView) itemView.findViewById(R.id.textView14);
        tvContent = (TextView) itemView.findViewById(R.id.textView22);
        tvTag = (TextView) itemView.findViewById(R.id.textView23);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    public void bind(HomeComment comment, Context context) {
        // Joining with "" turns the count into text, so setText never gets a number it could read
        // as a resource id.
        tvTotal.setText("" + comment.getReadCnt());
        tvContent.setText(comment.getTitle());
        tvTag.setText("#" + comment.getProjectName());
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(DMApplication.getContext(), "comment");
        if (listener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed, and the listener receives that value unchanged.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
