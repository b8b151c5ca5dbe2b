/*
 * Paints a full ring in a fixed color and, over it, a round-capped arc in the primary color that
 * starts at the top and sweeps clockwise by mCurrentPercent. setTotalPercent clamps the target and
 * shows it at once. runAnimate animates mCurrentPercent from 0 up to that target over one second,
 * redrawing every frame. Both cancel a running animation first, so setTotalPercent must come
 * before runAnimate.
 */
package cn.branolor.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.branolor.app.R;

/**
 * A ring with an arc over it from the top, clockwise, for a percentage (0 to 100).
 * runAnimate grows the arc from 0 to the percentage.
 */
public class CirclePercentView extends View {

    private static final long ANIMATE_DURATION = 1000;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mTotalPercent;
    private float mCurrentPercent;
    private ValueAnimator mAnimator;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 3 dp converted to pixels, e.g. 9 px at density 3.0. Both paints share it
        // so the arc lies exactly on the ring.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(0xFFEEEEEE);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setTotalPercent(int percent) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        mTotalPercent = Math.max(0, Math.min(100, percent));
        mCurrentPercent = mTotalPercent;
        invalidate();
    }

    public void runAnimate() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0, mTotalPercent);
        mAnimator.setDuration(ANIMATE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat produces Float values, hence the cast; each frame stores the value and
                // requests a redraw.
                mCurrentPercent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke because a stroke is centered on its path; without
        // the inset the outer half would be clipped. For example, a 100x60 view with no padding
        // and a 9 px stroke gives size 60, left 20, top 0, and an oval from (24.5, 4.5) to (75.5,
        // 55.5).
        float half = mRingPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        if (mCurrentPercent > 0) {
            // The sweep is 360 * p / 100, e.g. 25 gives 90 degrees, starting at -90, which is the
            // top.
            canvas.drawArc(mOval, -90, 360 * mCurrentPercent / 100, false, mArcPaint);
        }
    }
}
