package cn.branolor.app.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branolor.app.R;
import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.fragment.base.back.FragmentBackHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities. It sets the layout from layoutId, binds the views, installs the
 * toolbar, keeps the list of live activities and cancels the screen's requests when it is
 * destroyed.
 */
public class DMBaseActivity extends AppCompatActivity {

    /**
     * The activity created or resumed last. Static, so code without a screen at hand
     * (DMRequest, WelcomeActivity) can reach the live one.
     */
    public static Context mContext;

    /**
     * Every activity between onCreate and onDestroy, oldest first.
     */
    private static final List<Activity> activities = new ArrayList<>();

    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        fragmentManager = getSupportFragmentManager();
        activities.add(this);
        // 0 means the subclass sets its content view itself.
        if (layoutId() > 0) {
            setContentView(layoutId());
        }
    }

    /**
     * Layout set in onCreate. 0 leaves the content view to the subclass.
     */
    protected int layoutId() {
        return 0;
    }

    /**
     * Runs after every setContentView, also when a subclass sets the layout itself after
     * super.onCreate, so fields looked up here always belong to the current layout.
     */
    protected void findViewByIDS() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        initToolBar();
        findViewByIDS();
    }

    /**
     * Installs R.id.toolbar as the action bar when the layout has one. The title then shows in
     * R.id.toolbar_title_center if present, and a toolbar without its own R.id.toolbar_btn_back
     * gets the up arrow.
     */
    protected void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        if (findViewById(R.id.toolbar_title_center) != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        if (findViewById(R.id.toolbar_btn_back) == null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView titleView = (TextView) findViewById(R.id.toolbar_title_center);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T myFindViewsById(int id) {
        return (T) findViewById(id);
    }

    /**
     * A hosted fragment that brings its own title bar hides this activity's toolbar.
     */
    protected void hideToolbarUnderFragmentBar() {
        View content = findViewById(R.id.id_content);
        boolean ownBar = content.findViewById(R.id.toolbar_title_center) != null || content.findViewById(R.id.toolbar_btn_back) != null;
        findViewById(R.id.toolbar).setVisibility(ownBar ? View.GONE : View.VISIBLE);
    }

    public FragmentManager getFgManager() {
        return fragmentManager;
    }

    /**
     * Colours the status bar with the given R.color id (Android 5.0 and later).
     */
    public void setStatusBarColor(int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResId));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The toolbar's up button.
     */
    protected void onBack() {
        onBackPressed();
    }

    /**
     * A visible fragment that implements FragmentBackHandler gets the back press first; the
     * activity handles it only when none of them consumes it.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && fragment instanceof FragmentBackHandler
                        && ((FragmentBackHandler) fragment).onBackPressed()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        DMRequestManager.cancelAll(this);
        activities.remove(this);
        super.onDestroy();
    }

    /**
     * Finishes every live activity.
     */
    public static void closeAllctivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * Finishes every live activity except MainActivity, so the user lands on the main screen.
     */
    public static void closeAllActivityWithOutMainActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }
}
