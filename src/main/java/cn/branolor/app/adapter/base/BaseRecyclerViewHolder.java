/*
 * Plain RecyclerView holder that adds nothing; CommentViewHolder extends it.
 */
package cn.branolor.app.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
