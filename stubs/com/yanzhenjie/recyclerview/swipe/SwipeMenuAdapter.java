// Stand-in for recyclerview-swipe 1.0.x's SwipeMenuAdapter (1.0.x not served; the served 1.1.4 has
// another API): the subclass makes each row's content view (onCreateContentView) and its holder
// (onCompatCreateViewHolder); when the SwipeMenuRecyclerView's creator gives the row a menu, the
// content is wrapped in a swipeable row holding the menus, and that row is the view handed to
// onCompatCreateViewHolder. A row is shown closed whenever it is bound.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (!(parent instanceof SwipeMenuRecyclerView)
                || ((SwipeMenuRecyclerView) parent).getSwipeMenuCreator() == null) {
            return onCompatCreateViewHolder(contentView, viewType);
        }
        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) parent;
        SwipeMenu leftMenu = new SwipeMenu();
        SwipeMenu rightMenu = new SwipeMenu();
        recyclerView.getSwipeMenuCreator().onCreateMenu(leftMenu, rightMenu, viewType);
        if (leftMenu.getMenuItems().isEmpty() && rightMenu.getMenuItems().isEmpty()) {
            return onCompatCreateViewHolder(contentView, viewType);
        }
        SwipeMenuLayout row = new SwipeMenuLayout(parent.getContext(), recyclerView, contentView, leftMenu, rightMenu);
        VH holder = onCompatCreateViewHolder(row, viewType);
        row.setViewHolder(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).closeMenuNow();
        }
        super.onBindViewHolder(holder, position, payloads);
    }
}
