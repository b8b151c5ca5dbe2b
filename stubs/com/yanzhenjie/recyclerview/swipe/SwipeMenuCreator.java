// Stand-in for recyclerview-swipe 1.0.x's SwipeMenuCreator (1.0.x not served; the served 1.1.4 has
// another API): fills the left and right menus of a row of the given view type when the row is
// created.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
