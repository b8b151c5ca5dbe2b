/*
 * Draws a vertical wheel of adapter items positioned by one float offset: onDraw lays rows out
 * around the middle from mOffset, dragging moves it directly, and a Scroller animates it when
 * flung or snapped. computeScroll steps that animation; a fling ends in a snap to the nearest row,
 * and a snap ends by fixing the offset on a whole row and reporting its index. Non-cyclic wheels
 * clamp the offset to the first and last rows, while cyclic ones let it run and wrap the index.
 */
package cn.branolor.app.widget.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import cn.branolor.app.widget.pickerview.adapter.WheelAdapter;
import cn.branolor.app.widget.pickerview.listener.OnItemSelectedListener;

/**
 * A wheel of the adapter's items, VISIBLE_ITEMS rows high, the chosen one in the middle between
 * two lines. It is dragged or flung up and down and always comes to rest on an item; a tap on a
 * row turns that row to the middle. The listener hears the index once the wheel is at rest.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;
    private static final int SNAP_DURATION = 200;

    private static final int IDLE = 0;
    private static final int FLING = 1;
    private static final int SNAP = 2;

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic;
    private String mLabel;

    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * Row height, 1.6 times the text size; every conversion between offset and index multiplies or
     * divides by it, and as an int it keeps snapped offsets on whole pixels.
     */
    private final int mItemHeight;

    /** Scroll offset in px: item i is in the middle when it is i * mItemHeight. */
    private float mOffset;
    /**
     * IDLE means computeScroll ignores the scroller, FLING means a snap follows the fling, and
     * SNAP means the wheel settles and reports when the snap ends.
     */
    private int mState = IDLE;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private final int mTouchSlop;
    private final int mMinFling;
    private final int mMaxFling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        mOuterPaint.setTextSize(textSize);
        mOuterPaint.setColor(0xFFA8A8A8);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setTextSize(textSize);
        mCenterPaint.setColor(0xFF2A2A2A);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFD5D5D5);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mItemHeight = (int) (textSize * 1.6f);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFling = configuration.getScaledMinimumFlingVelocity();
        mMaxFling = configuration.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Re-applies the current index to the new adapter, clamping it into the new count without
        // telling the listener: item 30 of a 31-item list becomes item 27 of a 28-item list.
        setCurrentItem(getCurrentItem());
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Puts item index (kept within the items) in the middle at once, without telling the listener.
     */
    public void setCurrentItem(int index) {
        // Stops any fling or snap, so computeScroll, seeing IDLE, neither moves the offset away
        // again nor reports the old target.
        mScroller.forceFinished(true);
        mState = IDLE;
        int count = getCount();
        index = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        mOffset = index * mItemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getCount();
        if (count == 0) {
            return 0;
        }
        // Nearest row to the offset: with 46 px rows, an offset of 70 gives 1.52, which rounds to
        // row 2.
        int index = Math.round(mOffset / mItemHeight);
        if (mCyclic) {
            // Wraps rows before the start or past the end into 0..count-1: row -1 of 12 items
            // gives ((-1 % 12) + 12) % 12 = 11.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        // The width is that of the widest item with the label appended; the centre paint is used,
        // which has the same text size as the outer one.
        for (int i = 0; i < getCount(); i++) {
            width = Math.max(width, (int) mCenterPaint.measureText(textOf(i) + (mLabel != null ? mLabel : "")));
        }
        width += getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private String textOf(int index) {
        Object item = mAdapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int count = getCount();
        if (count > 0) {
            // first is the row at or above the offset and fraction the pixels past it; floor keeps
            // negative cyclic offsets right, e.g. offset -10 with 46 px rows gives first -1 and
            // fraction 36.
            int first = (int) Math.floor(mOffset / mItemHeight);
            float fraction = mOffset - first * mItemHeight;
            int half = VISIBLE_ITEMS / 2 + 1;
            // k runs from -4 to 5, ten rows, so the seven visible rows and those partly scrolled
            // in at the top and bottom are all drawn.
            for (int k = -half; k <= half + 1; k++) {
                int index = first + k;
                if (mCyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                float y = centerY + k * mItemHeight - fraction;
                // A row counts as centred when its middle is within half a row of the view's
                // middle, so at most one row uses the centre paint and carries the label.
                boolean center = Math.abs(y - centerY) < mItemHeight / 2f;
                Paint paint = center ? mCenterPaint : mOuterPaint;
                String text = textOf(index);
                if (center && mLabel != null) {
                    text += mLabel;
                }
                // Moving the baseline by half of descent plus ascent, where ascent is negative,
                // centres the glyphs vertically on y.
                canvas.drawText(text, centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            return true;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mState = IDLE;
                mDownY = mLastY = event.getY();
                mDragging = false;
                // Keeps a scrolling parent from taking the gesture away once it has started on the
                // wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop counts as a tap, which the up event handles by
                // turning to the tapped row.
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Moving the finger up lowers y and raises the offset, bringing later items to
                    // the middle.
                    mOffset -= event.getY() - mLastY;
                    clampOffset();
                    invalidate();
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Velocity in px per second, capped at the platform maximum; its sign is
                    // flipped because a downward fling must lower the offset.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                    float velocity = mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFling) {
                        fling((int) -velocity);
                    } else {
                        snap();
                    }
                } else {
                    // A tap turns the wheel by the tapped row's distance from the middle: 100 px
                    // below the middle with 46 px rows gives round(2.17) = 2 rows on.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    scrollToOffset(Math.round(mOffset / mItemHeight + rows) * mItemHeight);
                }
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                snap();
                releaseVelocityTracker();
                break;
        }
        return true;
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void clampOffset() {
        if (!mCyclic) {
            // Non-cyclic offsets stay between row 0 and the last row; cyclic ones are left to wrap
            // when read.
            mOffset = Math.max(0, Math.min(mOffset, (getCount() - 1) * mItemHeight));
        }
    }

    private void fling(int velocity) {
        // Cyclic wheels get bounds of half the int range in each direction, so the fling runs
        // freely, while non-cyclic ones stop at the first and last rows.
        int min = mCyclic ? -Integer.MAX_VALUE / 2 : 0;
        int max = mCyclic ? Integer.MAX_VALUE / 2 : (getCount() - 1) * mItemHeight;
        mState = FLING;
        mScroller.fling(0, (int) mOffset, 0, velocity, 0, 0, min, max);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void snap() {
        scrollToOffset(Math.round(mOffset / mItemHeight) * mItemHeight);
    }

    private void scrollToOffset(int target) {
        if (!mCyclic) {
            target = Math.max(0, Math.min(target, (getCount() - 1) * mItemHeight));
        }
        mState = SNAP;
        // The Scroller works in ints, so the offset is truncated here; the settle step in
        // computeScroll pins it back to an exact row.
        mScroller.startScroll(0, (int) mOffset, 0, target - (int) mOffset, SNAP_DURATION);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        // computeScroll runs on every draw, so IDLE keeps it from reading a finished scroller and
        // reporting again.
        if (mState == IDLE) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            invalidate();
        } else if (mState == FLING) {
            snap();
        } else {
            // After the snap, the offset is pinned to the row's exact position, which also brings
            // a cyclic offset far outside the items back into 0..count-1, and the listener is told
            // the index once.
            mState = IDLE;
            int index = getCurrentItem();
            mOffset = index * mItemHeight;
            invalidate();
            if (mListener != null) {
                mListener.onItemSelected(index);
            }
        }
    }
}
