/*
 * Hosts the app's five bottom-tab pages in one container and switches between them by hiding every
 * page and showing the chosen one, adding a page the first time its tab is picked. The tab index
 * is the shared key: a tab's position in fragmentList, in the two drawable arrays and in the image
 * and text view lists, and its MainTab idx, all refer to the same tab. For that reason onCreate
 * must build the pages and the bottom views before the first tab is selected. On create it also
 * registers the device and may check for a newer release, and on each resume it logs into chat and
 * may refresh the user's auth status. The back key usually opens an exit dialog instead of closing
 * at once.
 */
package com.drarovan.branolor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovan.branolor.R;
import com.drarovan.branolor.activity.base.DMBaseActivity;
import com.drarovan.branolor.activity.login.LoginRegisterActivity;
import com.drarovan.branolor.backend.netmanager.home.AppManager;
import com.drarovan.branolor.backend.netmanager.home.UserManager;
import com.drarovan.branolor.fragment.base.WebpageFragment;
import com.drarovan.branolor.fragment.homepage.HomePageFragment;
import com.drarovan.branolor.fragment.homepage.HomeSampleFragment;
import com.drarovan.branolor.fragment.homepage.ProjectListFragment;
import com.drarovan.branolor.fragment.user.MeFragment;
import com.drarovan.branolor.helpers.ChatManager;
import com.drarovan.branolor.helpers.ErrorUtils;
import com.drarovan.branolor.helpers.IntentUtils;
import com.drarovan.branolor.ifpk.IfAcWithBottomBar;
import com.drarovan.branolor.ifpk.IfAcWithToolBar;
import com.drarovan.branolor.model.UpdateM;
import com.drarovan.branolor.model.Wrappers.UpdateWrapper;
import com.drarovan.branolor.model.Wrappers.UserAccountDetailWrapper;
import com.drarovan.branolor.model.user.UserAccountDetailM;
import com.drarovan.branolor.model.user.UserM;
import com.drarovan.branolor.singleton.DMApplication;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity用于放置标签页部分
 * 实现了IfActivityWithBottomBar接口
 * 实现了IfActivityWithToolBar接口
 * 默认显示首页部分
 */
public class MainActivity extends DMBaseActivity implements IfAcWithBottomBar ,IfAcWithToolBar {
    private static int[] StringRes = {R.string.main_tab_project, R.string.main_tab_info, R.string.main_tab_main,
            R.string.main_tab_msg, R.string.main_tab_me};
    private List<ImageView> bom_Images = new ArrayList<>();//底部的图片集合
    private List<TextView> bom_tv = new ArrayList<>();//底部的文字集合

    //底部默认和点击的图片，下标分别和默认页面下标对应
    private int[] bom_pic_default = {
            R.drawable.bottom_project, R.drawable.bottom_information,
            R.drawable.bottom_main, R.drawable.bottom_msg, R.drawable.bottom_me};
    private int[] bom_pic_pressed = {
            R.drawable.bottom_project_d, R.drawable.bottom_information_d,
            R.drawable.bottom_main_d, R.drawable.bottom_msg_d, R.drawable.bottom_me_d};
    /**
     * Updated by setCurrentFragment, so it always names the page that is shown.
     */
    private int currentIndex = 0;
    /**
     * Read by onKeyDown only while the news tab (index 1) is shown; it starts true, and while it
     * is false the back key on that tab goes to super instead of opening the exit dialog.
     */
    public boolean isNewsOnTop=true;

    private List<Fragment> fragmentList = new ArrayList<>();//底部的页面集合
    /**
     * Time in milliseconds of the last tap handled while the home tab (index 2) was shown; 0 means
     * none yet. It is not cleared when another tab is picked.
     */
    private long lastClicked = 0L;


    public static Intent newIntent(Context context) {
        Intent in = new Intent(context, MainActivity.class);
        return in;
    }
    /**
     * Puts the tab index under "main_index", which initCurrent reads; the value must be 0 to 4,
     * because setCurrentFragment indexes the lists without a bounds check.
     */
    public static Intent newIntent(Context context,int currentIndex) {
        Intent in = new Intent(context, MainActivity.class);
        in.putExtra("main_index",currentIndex);
        return in;
    }

