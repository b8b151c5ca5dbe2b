/*
 * Recycler row for a home comment. bind fills in the read count, the title and the "#"-prefixed
 * project name. A tap on the whole row logs a "comment" analytics event and then passes the
 * adapter position to the optional CustomItemClickListener.
 */
package cn.branolor.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.model.home.HomeComment;
import cn.branolor.app.singleton.DMApplication;

import com.flyco.roundview.RoundTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * @说明 评论ViewHolder
 */
 class CommentViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {

    TextView tvTag;
    TextView tvContent;
    RoundTextView tvTotal;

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

        tvTotal.setText(comment.getReadCnt()+"");
        tvContent.setText(comment.getTitle());
        tvTag.setText("#"+comment.getProjectName());
    }


    @Override
    public void onClick(View v) {
        //默认点击事件
        MobclickAgent.onEvent(DMApplication.getContext(), "comment");
        if (listener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
            // updating, and the listener receives it unchanged.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
