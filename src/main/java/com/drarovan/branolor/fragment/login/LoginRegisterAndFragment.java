/*
 * Shows the login and register pages in a two-page ViewPager under two tab labels, and marks the
 * active label by giving it a shared drawable as its bottom compound drawable. onCreateView
 * inflates the layout, then initViews loads and sizes that drawable and wires the label clicks,
 * then initVP attaches the pager adapter and page listener. Tapping a label and swiping both end
 * in the same pair of helpers, setLoginText and setRegisterText, so the marked label and the
 * visible page stay in step.
 */
package com.drarovan.branolor.fragment.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarovan.branolor.R;
import com.drarovan.branolor.adapter.base.pageradapter.BaseFragmentPagerAdapter;
import com.drarovan.branolor.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LoginRegisterAndFragment extends BaseFragment {

    private ViewPager mViewPager;
    private BaseFragmentPagerAdapter pagerAdapter;
    private TextView tv_login;
    private TextView tv_register;
    private Drawable drawable;
    /**
     * Page indexes; they must match the order in which mFragments adds the login and register
     * pages.
     */
    private final static int LOGIN = 0;
    private final static int REGISTER = 1;

    @Override
    protected void findViewByIDS() {
        tv_login = (TextView) myFindViewsById(R.id.id_tv_login);
        tv_register = (TextView) myFindViewsById(R.id.id_tv_register);
        mViewPager = (ViewPager) myFindViewsById(R.id.id_viewpager);
    }

    /**
     * Anonymous ArrayList subclass whose instance initializer fills the list when this fragment is
     * constructed, so index 0 is the login page and index 1 the register page.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>() {
        {
            add(LoginFragment.newInstance());
            add(RegisterFragment.newInstance());
        }
    };

    public static LoginRegisterAndFragment newInstance() {
        LoginRegisterAndFragment fragment = new LoginRegisterAndFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.fragment_login_register, inflater, container, savedInstanceState);
        initViews();
        initVP();
        return mView;
    }

    private void initVP() {
        // Child fragment manager, since the pages are nested inside this fragment rather than
        // directly in the activity.
        pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than LOGIN is treated as register; with two pages that can
                // only be 1.
                if (position == LOGIN) {
                    setLoginText();
                } else {
                    setRegisterText();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initViews() {
        drawable = getResources().getDrawable(R.drawable.sign_in_selected);
        // setCompoundDrawables draws with the drawable's current bounds, so without this the
        // marker would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentItem also fires onPageSelected when the page actually changes, which
                // repeats the same label update.
                setLoginText();
                mViewPager.setCurrentItem(LOGIN);
            }
        });

        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRegisterText();
                mViewPager.setCurrentItem(REGISTER);
            }
        });
    }

    private void setLoginText() {
        // A single Drawable instance is moved between the labels, so the other label has to be
        // cleared each time.
        tv_login.setCompoundDrawables(null, null, null, drawable);
        tv_register.setCompoundDrawables(null, null, null, null);
    }

    private void setRegisterText() {
        tv_register.setCompoundDrawables(null, null, null, drawable);
        tv_login.setCompoundDrawables(null, null, null, null);
    }
}
