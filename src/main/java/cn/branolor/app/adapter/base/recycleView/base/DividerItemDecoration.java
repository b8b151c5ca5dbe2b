/*
 * Draws a light gray band of a fixed pixel thickness after each row of a linear RecyclerView list.
 * getItemOffsets reserves the gap and onDraw paints the band into it under the rows, so both must
 * agree on orientation and thickness.
 */
package cn.branolor.app.adapter.base.recycleView.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A plain gap of the given height (in px) in a light gray after every row: below it in a vertical
 * list, to its right in a horizontal one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Compared with LinearLayoutManager.VERTICAL; any other value is treated as horizontal.
     */
    private final int mOrientation;
    private final int mHeight;
    private final Paint mPaint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int height) {
        mOrientation = orientation;
        mHeight = height;
        // Opaque ARGB gray; with FILL, drawRect paints a solid band.
        mPaint.setColor(0xFFEEEEEE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Reserves mHeight px under every row, the last one included, so the list also ends
            // with a gap.
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, mHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Starts at the row's drawn bottom edge: getBottom plus its bottom margin plus
                // translationY, so the band follows a row while it animates; e.g. bottom 200,
                // margin 0, no translation and height 2 draw from y 200 to 202.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                // Spans the list's width inside its left and right padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + mHeight, mPaint);
            } else {
                // Same as the vertical case but on the x axis, so the band sits just right of the
                // row.
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + mHeight,
                        parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
