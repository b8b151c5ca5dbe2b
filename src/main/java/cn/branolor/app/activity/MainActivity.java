/*
 * Hosts five bottom-tab fragments in one container and shows one at a time by hiding the rest in a
 * single transaction. fragmentList, the bottom icon and label lists, and currentIndex all use the
 * same tab index from 0 to 4. On creation it registers the device and may check for an update. It
 * then either builds new fragments or, after recreation, reuses the ones the fragment manager kept
 * under their class-name tags. Each resume refreshes the cached user's auth status and the
 * unread-message badge, and leaving needs two back presses within two seconds.
 */
package cn.branolor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.branolor.app.R;
import cn.branolor.app.activity.base.DMBaseActivity;
import cn.branolor.app.activity.login.LoginRegisterActivity;
import cn.branolor.app.backend.DMNetErrorHandler;
import cn.branolor.app.backend.api.AppApi;
import cn.branolor.app.backend.api.MessageApi;
import cn.branolor.app.backend.api.UserApi;
import cn.branolor.app.dialog.NormalDialogs;
import cn.branolor.app.fragment.homepage.HomePageFragment;
import cn.branolor.app.fragment.homepage.investment.InvestmentTypeFragment;
import cn.branolor.app.fragment.homepage.message.MessageListFragment;
import cn.branolor.app.fragment.news.FindFragment;
import cn.branolor.app.fragment.user.MeFragment;
import cn.branolor.app.helpers.StatusBarUtil;
import cn.branolor.app.model.UpdateM;
import cn.branolor.app.model.Wrappers.UpdateWrapper;
import cn.branolor.app.model.Wrappers.UserAccountDetailWrapper;
import cn.branolor.app.model.Wrappers.message.MessageWrapper;
import cn.branolor.app.model.message.MessageGetM;
import cn.branolor.app.model.user.UserAccountDetailM;
import cn.branolor.app.model.user.UserM;
import cn.branolor.app.singleton.DMApplication;
import cn.branolor.app.singleton.DMToast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends DMBaseActivity implements MessageListFragment.MessageChangeListener {
    /**
     * Filled by initBottom in tab order, so entry i is the icon of tab i; selectPosition walks
     * this list and bom_tv with one index, so both must stay the same size.
     */
    private List<ImageView> bom_Images = new ArrayList<>();
    private List<TextView> bom_tv = new ArrayList<>();
    /**
     * Written to the saved state under "currentIndex" and read back in onCreate, so a recreated
     * activity reopens the same tab.
     */
    private int currentIndex = 0;
    public boolean isNewsOnTop = true;

    @BindView(R.id.tv_item_red_point)
    RoundTextView mTvItemRedPoint;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    private List<Fragment> fragmentList = new ArrayList<>();
    private NormalDialogs mNormalDialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNormalDialogs = new NormalDialogs(this);
        registerDeivce();
        // The update check runs only while the application-wide flag is set.
        if (DMApplication.isShowUpdateDialog) {
            checkUpdate();
        }

        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("currentIndex");
            fragmentList.clear();
            // Reusing the fragment the manager re-created keeps a tab from being added a second
            // time under the same tag.
            fragmentList.add(0, restored(InvestmentTypeFragment.newInstance()));
            fragmentList.add(1, restored(FindFragment.newInstance()));
            fragmentList.add(2, restored(HomePageFragment.newInstance()));
            fragmentList.add(3, restored(MessageListFragment.newInstance()));
            fragmentList.add(4, restored(MeFragment.newInstance()));
            // In this branch initBottom must run before setCurrentFragment, because
            // setCurrentFragment ends in selectPosition, which needs the view lists. initBottom's
            // selectPosition(0) is then corrected to the saved tab.
            initBottom();
            setCurrentFragment(currentIndex);
        } else {
            initFragment();
        }
    }

    /**
     * The fragment the manager kept under the class-name tag, or the new one for a tab that was
     * never shown (the manager keeps only the fragments that were added).
     */
    private Fragment restored(Fragment fresh) {
        // The tag is the class name, which is the same tag setCurrentFragment uses when it first
        // adds a tab's fragment.
        Fragment kept = getSupportFragmentManager().findFragmentByTag(fresh.getClass().getName());
        return kept != null ? kept : fresh;
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    public static Intent newIntent(Context context, int currentIndex) {
        Intent in = new Intent(context, MainActivity.class);
        // The tab index is stored as an extra under "main_index".
        in.putExtra("main_index", currentIndex);
        return in;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DMApplication.getmMyselfUser() != null) {
            String authStatus = DMApplication.getmMyselfUser().getAuth_status();
            // Any status other than "9" is fetched again on every resume while a user is logged
            // in.
            if (!"9".equals(authStatus)) {
                getAuth();
            }
        }
        MobclickAgent.onResume(this);
        monitorCommentList();
    }

    /**
     * Fetches the account details and copies the auth and QA status onto the cached user, then
     * stores that user back. On failure, the shared network error handler deals with the error.
     */
    private void getAuth() {
        UserM user = DMApplication.getmMyselfUser();
        UserApi.getInstance().getAccountDetail(user.getAccess_token(), user.getOpenid(), new Response.Listener<UserAccountDetailWrapper>() {
            @Override
            public void onResponse(UserAccountDetailWrapper response) {
                UserAccountDetailM userInfo = response.getData();
                // With no data in the response, the cached user is left unchanged.
                if (userInfo != null) {
                    UserM userM = DMApplication.getmMyselfUser();
                    userM.setAuth_status(userInfo.getAuthStatus());
                    userM.setQa_status(userInfo.getQaStatus());
                    DMApplication.setmMyselfUser(userM);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new DMNetErrorHandler().handleError(error, mContext);
            }
        }, this);
    }

    private void initFragment() {
        fragmentList.add(0, InvestmentTypeFragment.newInstance());
        fragmentList.add(1, FindFragment.newInstance());
        fragmentList.add(2, HomePageFragment.newInstance());
        fragmentList.add(3, MessageListFragment.newInstance());
        fragmentList.add(4, MeFragment.newInstance());
        // Here setCurrentFragment runs before initBottom, so its selectPosition loops over empty
        // lists and the highlight comes from initBottom's selectPosition(0).
        setCurrentFragment(0);
        initBottom();
    }

    public void bottomClick(View view) {
        // The view tag is turned into a string and parsed, so a tag that is not a whole number
        // throws NumberFormatException.
        int index = Integer.parseInt(view.getTag() + "");//投资(0)、
        // 发现(1)、首页(2)、消息(3)、我(4)
        if (index == 4) {//“我”页面需要登录
            UserM userM = DMApplication.getmMyselfUser();
            if (userM == null) {
                startActivity(LoginRegisterActivity.newIntent(this));//未登录，跳到登录页面
                return;//不碰触此处的tab
            }
        }
        setCurrentFragment(index);
    }

    public void setCurrentIndex(int index) {
        // Indexes outside 0 to 4 are ignored. Unlike bottomClick, this does no login check.
        if (index <= 4 && index >= 0) {
            setCurrentFragment(index);
        }
    }

    /**
     * 设置显示tab对应的fragment
     *
     * @param index tab的位置
     */
    private void setCurrentFragment(int index) {
        // Tabs 0, 1 and 3 get a white status bar and tab 4 the primary color. Tab 2 sets no color,
        // so it keeps whatever the previous tab left.
        if (index == 0 || index == 1 || index == 3) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        } else if (index == 4) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);
        }
        currentIndex = index;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every fragment first, including ones never added, leaves only the chosen one
        // visible once the transaction commits.
        for (Fragment fragment : fragmentList) {
            transaction.hide(fragment);
        }
        Fragment currentfragment = fragmentList.get(index);
        // A fragment added earlier, or restored by the manager, is only shown again; a new one is
        // added with its class-name tag so restored() can find it after recreation.
        if (currentfragment.isAdded()) {
            transaction.show(currentfragment);
        } else {
            switch (index) {
                case 0:
                    transaction.add(R.id.id_content, currentfragment, InvestmentTypeFragment.class.getName());
                    break;
                case 1:
                    transaction.add(R.id.id_content, currentfragment, FindFragment.class.getName());
                    break;
                case 2:
                    transaction.add(R.id.id_content, currentfragment, HomePageFragment.class.getName());
                    break;
                case 3:
                    transaction.add(R.id.id_content, currentfragment, MessageListFragment.class.getName());
                    break;
                case 4:
                    transaction.add(R.id.id_content, currentfragment, MeFragment.class.getName());
                    break;
            }
            transaction.show(currentfragment);
        }
        transaction.commit();
        // The bottom bar highlight follows the same index as the shown fragment.
        selectPosition(index);
    }

    public Fragment getCurrentFragment() {
        // Returns the fragment for the last index passed to setCurrentFragment, or the restored
        // index right after recreation.
        return fragmentList.get(currentIndex);
    }

    private void initBottom() {
        bom_Images.add((ImageView) findViewById(R.id.mainActi_iv_tab01));
        bom_Images.add((ImageView) findViewById(R.id.mainActi_iv_tab02));
        bom_Images.add((ImageView) findViewById(R.id.mainActi_iv_tab03));
        bom_Images.add((ImageView) findViewById(R.id.mainActi_iv_tab04));
        bom_Images.add((ImageView) findViewById(R.id.mainActi_iv_tab05));
        bom_tv.add((TextView) findViewById(R.id.mainActi_tv_tab01));
        bom_tv.add((TextView) findViewById(R.id.mainActi_tv_tab02));
        bom_tv.add((TextView) findViewById(R.id.mainActi_tv_tab03));
        bom_tv.add((TextView) findViewById(R.id.mainActi_tv_tab04));
        bom_tv.add((TextView) findViewById(R.id.mainActi_tv_tab05));
        // Tab 0 is highlighted at first; the restore path then moves the highlight to the saved
        // tab.
        selectPosition(0);
    }

    /**
     * The selected tab's icon and label are enabled and all others disabled. For example, position
     * 2 enables only entry 2, and a position outside 0 to 4 disables every entry.
     */
    private void selectPosition(int position) {
        for (int i = 0; i < bom_Images.size(); i++) {
            bom_Images.get(i).setEnabled(position == i);
            bom_tv.get(i).setEnabled(position == i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on to the fragment that is currently shown.
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    private void checkUpdate() {
        AppApi.getInstance().checkLatestVersion(new Response.Listener<UpdateWrapper>() {
            @Override
            public void onResponse(UpdateWrapper response) {
                UpdateM data = response.getData();
                // Versions are compared part by part as numbers. For example
                // "1.10.0" sorts after "1.3.0".
                if (compareVersion(data.getVersion(), "1.3.0") > 0) {
                    String url = ascii2native(data.getUrl());
                    mNormalDialogs.showCustomDialog(url);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new DMNetErrorHandler().handleError(error, mContext);
            }
        }, this);
    }

    @Override
    public void onBackPressed() {
        // If more than 2000 ms have passed since the last toast, the press only shows the toast
        // and records the time. A second press within 2000 ms closes every activity and ends the
        // process.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            DMToast.show("再按一次退出程序");
            mExitTime = System.currentTimeMillis();
        } else {
            closeAllctivity();
            System.exit(0);
        }
    }

    private void registerDeivce() {
        // Registration runs on every creation of this activity; success is only logged.
        AppApi.getInstance().registerDevice(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.e("成功注册新设备");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new DMNetErrorHandler().handleError(error, mContext);
            }
        }, this);
    }

    /**
     * Returns 1, -1 or 0. Missing parts count as 0, so "1.3" equals "1.3.0". For "1.10.0" against
     * "1.3.0", part 0 gives 1 and 1, and part 1 gives 10 and 3, so the result is 1.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long na = i < pa.length ? versionPart(pa[i]) : 0;
            long nb = i < pb.length ? versionPart(pb[i]) : 0;
            if (na != nb) {
                return na > nb ? 1 : -1;
            }
        }
        return 0;
    }

    private static long versionPart(String part) {
        // Keeps only the leading digits of a part. For example, "2-beta" becomes 2, while "rc1"
        // loses everything from its first character and counts as 0, as does an empty part.
        String digits = part.trim().replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static String ascii2native(String asciicode) {
        // The regex splits on a literal backslash followed by u. The first piece is kept as it is,
        // and each later piece begins with four hex digits.
        String[] asciis = asciicode.split("\\\\u");
        String nativeValue = asciis[0];
        try {
            for (int i = 1; i < asciis.length; i++) {
                String code = asciis[i];
                nativeValue += (char) Integer.parseInt(code.substring(0, 4), 16);
                if (code.length() > 4) {
                    nativeValue += code.substring(4, code.length());
                }
            }
        } catch (NumberFormatException e) {
            // If any code is not valid hex, the whole input is returned undecoded.
            return asciicode;
        }
        return nativeValue;
    }

    private void monitorCommentList() {
        MessageApi.getInstance().getMyMessageNumber(new Response.Listener<MessageWrapper>() {
            @Override
            public void onResponse(MessageWrapper response) {
                // A null response leaves the badge as it was.
                if (response != null) {
                    MessageGetM messageNumber = response.getData();
                    int total = messageNumber.getTotalCnt();
                    int im = 0;
                    // im is always 0 here, so the badge follows the total count alone.
                    onMussageChange(total + im);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new DMNetErrorHandler().handleError(error, mContext);
            }
        }, this);
    }

    @Override
    public void onMussageChange(int number) {
        // The badge hides only at exactly 0; any other count, including a negative one, shows it.
        if (number == 0) {
            mTvItemRedPoint.setVisibility(View.GONE);
        } else {
            mTvItemRedPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentIndex", currentIndex);

    }
}
