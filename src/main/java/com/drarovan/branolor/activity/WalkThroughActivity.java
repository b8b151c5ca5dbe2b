/*
 * Shows a paged intro of five images and opens the main tabs when the last page is tapped.
 * initViews inflates one page view per image and keeps it in viewList. The adapter hands out those
 * same views rather than creating new ones, so viewList must be filled before the adapter is set,
 * and it stays the source of the page count. Each page gets its image when the pager attaches it.
 */
package com.drarovan.branolor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class WalkThroughActivity extends DMBaseActivity{
    private ViewPager mViewPager;
    private WalkthroughAdapter mAdapter;
    private List<View> viewList;

    /**
     * Page count and order come from this array; viewList gets one view for each entry.
     */
    private int[] imageResources = new int[]{
            R.drawable.branolor_01,
            R.drawable.branolor_02,
            R.drawable.branolor_03,
            R.drawable.branolor_04,
            R.drawable.branolor_05,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_through);
        initViews();
    }


    private void initViews(){
        mViewPager=(ViewPager)myFindViewsById(R.id.viewPager);

        viewList=new ArrayList<>();
        for(int i=0;i<imageResources.length;++i){
            View view= LayoutInflater.from(this).
                    inflate(R.layout.layout_walkthrough,null);
            viewList.add(view);
        }

        mAdapter=new WalkthroughAdapter();
        // An offscreen limit of 1 keeps at most one neighbor on each side attached to the pager.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void onDestroy() {
        // The adapter reads viewList, so no pages can be requested from it after this point.
        viewList=null;
        super.onDestroy();
    }

    public static Intent newIntent(Context context){
        return new Intent(context,WalkThroughActivity.class);
    }

    private class WalkthroughAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cached view is only detached from the pager, so a later instantiateItem for the
            // same position can attach it again.
            container.removeView(viewList.get(position));
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view==object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view=viewList.get(position);
            GifImageView cover=(GifImageView)view.findViewById(R.id.image_walkthrough);
            // The image is set each time the page is attached, not once at inflation.
            cover.setImageResource(imageResources[position]);
            container.addView(view,0);
            // Only the last page gets a click listener; tapping it opens MainActivity and finishes
            // the walkthrough, so back does not return to it.
            if(position==imageResources.length-1) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(MainActivity.newIntent(WalkThroughActivity.this));
                        WalkThroughActivity.this.finish();
                    }
                });
            }
            return view;
        }

    }
}
