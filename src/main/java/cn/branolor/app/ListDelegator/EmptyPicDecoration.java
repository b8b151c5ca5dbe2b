/*
 * Paints one drawable in the centre of a RecyclerView as the empty-list picture, beneath the rows
 * because it draws in onDraw. PageLoader switches it with setShow and the delegators choose the
 * picture with setPicResId. Each setter invalidates the list so that onDraw runs again.
 */
package cn.branolor.app.ListDelegator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

/**
 * Draws the empty-list picture in the middle of the list while it is shown. A change redraws the
 * list.
 */
class EmptyPicDecoration extends RecyclerView.ItemDecoration {

    private final Context mContext;
    private final RecyclerView mParent;
    private int mPicResId;
    private Drawable mPic;
    private boolean mShow;

    EmptyPicDecoration(Context context, RecyclerView parent) {
        mContext = context;
        mParent = parent;
    }

    void setPicResId(int picResId) {
        mPicResId = picResId;
        // Drops the cached drawable so that onDraw loads the new resource lazily on its next pass.
        mPic = null;
        mParent.invalidate();
    }

    void setShow(boolean show) {
        mShow = show;
        mParent.invalidate();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A resource id of 0 means no picture has been set, so nothing is drawn.
        if (!mShow || mPicResId == 0) {
            return;
        }
        if (mPic == null) {
            mPic = ContextCompat.getDrawable(mContext, mPicResId);
        }
        // A drawable with no intrinsic size gets a square half the list's width. For example, a
        // list 1080 px wide and 1920 px high gives a 540x540 box at left 270, top 690.
        int width = mPic.getIntrinsicWidth() > 0 ? mPic.getIntrinsicWidth() : parent.getWidth() / 2;
        int height = mPic.getIntrinsicHeight() > 0 ? mPic.getIntrinsicHeight() : width;
        int left = (parent.getWidth() - width) / 2;
        int top = (parent.getHeight() - height) / 2;
        mPic.setBounds(left, top, left + width, top + height);
        mPic.draw(c);
    }
}
