/*
 * Lays adapter views out in one row starting at mFirstLeft and moves them sideways by offsetting
 * the children, not by View scrolling. Drags reach scrollByPx directly; flings run a Scroller that
 * computeScroll drains into scrollByPx frame by frame. After every move or layout, fillAndClamp
 * pools the views that left the visible area, adds views from the adapter at either edge, and
 * pushes the row back when it overshoots an end. mFirstPosition and mFirstLeft must always change
 * together with child 0.
 */
package cn.branolor.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the adapter's views side by side that scrolls and flings sideways. A tap on a view
 * goes to the OnItemClickListener. Only the views on screen exist; those that leave are reused.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** Adapter position of the first child. */
    private int mFirstPosition;
    /** Left edge of the first child. */
    private int mFirstLeft;
    /**
     * Set by the observer and setAdapter; the next onLayout discards every child and rebuilds from
     * mFirstPosition.
     */
    private boolean mDataChanged;
    /**
     * Detached views reused as convertView; used only while the adapter has a single view type.
     */
    private final List<View> mRecycled = new ArrayList<>();
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    /**
     * Scroller X at the previous frame; each fling restarts it at 0 so computeScroll can move by
     * differences.
     */
    private int mLastFlingX;
    private final Rect mHitRect = new Rect();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keeps a scrolling parent from taking over the rest of this gesture, even when
                // the drag is mostly vertical.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous X minus the current X, so a finger moving 10 px left
                // gives 10 and the row moves 10 px left.
                scrollByPx((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastFlingX = 0;
                // The velocity is negated to match scrollByPx: a rightward fling (positive
                // velocityX) makes X fall, so the row moves right. The wide bounds leave stopping
                // to the list ends, which computeScroll detects.
                mScroller.fling(0, 0, (int) -velocityX, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
                ViewCompat.postInvalidateOnAnimation(HorizontalListView.this);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only on-screen views are children, so child i is at adapter position
                // mFirstPosition + i; a tap that hits no child returns false.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(mHitRect);
                    if (mHitRect.contains((int) e.getX(), (int) e.getY())) {
                        int position = mFirstPosition + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its changes from relaying out this view; the reset
        // below starts the new list at position 0.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mScroller.forceFinished(true);
        removeAllViewsInLayout();
        mRecycled.clear();
        mFirstPosition = 0;
        mFirstLeft = getPaddingLeft();
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Selection is not supported: setSelection ignores its argument and getSelectedView returns
     * null.
     */
    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children do, so a drag starting on a clickable
        // item still scrolls; the non-short-circuit | makes sure super.dispatchTouchEvent always
        // runs.
        boolean handled = mGesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) | handled;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            // Moves by the change since the last frame, e.g. currX 120 after 90 gives dx 30.
            // Reaching an end stops the fling; otherwise another frame is requested.
            int dx = x - mLastFlingX;
            mLastFlingX = x;
            if (scrollByPx(dx)) {
                mScroller.forceFinished(true);
            } else {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Without an exact height, the first item is measured to size the row; that view then goes
        // to mRecycled so that layout can reuse it.
        if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            View child = obtainView(0);
            measureItem(child, getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(),
                    heightMode != MeasureSpec.UNSPECIFIED);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            // AT_MOST caps the item plus padding, e.g. 120 + 20 under a 100 limit gives 100.
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            mRecycled.add(child);
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            mDataChanged = false;
            // Every child goes back to the pool because any of them may now show stale data or a
            // position that no longer exists.
            while (getChildCount() > 0) {
                recycle(getChildAt(0));
            }
            int count = mAdapter.getCount();
            // If items were removed at or before the first position, layout restarts at the last
            // item, aligned to the left padding; an empty adapter gives position 0.
            if (mFirstPosition >= count) {
                mFirstPosition = Math.max(0, count - 1);
                mFirstLeft = getPaddingLeft();
            }
        }
        // Existing views keep their order; they are measured again and put side by side.
        int x = mFirstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildItem(child);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        fillAndClamp();
        invalidate();
    }

    /**
     * Moves the views dx to the left (dx < 0: to the right). Returns true when an end of the list
     * stopped the move.
     */
    private boolean scrollByPx(int dx) {
        // Having nothing to move counts as stopped, which also ends a running fling.
        if (mAdapter == null || getChildCount() == 0) {
            return true;
        }
        offsetChildren(-dx);
        boolean stopped = fillAndClamp();
        invalidate();
        return stopped;
    }

    private boolean fillAndClamp() {
        // Order matters: removing off-screen views first moves mFirstPosition and mFirstLeft, so
        // both fills start from the true edges.
        removeOffscreen();
        fillRight();
        fillLeft();
        if (getChildCount() == 0) {
            return true;
        }
        int innerLeft = getPaddingLeft();
        int innerRight = getWidth() - getPaddingRight();
        int lastRight = getChildAt(getChildCount() - 1).getRight();
        boolean lastIsEnd = mFirstPosition + getChildCount() >= mAdapter.getCount();
        int correction = 0;
        // A gap before item 0 shifts the row left onto the left padding. A gap after the last item
        // shifts the row right to close it, but never past the left padding while item 0 is
        // present. For example, with inner span 0..500 and items 300 wide starting at -100, the
        // shift is min(300, 100) = 100, so a short row stays left-aligned.
        if (mFirstPosition == 0 && mFirstLeft > innerLeft) {
            correction = innerLeft - mFirstLeft;
        } else if (lastIsEnd && lastRight < innerRight) {
            correction = innerRight - lastRight;
            if (mFirstPosition == 0) {
                correction = Math.min(correction, innerLeft - mFirstLeft);
            }
        }
        // A shift can hide or expose views, so the edges are trimmed and filled again; a nonzero
        // correction tells callers an end was reached.
        if (correction != 0) {
            offsetChildren(correction);
            removeOffscreen();
            fillLeft();
            fillRight();
        }
        return correction != 0;
    }

    private void offsetChildren(int dx) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        mFirstLeft += dx;
    }

    private void fillRight() {
        int innerRight = getWidth() - getPaddingRight();
        int x = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : mFirstLeft;
        int position = mFirstPosition + getChildCount();
        while (x < innerRight && position < mAdapter.getCount()) {
            View child = obtainView(position);
            // addViewInLayout skips the requestLayout that addView would trigger, which matters
            // because this runs during layout and scrolling.
            addViewInLayout(child, -1, layoutParamsOf(child), true);
            measureChildItem(child);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            position++;
        }
    }

    private void fillLeft() {
        while (mFirstLeft > getPaddingLeft() && mFirstPosition > 0) {
            View child = obtainView(mFirstPosition - 1);
            // The view is inserted at index 0 and laid out after mFirstLeft moves left by its
            // width, so child 0 stays at mFirstPosition.
            addViewInLayout(child, 0, layoutParamsOf(child), true);
            measureChildItem(child);
            mFirstLeft -= child.getMeasuredWidth();
            mFirstPosition--;
            child.layout(mFirstLeft, getPaddingTop(), mFirstLeft + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    private void removeOffscreen() {
        // The count > 1 guard keeps one child, so mFirstLeft and mFirstPosition keep an anchor
        // even when a large move pushes every view off screen.
        while (getChildCount() > 1 && getChildAt(0).getRight() <= getPaddingLeft()) {
            View child = getChildAt(0);
            // Advancing the first position by one also moves the stored left edge right by that
            // view's width.
            mFirstLeft += child.getWidth();
            mFirstPosition++;
            recycle(child);
        }
        while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= getWidth() - getPaddingRight()) {
            recycle(getChildAt(getChildCount() - 1));
        }
    }

    private View obtainView(int position) {
        View convertView = null;
        // With several view types a pooled view may be the wrong type, so the pool is emptied and
        // the adapter builds each view fresh.
        if (mAdapter.getViewTypeCount() != 1) {
            mRecycled.clear();
        } else if (!mRecycled.isEmpty()) {
            convertView = mRecycled.remove(mRecycled.size() - 1);
        }
        return mAdapter.getView(position, convertView, this);
    }

    private void recycle(View child) {
        removeViewInLayout(child);
        mRecycled.add(child);
    }

    private ViewGroup.LayoutParams layoutParamsOf(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp != null ? lp : generateDefaultLayoutParams();
    }

    private void measureChildItem(View child) {
        measureItem(child, getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom(), true);
    }

    private void measureItem(View child, int innerWidth, int innerHeight, boolean heightKnown) {
        ViewGroup.LayoutParams lp = layoutParamsOf(child);
        int widthSpec;
        // Width: a fixed size is exact, MATCH_PARENT takes the given width, and wrap_content is
        // measured without a limit.
        if (lp.width >= 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        } else if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, innerWidth), MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        int heightSpec;
        if (lp.height >= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (!heightKnown) {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight), MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight), MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, heightSpec);
    }
}
