package cn.branolor.app.fragment.homepage.message.inner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branolor.app.R;
import cn.branolor.app.adapter.pageradapter.BaseFragmentPagerAdapter;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.MessageApi;
import cn.branolor.app.fragment.base.BaseFragment;
import cn.branolor.app.model.Wrappers.message.MessageWrapper;
import cn.branolor.app.model.extra.TabEntity;
import cn.branolor.app.model.message.MessageGetM;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目
 */
public class MessageProjectTypeFragment extends BaseFragment {

    private BaseFragmentPagerAdapter pagerAdapter;
    private ViewPager mViewPager;
    private CommonTabLayout tab_scroll;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private int[] mIconUnselectIds = {
            R.drawable.bottom_project, R.drawable.bottom_information,
            R.drawable.bottom_main, R.drawable.bottom_msg,
            R.drawable.bottom_me};
    private int[] mIconSelectIds = {R.drawable.bottom_project_d,
            R.drawable.bottom_information_d, R.drawable.bottom_main_d,
            R.drawable.bottom_msg_d, R.drawable.bottom_me_d};
    private List<String> mTitles = new ArrayList<String>() {
        {
            add("关注");
            add("投后");
        }
    };
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void findViewByIDS() {
        mViewPager = (ViewPager) myFindViewsById(R.id.id_viewpager);
        tab_scroll = (CommonTabLayout) myFindViewsById(R.id.tab_scroll);

    }

    public MessageProjectTypeFragment() {
        super();
    }

    public static MessageProjectTypeFragment newInstance() {
        return new MessageProjectTypeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        createView(R.layout.fragment_message_project_type, inflater, container,
                savedInstanceState);
        setTitle("项目动态");
        monitorCommentList();
        return mView;
    }

    private void monitorCommentList() {
        MessageApi.getInstance().getMyMessageNumber(new Response.Listener<MessageWrapper>() {
            @Override
            public void onResponse(MessageWrapper response) {
                MessageGetM result = response.getData();
                Logger.e("消息项目 ---" + " 消息信息" + result.toJson());

                mFragments.clear();
                mFragments.add(MessageProjectListFragment.newInstance(MessageProjectListFragment.MESSAGE_CARE, result.getPjNewsCnt()));
                mFragments.add(MessageProjectListFragment.newInstance(MessageProjectListFragment.MESSAGE_AFTER, result.getPjAfterNowsCnt()));
                initViewPager();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new DMNetErrorHandler().handleError(error, mContext);
            }
        }, this);
    }


    private void initViewPager() {
        mTabEntities.clear();
        for (int i = 0; i < mTitles.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles.get(i),
                    mIconUnselectIds[i], mIconSelectIds[i]));
        }

        tab_scroll.setTabData(mTabEntities);
        tab_scroll.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
                mViewPager.setCurrentItem(position);
            }
        });
        pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(),
                mFragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                tab_scroll.setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
