// Stand-in for recyclerview-swipe 1.0.x's swipeable row (1.0.x not served; the served 1.1.4 has
// another API): the content fills the row, the right menu waits beyond its right edge and the left
// menu beyond its left edge. A horizontal drag slides the content to show a menu; on release the
// menu snaps open (past half its width) or shut. A tap on the content of an open row closes it; a
// tap on a menu item reaches the recycler view's listener.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import java.util.List;

/**
 * The content stays at scroll 0 and the menus are laid out outside the row's bounds, so opening a
 * menu only scrolls the whole layout sideways. A positive scrollX shows the right menu and a
 * negative one shows the left. The intercept and touch methods decide between a drag and a tap,
 * and settle picks where the row snaps to. The OverScroller, driven by computeScroll, animates
 * that snap.
 */
class SwipeMenuLayout extends ViewGroup implements Closeable {

    private final SwipeMenuRecyclerView recyclerView;
    private final View contentView;
    private final LinearLayout leftMenuView;
    private final LinearLayout rightMenuView;
    private final OverScroller scroller;
    private final int touchSlop;
    private RecyclerView.ViewHolder viewHolder;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private boolean closingTap;

    SwipeMenuLayout(Context context, SwipeMenuRecyclerView recyclerView, View contentView,
                    SwipeMenu leftMenu, SwipeMenu rightMenu) {
        super(context);
        this.recyclerView = recyclerView;
        this.contentView = contentView;
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The row takes the content's place in the list; the content fills the row.
        ViewGroup.LayoutParams contentLp = contentView.getLayoutParams();
        RecyclerView.LayoutParams rowLp = contentLp == null
                ? new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : contentLp instanceof MarginLayoutParams
                ? new RecyclerView.LayoutParams((MarginLayoutParams) contentLp)
                : new RecyclerView.LayoutParams(contentLp);
        setLayoutParams(rowLp);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT,
                contentLp == null ? LayoutParams.WRAP_CONTENT : contentLp.height));

        leftMenuView = createMenuView(context, leftMenu, SwipeMenuRecyclerView.LEFT_DIRECTION);
        rightMenuView = createMenuView(context, rightMenu, SwipeMenuRecyclerView.RIGHT_DIRECTION);
    }

    void setViewHolder(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    private LinearLayout createMenuView(Context context, SwipeMenu menu, final int direction) {
        List<SwipeMenuItem> items = menu.getMenuItems();
        if (items.isEmpty()) {
            return null;
        }
        LinearLayout menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.getText());
            if (item.getTextSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
            }
            button.setTextColor(item.getTextColor());
            button.setBackgroundColor(item.getBackgroundColor());
            final int menuPosition = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnSwipeMenuItemClickListener listener = recyclerView.getSwipeMenuItemClickListener();
                    if (listener != null && viewHolder != null) {
                        listener.onItemClick(SwipeMenuLayout.this, viewHolder.getAdapterPosition(),
                                menuPosition, direction);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item.getWidth(), item.getHeight());
            lp.gravity = Gravity.CENTER_VERTICAL;
            menuView.addView(button, lp);
        }
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return menuView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams contentLp = contentView.getLayoutParams();
        contentView.measure(getChildMeasureSpec(widthMeasureSpec, 0, contentLp.width),
                getChildMeasureSpec(heightMeasureSpec, 0, contentLp.height));
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : contentView.getMeasuredHeight();
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int menuWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (leftMenuView != null) {
            leftMenuView.measure(menuWidthSpec, menuHeightSpec);
        }
        if (rightMenuView != null) {
            rightMenuView.measure(menuWidthSpec, menuHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        contentView.layout(0, 0, width, height);
        if (leftMenuView != null) {
            leftMenuView.layout(-leftMenuView.getMeasuredWidth(), 0, 0, height);
        }
        if (rightMenuView != null) {
            rightMenuView.layout(width, 0, width + rightMenuView.getMeasuredWidth(), height);
        }
    }

    private int leftWidth() {
        return leftMenuView == null ? 0 : leftMenuView.getMeasuredWidth();
    }

    private int rightWidth() {
        return rightMenuView == null ? 0 : rightMenuView.getMeasuredWidth();
    }

    /** True when the point (row coordinates) lies on the content, not on an open menu. */
    private boolean onContent(float x) {
        float contentLeft = -getScrollX();
        return x >= contentLeft && x < contentLeft + getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A tap on the content of an open row only closes it.
                closingTap = getScrollX() != 0 && onContent(ev.getX());
                return closingTap;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfHorizontal(ev)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!closingTap) {
                    scroller.forceFinished(true);
                    downX = lastX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                }
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startDragIfHorizontal(ev)) {
                    cancelClick(ev);
                }
                if (dragging) {
                    int scroll = (int) (getScrollX() - (ev.getX() - lastX));
                    scrollTo(Math.max(-leftWidth(), Math.min(rightWidth(), scroll)), 0);
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settle();
                    dragging = false;
                    return true;
                }
                if (closingTap) {
                    closingTap = false;
                    cancelClick(ev);
                    smoothCloseMenu();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                    dragging = false;
                }
                closingTap = false;
                break;
        }
        super.onTouchEvent(ev);
        return true;
    }

    private boolean startDragIfHorizontal(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && (leftWidth() > 0 || rightWidth() > 0)) {
            dragging = true;
            closingTap = false;
            lastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    private void cancelClick(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void settle() {
        int scrollX = getScrollX();
        if (scrollX > 0 && scrollX > rightWidth() / 2) {
            smoothScrollTo(rightWidth());
        } else if (scrollX < 0 && -scrollX > leftWidth() / 2) {
            smoothScrollTo(-leftWidth());
        } else {
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(int x) {
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    void closeMenuNow() {
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }
}
