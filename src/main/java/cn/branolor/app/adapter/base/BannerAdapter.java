/*
 * Base pager adapter for banners over a list of items. Subclasses build each page in
 * instantiateItem. The page view itself is the key object, so isViewFromObject compares by
 * identity and destroyItem removes that view. A click listener may be set, and it stays null until
 * one is.
 */
package cn.branolor.app.adapter.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;

import java.util.List;

public abstract class BannerAdapter<T> extends PagerAdapter {

    protected OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        public void onClickPage(View view, int position);
    }

    protected Context mContext;
    protected int mLayout;
    protected List<T> mObjects;

    public BannerAdapter(List<T> objects, Context context, int layout) {
        this.mObjects = objects;
        this.mContext = context;
        this.mLayout = layout;
    }

    @Override
    public int getCount() {
        // Logs the size on every call, and the pager calls getCount often.
        Logger.e("size = " + mObjects.size());
        return mObjects.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
