// Stand-in for recyclerview-swipe 1.0.x's Closeable (1.0.x not served; the served 1.1.4 has another
// API): the row whose menu item was clicked, which the click listener may close.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
