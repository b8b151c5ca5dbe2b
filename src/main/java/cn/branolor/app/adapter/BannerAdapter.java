/*
 * Base pager adapter for carousel pages. It holds the item list, context, page layout id and an
 * optional page-click listener, and subclasses build each page in instantiateItem. Each page's key
 * is its View, so isViewFromObject compares by identity and destroyItem removes that same view
 * from the container.
 */
package cn.branolor.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * @说明 轮播图的适配器
 */
public abstract class BannerAdapter<T> extends PagerAdapter {

    public interface OnClickListener {
        void onClickPage(View v, int position);
    }

    protected List<T> mObjects;
    protected Context mContext;
    protected int mLayout;
    protected OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public BannerAdapter(List<T> objects, Context context, int layout) {
        mObjects = objects;
        mContext = context;
        mLayout = layout;
    }

    @Override
    public int getCount() {
        Logger.e("size = " + mObjects.size());
        return mObjects.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
