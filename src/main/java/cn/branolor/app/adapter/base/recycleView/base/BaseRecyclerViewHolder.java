package cn.branolor.app.adapter.base.recycleView.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of BaseRecycerAdapter. findViewById looks inside the row, so subclasses can find
 * their views in field initialisers.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
