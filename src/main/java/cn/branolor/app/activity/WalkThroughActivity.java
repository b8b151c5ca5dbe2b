/*
 * Shows a walkthrough of full-screen images in a pager, with one inflated page view per image.
 * Tapping the last page opens the main screen and closes this one. The adapter hands out the
 * stored view for each position, adding it to the pager on instantiate and removing it on destroy.
 * Page changes are only logged.
 */
package cn.branolor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class WalkThroughActivity extends DMBaseActivity {

    private WalkthroughAdapter mAdapter;
    /**
     * 滑动的ViewPager控件
     */
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    private List<View> viewList;
    /**
     * The length of this array sets the page count, because initViews inflates one view per entry.
     */
    private int[] imageResources = {R.drawable.branolor_01,
            R.drawable.branolor_02,
            R.drawable.branolor_03,
            R.drawable.branolor_04,
            R.drawable.branolor_05};

    public static Intent newIntent(Context context) {
        return new Intent(context, WalkThroughActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_through);
        initViews();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_walk_through;
    }

    private void initViews() {
        mViewPager = (ViewPager) myFindViewsById(R.id.viewPager);
        viewList = new ArrayList<>();
        for (int i = 0; i < imageResources.length; i++) {
            // Inflated with no parent; the adapter attaches each view when the pager asks for its
            // page.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_walkthrough, null);
            viewList.add(view);
        }
        // 初始化Adapter
        mAdapter = new WalkthroughAdapter();
        // With a limit of 1, only the pages next to the current one stay attached. Farther pages
        // are destroyed and later re-instantiated with the same stored view.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentIndicator(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Only logs the selected position.
     */
    private void setCurrentIndicator(int current) {
        Logger.e("item切换" + current);
    }

    private class WalkthroughAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count equals imageResources.length, since viewList holds one view per image.
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored view for this position, which is the same object instantiateItem
            // added.
            container.removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so comparing references is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            ImageView cover = (ImageView) view.findViewById(R.id.image_walkthrough);
            // The image is set again each time the page is instantiated.
            cover.setImageResource(imageResources[position]);
            container.addView(view, 0);
            // Only the last page gets a click listener; with five images that is position 4.
            if (position == (imageResources.length - 1)) {
                // 如果是最后一页，那么当点击的时候就启动MainActivity
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(MainActivity.newIntent(WalkThroughActivity.this));
                        // Finishing means back does not return to the walkthrough.
                        finish();
                    }
                });
            }
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        viewList = null;
        super.onDestroy();
    }

}