    @Override
    protected void findViewByIDS() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first, since initBottom looks up the tab views and the pages
        // are placed into R.id.id_content.
        setContentView(R.layout.activity_main);
        //初始化页面内容
        initFragment();
        // initCurrent needs fragmentList and both bottom view lists filled, so it must follow
        // initFragment.
        initCurrent();
        //注册设备
        registerDeivce();
        // The update check runs only while DMApplication.isShowUpdateDialog is true; choosing no
        // in the update dialog sets it false, so later creations of this activity skip the check.
        if (DMApplication.isShowUpdateDialog == true) {
            checkUpdate();
        }

    }

    private void initCurrent() {
        // Tab 2, the home page, is used when the intent carries no index.
        int mainIndex = getIntent().getIntExtra("main_index", 2);//默认显示mainFragment
        setCurrentFragment(mainIndex);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Chat login is requested on every resume, not only the first.
        ChatManager.getInstance().performIMLogin();
        // Account details are fetched only for a signed-in user whose cached auth_status is not
        // "9"; a null user skips the request.
        if(DMApplication.getmMyselfUser()!=null&&!"9".equals(DMApplication.getmMyselfUser().getAuth_status())){
            getAuth();
        }
    }

    // 获取用户的信息；
    private void getAuth() {
        // Sends the cached user's token and openid. On success only authStatus and qaStatus are
        // copied onto the cached user, which is then stored back through setmMyselfUser. On
        // failure the error is shown and the cached user is left as it was.
        UserM user = DMApplication.getmMyselfUser();
        UserManager manager = new UserManager();
        manager.getAccountDetail(user.getAccess_token(), user.getOpenid(), new Response.Listener<UserAccountDetailWrapper>() {
            @Override
            public void onResponse(UserAccountDetailWrapper response) {
                UserAccountDetailM userInfo = response.getData();
                UserM userM = DMApplication.getmMyselfUser();
                userM.setAuth_status(userInfo.getAuthStatus());
                userM.setQa_status(userInfo.getQaStatus());
                DMApplication.setmMyselfUser(userM);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);
            }

        }, this);
    }

    private void initFragment() {
        // After recreation the fragment manager can hold pages restored from saved state; removing
        // them first keeps them from staying in the container beside the new instances added
        // below.
        List<Fragment> restored = fragmentManager.getFragments();
        if (restored != null && !restored.isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : restored) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            transaction.commit();
        }
        // The order of these adds fixes each tab's index: 0 projects, 1 the news web page, 2 home,
        // 3 chat, 4 me. It must match MainTab and the drawable arrays.
        fragmentList.add(ProjectListFragment.newInstance());
        fragmentList.add(WebpageFragment.newInstance("http://www.branolor.cn/info/newslist.html"));
        fragmentList.add(HomePageFragment.newInstance());
        fragmentList.add(ChatManager.getInstance().getChatFragment());
        fragmentList.add(MeFragment.newInstance());
        // initBottom runs last, so the tab views exist before initCurrent highlights one.
        initBottom();
    }

    /**
     * Each bottom tab view must carry its index as a numeric tag, because the tag is parsed with
     * Integer.parseInt and anything that is not a number throws.
     */
    public void bottomClick(View view) {
        //将点击的tag标签对应的index变为currentIndex
        int index = Integer.parseInt("" + view.getTag());
        // The chat (3) and me (4) tabs need a signed-in user; without one the login screen opens
        // and the shown tab stays as it was.
        if(index == 4 || index == 3){
            UserM userM = DMApplication.getmMyselfUser();
            if(userM == null){
                startActivity(LoginRegisterActivity.newIntent(this));
                return ;
            }
        }
        setCurrentFragment(index);
        // A second tap on the home tab within 500 ms starts a refresh. Example: taps at 1000 and
        // 1300 ms leave a gap of 300, so startRefresh runs and lastClicked becomes 1300. Because
        // lastClicked is not reset on other tabs, returning to tab 2 within 500 ms of the last
        // home tap also refreshes.
        if (currentIndex == 2) {
            long currentTime = System.currentTimeMillis();
            //当上次点击时间和这次点击时间的间隙小于500ms
            if (lastClicked > 0 && currentTime - lastClicked < 500 && getCurrentFragment() instanceof HomePageFragment) {
                ((HomePageFragment) getCurrentFragment()).startRefresh();
            }
            lastClicked = currentTime;
        }
    }

    /**
     * 设置当前显示的页面
     */
    public void setCurrentIndex(int index) {
        // Unlike initCurrent and bottomClick, this entry point ignores indexes outside 0 to 4
        // instead of passing them to fragmentList.get.
        if (index <= 4 && index >= 0) {
            setCurrentFragment(index);
        }
    }

    private void setCurrentFragment(int index) {
        // The status bar color is applied again on every switch, and only from Lollipop on, where
        // setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every page is hidden first, so only the chosen page stays visible after the commit.
        for (Fragment fragment : fragmentList) {
            transaction.hide(fragment);
        }
        // Pages are added to R.id.id_content lazily, the first time their tab is chosen, and after
        // that only shown again.
        Fragment currentfragment = fragmentList.get(index);
        if (currentfragment.isAdded()) {
            //已经被加入到fragmentManager中
            transaction.show(currentfragment);
        } else {
            //没有被加入到fragmentManager中
            transaction.add(R.id.id_content, currentfragment);
            transaction.show(currentfragment);
        }
        // commit schedules the transaction, while currentIndex and the bottom highlight change
        // right away.
        transaction.commit();
        currentIndex = index;
        reSetBottomChange(index);
    }

    /**
     * Used by bottomClick for the home refresh and by onActivityResult to forward results.
     */
    public Fragment getCurrentFragment() {
        return fragmentList.get(currentIndex);
    }
    /**
     * 重新设置底部的背景
     *
     * @param index 参数表示当前的底部按钮
     */
    private void reSetBottomChange(int index) {
        //图片和文字全部设置成默认的图片和默认颜色
        for (int i = 0; i < bom_Images.size(); i++) {
            // These loops rely on bom_pic_default, bom_pic_pressed and the two view lists sharing
            // tab order, so index i in each refers to the same tab.
            bom_Images.get(i).setImageResource(bom_pic_default[i]);
        }
        for (int i = 0; i < bom_tv.size(); i++) {
            bom_tv.get(i).setTextColor(getResources().getColor(R.color.bottom_bg));//底部默认文字颜色
        }
        //让现在的index对应的图片和文字随之改变颜色
        bom_Images.get(index).setImageResource(bom_pic_pressed[index]);
        bom_tv.get(index).setTextColor(getResources().getColor(R.color.colorPrimary));//底部点击后的文字颜色
    }

    private void initBottom() {

        //初始化图片
        bom_Images.add((ImageView) findViewById(R.id.mainActi_iv_tab01));
        bom_Images.add((ImageView) findViewById(R.id.mainActi_iv_tab02));
        bom_Images.add((ImageView) findViewById(R.id.mainActi_iv_tab03));
        bom_Images.add((ImageView) findViewById(R.id.mainActi_iv_tab04));
        bom_Images.add((ImageView) findViewById(R.id.mainActi_iv_tab05));
        //初始化文字
        bom_tv.add((TextView) findViewById(R.id.mainActi_tv_tab01));
        bom_tv.add((TextView) findViewById(R.id.mainActi_tv_tab02));
        bom_tv.add((TextView) findViewById(R.id.mainActi_tv_tab03));
        bom_tv.add((TextView) findViewById(R.id.mainActi_tv_tab04));
        bom_tv.add((TextView) findViewById(R.id.mainActi_tv_tab05));
        // MainTab sets each tab's label and first icon by its idx; the icon is replaced with
        // bom_pic_default or bom_pic_pressed as soon as setCurrentFragment runs.
        for (MainTab main : MainTab.values()) {
            int i = main.getIdx();
            bom_tv.get(i).setText(getString(main.getTag()));
            bom_Images.get(i).setImageResource(main.getResIcon());
        }
    }


    @Override
    public void toggleBottomBarVisibility(boolean show) {
    }

    /**
     * 是否显示toolbar左侧返回按钮
     *
     * @param show 如果为true则显示左侧返回按钮，否则隐藏
     */
    @Override
    public void toggleToolBarBackButtonVisibility(boolean show) {
        // The activity must have a support action bar here, since the call is made on the returned
        // object without a null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(show);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed only to the page shown now, so a result meant for a page on another
        // tab reaches the shown page instead.
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    private void checkUpdate() {
        AppManager gManager = new AppManager();
        gManager.checkLatestVersion(new Response.Listener<UpdateWrapper>() {
            @Override
            public void onResponse(UpdateWrapper response) {
                Logger.e("返回  "+response.getData().toJson());
                UpdateM data = response.getData();
                // The version comparison is numeric per dot-separated part. For example, "1.0.1"
                // is greater than "1.0.0" and opens the dialog.
                String nowVersion = "1.0.0";
                try {
                    // The installed versionName replaces the default; if it is null or the package
                    // lookup fails, "1.0.0" is compared instead.
                    String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    if (name != null) {
                        nowVersion = name;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // keeps the default above
                }
                // The dialog opens only when the server version is strictly newer; equal versions
                // return 0 and show nothing.
                if (compareVersion(data.getVersion(), nowVersion) > 0) {
                    showCustomDialog(data.getUrl());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                ErrorUtils.showErrorInfo(e);
            }
        }, this);

    }
    /**
     * Holds the latest update dialog so its button listeners can dismiss it; each call to
     * showCustomDialog(String) replaces it.
     */
    private AlertDialog dialog;

    /**
     * Compares dot-separated versions part by part, padding the shorter one with "0". Example:
     * "1.10" against "1.9" finds 10 > 9 and returns 1, and "1" against "1.0" pads to "1.0" and
     * returns 0. A part that is not a whole number is compared as text with compareTo, whose
     * result may be any int, so callers use only its sign.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            try {
                long lp = Long.parseLong(p.trim());
                long lq = Long.parseLong(q.trim());
                c = lp < lq ? -1 : (lp == lq ? 0 : 1);
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Shows the update dialog. Yes opens the given URL through IntentUtils, while no only closes
     * the dialog and turns off later update checks for this process.
     */
    public void showCustomDialog(final String url) {
        View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_yes_no, null);
        final TextView tips = (TextView) DMApplication.MyFindViewsById(view, R.id.tv_tips);
        final View yesBtn = DMApplication.MyFindViewsById(view, R.id.tv_confirm);
        final View noBtn = DMApplication.MyFindViewsById(view, R.id.tv_cancel);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned below before show, so it is set by the time any button can be
                // tapped.
                dialog.dismiss();
                IntentUtils.openWebSite(url);

            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DMApplication.isShowUpdateDialog = false;
            }
        });

        tips.setText("发现有最新版本，赶快去更新！");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    private void gotoDownload(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * The exit dialog built by showCustomDialog(); its listeners dismiss it through this field.
     */
    protected AlertDialog outDialog;




    /**
     * Opens the exit dialog for the back key on every tab except news (index 1) when its page is
     * not at the top. Otherwise the event is passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the news tab the exit dialog opens only while isNewsOnTop is true; otherwise the key
        // falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(currentIndex!=1){
                showCustomDialog();
                return true;
            }else {
                if(isNewsOnTop){
                    showCustomDialog();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Exit dialog: the out choice finishes this activity, and the look-around choice closes the
     * dialog and switches to tab 0 through setCurrentIndex.
     */
    public void showCustomDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_out_app, null);
        final View out = DMApplication.MyFindViewsById(view, R.id.tv_out);
        final View lookAround = DMApplication.MyFindViewsById(view, R.id.tv_lookaround);
        out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outDialog.dismiss();
                finish();
            }
        });
        lookAround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outDialog.dismiss();
                setCurrentIndex(0);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        outDialog = builder.create();
        outDialog.show();
    }
    /**
     * Registers the device on each creation of this activity; the server's reply is only logged,
     * and failures are shown through ErrorUtils.
     */
    private void registerDeivce() {
        com.drarovan.branolor.backend.netmanager.home.AppManager app = new com.drarovan.branolor.backend.netmanager.home.AppManager();
        app.registerDevice(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.e(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorUtils.showErrorInfo(error);
            }
        }, this);
    }

    /**
     * Tab metadata in tab order; each idx must equal the position of the matching page in
     * fragmentList and of the views in initBottom. The setters change the constant itself, so a
     * change is seen wherever the enum is used for the rest of the process.
     */
    public enum MainTab {
        PROJECT(0, R.string.main_tab_project, R.drawable.main_tab_project, HomeSampleFragment.class),
        INFO(1, R.string.main_tab_info, R.drawable.main_tab_info, HomeSampleFragment.class),
        MAIN(2, R.string.main_tab_main, R.drawable.main_tab_main, HomeSampleFragment.class),
        MESSAGE(3, R.string.main_tab_msg, R.drawable.main_tab_msg, HomeSampleFragment.class),
        ME(4, R.string.main_tab_me, R.drawable.main_tab_me, HomeSampleFragment.class);


        private int idx;
        private int resIcon;
        private int tag;
        private Class<?> clz;

        /**
         * The arguments are index, label string, icon, then class, so the second value is the tag
         * and the third is the icon.
         */
        MainTab(int idx, int tag, int resIcon, Class<?> clz) {
            this.idx = idx;
            this.resIcon = resIcon;
            this.tag = tag;
            this.clz = clz;
        }

        public int getIdx() {
            return idx;
        }

        public void setIdx(int idx) {
            this.idx = idx;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public int getResIcon() {
            return resIcon;
        }

        public void setResIcon(int resIcon) {
            this.resIcon = resIcon;
        }

        public Class<?> getClz() {
            return clz;
        }

        public void setClz(Class<?> clz) {
            this.clz = clz;
        }
    }


}
