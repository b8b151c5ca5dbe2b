package cn.branolor.app.adapter;

import android.view.View;

import cn.branolor.app.R;
import cn.branolor.app.model.home.HomeBanner;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import java.util.ArrayList;

/**
 * Home-list row that hosts the image banner. It starts with no pages; HomePageAdapter adds them
 * once the banners have arrived.
 */
class BannerViewHolder extends BaseRecyclerViewHolder {
    ConvenientBanner convenientBanner;

    BannerViewHolder(View itemView) {
        super(itemView);

        convenientBanner = (ConvenientBanner) itemView.findViewById(R.id.convenientBanner);
        convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, new ArrayList<HomeBanner>());
    }
}
