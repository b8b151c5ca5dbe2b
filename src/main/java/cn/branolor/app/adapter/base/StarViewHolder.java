/*
 * Sets up the home screen's star banner: it sets the page indicator drawables and registers
 * StarBannerViewHolder as the page factory with an empty list, so pages appear once data is
 * supplied.
 */
package cn.branolor.app.adapter.base;

import android.view.View;

import cn.branolor.app.R;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import java.util.ArrayList;

/**
 * 首页推荐大咖的 viewholder
 */
class StarViewHolder  extends BaseRecyclerViewHolder {

    ConvenientBanner convenientBanner;

    StarViewHolder(View itemView) {
        super(itemView);
        convenientBanner = ((ConvenientBanner) itemView.findViewById(R.id.convenientBanner));
        // The first drawable marks unselected pages and the second marks the current page.
        convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        convenientBanner.setPages(new CBViewHolderCreator<StarBannerViewHolder>() {
            @Override
            public StarBannerViewHolder createHolder() {
                return new StarBannerViewHolder();
            }
        }, new ArrayList<>());
    }
}
