/*
 * Recycler row holding an icon, a title and a stage badge. A tap on the row forwards the adapter
 * position to an OnItemClickListener set after construction, and taps before one is set are
 * ignored.
 */
package cn.branolor.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branolor.app.R;
import cn.branolor.app.listener.OnItemClickListener;

import com.flyco.roundview.RoundTextView;

/**
 * @文件名 DefaultViewHolder
 */

public class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView iv_icon;
    TextView tv_title;
    RoundTextView tv_state;

    OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public DefaultViewHolder(View view) {
        super(view);
        // The holder itself handles the row's clicks, so setOnItemClickListener can swap the
        // listener later without touching the view.
        itemView.setOnClickListener(this);
        iv_icon=(ImageView)view.findViewById(R.id.item_attention_iv_icon);
        tv_title=(TextView)view.findViewById(R.id.item_attention_tv_title);
        tv_state=(RoundTextView)view.findViewById(R.id.tv_project_status);

    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(getAdapterPosition());
        }
    }
}
