/*
 * Holds the project carousel row. The constructor finds the ConvenientBanner, makes it loop, and
 * sets up its ViewPager so that neighbouring pages show at the edges. It registers
 * ProjectItemHolderView as the page factory and starts with an empty list of pages.
 */
package cn.branolor.app.adapter;

import android.view.View;

import cn.branolor.app.R;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import java.util.ArrayList;

 class ProjectViewHolder extends BaseRecyclerViewHolder {
    ConvenientBanner convenientBanner;
    ProjectViewHolder(View itemView) {
        super(itemView);

        convenientBanner= (ConvenientBanner)itemView.findViewById(R.id.convenientBanner);
        convenientBanner.setCanLoop(true);
        convenientBanner.getViewPager().setClipToPadding(false);
        // Clipping is off and there are 100 pixels of side padding, so the current page is
        // narrowed and parts of its neighbours stay visible. The 20-pixel margin separates the
        // pages, and up to 10 pages on each side stay alive offscreen.
        convenientBanner.getViewPager().setPadding(100,0,100,0);
        convenientBanner.getViewPager().setPageMargin(20);
        convenientBanner.getViewPager().setOffscreenPageLimit(10);

        convenientBanner.setPages(new CBViewHolderCreator<ProjectItemHolderView>() {
            @Override
            public ProjectItemHolderView createHolder() {
                return new ProjectItemHolderView();
            }
        }, new ArrayList<>());
    }
}
