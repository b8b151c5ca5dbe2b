// Stand-in for convenientbanner's ViewPager (library not served): the pager inside a ConvenientBanner,
// whose getAdapter() is the banner's BannerPagerAdapter (empty until setPages).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context) {
        super(context);
    }

    @Override
    public BannerPagerAdapter<?> getAdapter() {
        return (BannerPagerAdapter<?>) super.getAdapter();
    }
}
