/*
 * RecyclerView holder that only wraps the item view, serving as a base for holders such as
 * CommentViewHolder.
 */
package cn.branolor.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @说明 基本的 ViewHolder
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {


    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
