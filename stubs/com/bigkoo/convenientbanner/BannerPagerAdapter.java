// Stand-in for convenientbanner's page adapter (library not served): one page per data item, each made
// by a fresh Holder from the creator. When looping, the pages repeat LOOP_ROUNDS times so the pager
// can go on in either direction; getRealCount() is the number of data items.
package com.bigkoo.convenientbanner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

public class BannerPagerAdapter<T> extends PagerAdapter {

    private static final int LOOP_ROUNDS = 300;

    private final CBViewHolderCreator<? extends Holder<T>> creator;
    private final List<T> datas;
    private final ConvenientBanner banner;
    private boolean canLoop;

    BannerPagerAdapter(ConvenientBanner banner, CBViewHolderCreator<? extends Holder<T>> creator,
                       List<T> datas, boolean canLoop) {
        this.banner = banner;
        this.creator = creator;
        this.datas = datas;
        this.canLoop = canLoop;
    }

    public int getRealCount() {
        return datas == null ? 0 : datas.size();
    }

    boolean isLooping() {
        return canLoop && getRealCount() > 1;
    }

    void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        notifyDataSetChanged();
    }

    /** The page to show first: the first item, in the middle round when looping. */
    int getStartPosition() {
        return isLooping() ? getRealCount() * (LOOP_ROUNDS / 2) : 0;
    }

    int toRealPosition(int position) {
        int realCount = getRealCount();
        return realCount == 0 ? 0 : position % realCount;
    }

    @Override
    public int getCount() {
        return isLooping() ? getRealCount() * LOOP_ROUNDS : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int realPosition = toRealPosition(position);
        Holder<T> holder = creator.createHolder();
        View view = holder.createView(container.getContext());
        holder.UpdateUI(container.getContext(), realPosition, datas.get(realPosition));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                banner.onPageClick(realPosition);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
