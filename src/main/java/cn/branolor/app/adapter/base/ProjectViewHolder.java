/*
 * Sets up the home screen's project recommendation carousel. It makes a ConvenientBanner loop,
 * pads its ViewPager so the neighbouring pages show at both edges, and registers
 * ProjectItemHolderView as the page factory. The factory starts with an empty list, so pages
 * appear only once data is given to the banner.
 */
package cn.branolor.app.adapter.base;

import android.view.View;

import cn.branolor.app.R;
import cn.branolor.app.adapter.ProjectItemHolderView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import java.util.ArrayList;

/**
 * 首页项目推荐的 viewholder
 */
class ProjectViewHolder extends BaseRecyclerViewHolder {
    ConvenientBanner convenientBanner;
    ProjectViewHolder(View itemView) {
        super(itemView);
        convenientBanner = ((ConvenientBanner) itemView.findViewById(R.id.convenientBanner));
        convenientBanner.setCanLoop(true);
        // 不裁剪 padding 区域
        convenientBanner.getViewPager().setClipToPadding(false);
        // 设置padding，就能看到左右的页面
        convenientBanner.getViewPager().setPadding(100, 0, 100, 0);
        // Gap between adjacent pages, in raw pixels like the padding above it.
        convenientBanner.getViewPager().setPageMargin(20);
        // 设置缓存的页面数量
        convenientBanner.getViewPager().setOffscreenPageLimit(10);
        convenientBanner.setPages(new CBViewHolderCreator<ProjectItemHolderView>() {
            @Override
            public ProjectItemHolderView createHolder() {
                return new ProjectItemHolderView();
            }
        }, new ArrayList<>());
    }
}
