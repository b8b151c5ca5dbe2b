// Stand-in for recyclerview-swipe 1.0.x's OnSwipeMenuItemClickListener (1.0.x not served; the
// served 1.1.4 has another API): told which menu item of which row was clicked; direction is
// SwipeMenuRecyclerView.LEFT_DIRECTION or RIGHT_DIRECTION.
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
