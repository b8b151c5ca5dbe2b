/*
 * Shows the login and register screens as two pages of a ViewPager and keeps the two header labels
 * in step with whichever page is visible. onCreateView lays out the view, then initViews fills the
 * page list and prepares the underline drawable, then initVP gives that same list to the adapter,
 * so initVP must run after initViews. The page can change by a swipe, which the page-change
 * listener catches, or by a tap on a label. Both paths end in setLoginText or setRegisterText,
 * which move the one shared drawable under the chosen label and clear it from the other.
 */
package cn.branolor.app.fragment.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.branolor.app.R;
import cn.branolor.app.adapter.pageradapter.BaseFragmentPagerAdapter;
import cn.branolor.app.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LoginRegisterAndFragment extends BaseFragment {

    /**
     * Page indexes that match the order in which initViews adds the two fragments; if those adds
     * are reordered, these values must change with them.
     */
    private static final int LOGIN = 0;
    private static final int REGISTER = 1;


    @BindView(R.id.id_tv_login)
    TextView tv_login;
    @BindView(R.id.id_tv_register)
    TextView tv_register;
    @BindView(R.id.id_viewpager)
    ViewPager mViewPager;

    /**
     * Underline marker shared by both labels; it is set up once in initViews and is shown on only
     * one label at a time.
     */
    private Drawable drawable;
    private List<Fragment> mFragments = new ArrayList<>();
    private BaseFragmentPagerAdapter pagerAdapter;

    public static LoginRegisterAndFragment newInstance() {
        LoginRegisterAndFragment fragment = new LoginRegisterAndFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // =====================================================================================METHOD
    // ====================================================================================@Override
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initViews and initVP come after createView because initVP uses mViewPager, which must be
        // set by the time it runs; mView, returned below, is expected to be filled by createView.
        createView(R.layout.fragment_login_register, inflater, container, savedInstanceState);
        initViews();
        initVP();
        return mView;
    }


    @Override
    protected void findViewByIDS() {

    }


    // ======================================================================================= VIEW
    // =======================================================================================
    private void initVP() {
        // The adapter is built on this fragment's child fragment manager and holds the same list
        // that initViews filled.
        pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than LOGIN, which means index 1 with two pages, counts as the
                // register page.
                if (position == LOGIN) {//login
                    setLoginText();
                } else {//register
                    setRegisterText();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void initViews() {
        mFragments.add(LoginFragment.newInstance());
        mFragments.add(RegisterFragment.newInstance());

        // The bounds set on the next line are needed because setCompoundDrawables draws a drawable
        // only within its bounds, and a newly loaded drawable has zero bounds; setting them to the
        // minimum size, for example 40 by 4, makes it visible.
        drawable = this.getResources().getDrawable(R.drawable.sign_in_selected);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    // ======================================================================================== ON
    // ========================================================================================
    @OnClick(R.id.id_tv_login)
    void clickToLogin() {
        // The labels are updated before the page switch. When the page actually changes,
        // setCurrentItem also fires onPageSelected, which applies the same label state a second
        // time.
        setLoginText();
        mViewPager.setCurrentItem(LOGIN);
    }

    @OnClick(R.id.id_tv_register)
    void clickToRegister() {
        setRegisterText();
        mViewPager.setCurrentItem(REGISTER);
    }

    private void setLoginText() {
        tv_login.setCompoundDrawables(null, null, null, drawable);
        tv_register.setCompoundDrawables(null, null, null, null);
    }

    private void setRegisterText() {
        tv_register.setCompoundDrawables(null, null, null, drawable);
        tv_login.setCompoundDrawables(null, null, null, null);
    }
}
