// Stand-in for recyclerview-swipe 1.0.x's OnItemMoveListener (1.0.x not served; the served 1.1.4
// has another API): asked whether a dragged row may move, told when a row is swiped away.
package com.yanzhenjie.recyclerview.swipe.touch;

public interface OnItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
