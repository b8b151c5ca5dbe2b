/*
 * Holds the star banner row. The constructor finds the ConvenientBanner, uses two dot images as
 * its page indicator, and registers StarBannerViewHolder as the page factory with an empty list of
 * pages.
 */
package cn.branolor.app.adapter;

import android.view.View;

import cn.branolor.app.R;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import java.util.ArrayList;

class StarViewHolder extends BaseRecyclerViewHolder {
    ConvenientBanner convenientBanner;
    StarViewHolder(View itemView) {
        super(itemView);

        convenientBanner= (ConvenientBanner)itemView.findViewById(R.id.convenientBanner);
        //设置两个点图片作为翻页指示器
        convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        convenientBanner.setPages(new CBViewHolderCreator<StarBannerViewHolder>() {
            @Override
            public StarBannerViewHolder createHolder() {
                return new StarBannerViewHolder();
            }
        }, new ArrayList<>());
    }
}
