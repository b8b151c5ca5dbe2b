/*
 * Sets up process-wide services at startup and keeps the signed-in user's state for the rest of
 * the app through static methods. onCreate stores the application context, then configures
 * logging, push, chat, image loading and the crash handler, in that order. The user, personal info
 * and user config are stored as Gson JSON in one SharedPreferences file, and the first two are
 * also cached in static fields. setmMyselfUser also ensures a UserConfig exists, while
 * clearAllUserData and tokenExpireAction remove this state.
 */
package cn.branolor.app.singleton;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import cn.branolor.app.R;
import cn.branolor.app.activity.MainActivity;
import cn.branolor.app.backend.api.ProjectApi;
import cn.branolor.app.backend.request.DMRequestManager;
import cn.branolor.app.helpers.ChatManager;
import cn.branolor.app.helpers.CrashHandler;
import cn.branolor.app.helpers.HttpsUtils;
import cn.branolor.app.listener.UmengNotificationClickListener;
import cn.branolor.app.model.account.PersonalInfo;
import cn.branolor.app.model.user.UserConfig;
import cn.branolor.app.model.user.UserM;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.loader.AsyncHttpRequestFactory;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.InputStream;

public class DMApplication extends Application {
    /**
     * sContext is set in onCreate. Every static method below that opens SharedPreferences
     * dereferences it, so calling one before onCreate runs throws NullPointerException.
     */
    private static Context sContext;
    private static final String PREFERENCE_NAME = "cn.branolor.app";
    private static final String KEY_PERSONAL_INFO = "key_personal_info";
    private static final String SHARE_PREFERENCE_USER = "share_preference_user";
    private static final String USER_CONFIG = "user_config";
    /**
     * In-memory copies of the stored user and personal info. They are filled on first read and
     * reset to null by the clear methods.
     */
    private static UserM mMyselfUser;
    private static PersonalInfo personalInfo;
    private static final String LOGGER_TAG = "weimu";
    // 审核跳转前的项目 id 与阶段
    public static String projectIdBeforInspect = null;
    public static int projectStageBeforInspect = -1;
    // 缓存 once_toke
    private static String once_toke = "";

    // 标记升级弹出框是否显示
    public static boolean isShowUpdateDialog = true;


    private static DMApplication mInstance = null;

    public static Context getContext() {
        return sContext;
    }

    public static DMApplication getInstance() {
        return mInstance;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;

        // sContext is assigned before any init step so that static helpers work during those
        // steps. initLogger runs first so later Logger calls use its tag and level.
        // initCrashHandler runs last, so an exception thrown by an earlier step does not reach
        // CrashHandler.
        sContext = getApplicationContext();
        initLogger();
        intiUmengPush();
        initIM();

        initGlide();
        initCrashHandler();
    }

    protected void initCrashHandler() {
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(getApplicationContext());
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private void initGlide() {
        // Glide fetches GlideUrl images through the OkHttp client from HttpsUtils, so image loads
        // use that client's configuration.
        Glide.get(this).register(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(HttpsUtils.getOkHttpClient()));
        // Uploads (Ion) go to the same server as the requests.
        final AsyncHttpRequestFactory uploads = Ion.getDefault(this).configure().getAsyncHttpRequestFactory();
        // The lambda delegates to the factory captured in uploads before the swap. Reading the
        // factory inside the lambda would return the lambda itself and recurse forever. Each URI
        // goes through DMRequestManager.toServer before the original factory builds the request.
        Ion.getDefault(this).configure().setAsyncHttpRequestFactory((uri, method, headers) ->
                uploads.createAsyncHttpRequest(Uri.parse(DMRequestManager.toServer(uri.toString())), method, headers));
    }

    /**
     * 集成 友盟推送 SDK
     */
    private void intiUmengPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {


            @Override
            public void onSuccess(String deviceToken) {
                Logger.e("deviceToken  " + deviceToken);
                // 注册成功会返回device token

            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.e("s  " + s + "  s1  " + s1);
            }
        });

        // 这个类来实现相对应的 点击事件 跳转到不同对应的 activity 处理
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickListener());

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so classes in secondary dex files can be loaded by the time
        // the init steps execute.
        MultiDex.install(this);

    }

    /**
     * 注册 IM 服务
     */
    private void initIM() {
        ChatManager.getInstance().registIMService(this);
        ChatManager.getInstance().createUser();
    }

    private void initLogger() {
        // LogLevel.NONE silences every Logger call in the app, including the push callbacks and
        // MyUmengPushIntentService.
        Logger.init(LOGGER_TAG).logLevel(LogLevel.NONE);
    }

    /**
     * The user is read from preferences only while the cache is null; once it is cached, writes to
     * the file by another process are not seen. A missing or empty entry returns null without
     * being cached. A user saved as null is written as the text null, which Gson reads back as
     * null.
     */
    public static UserM getmMyselfUser() {
        if (mMyselfUser == null) {
            SharedPreferences sp = sContext.getSharedPreferences(PREFERENCE_NAME, MODE_MULTI_PROCESS);
            String jsonUser = sp.getString(SHARE_PREFERENCE_USER, "");
            if (jsonUser.equals("")) {
                return null;
            }
            mMyselfUser = new Gson().fromJson(jsonUser, UserM.class);
        }
        return mMyselfUser;
    }

    /**
     * Updates the cache, writes the user synchronously with commit, then creates a default
     * UserConfig if none is stored and calls createUser. setNewToken and setNewRefreshToken go
     * through this same chain.
     */
    public static void setmMyselfUser(UserM mMyselfUser) {
        DMApplication.mMyselfUser = mMyselfUser;
        SharedPreferences sp = sContext.getSharedPreferences(PREFERENCE_NAME, MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SHARE_PREFERENCE_USER, new Gson().toJson(mMyselfUser));
        editor.commit();
        initUserConfig();
        ChatManager.getInstance().createUser();

    }

    /**
     * Defaults are written only when no config is stored, so a re-login or a token refresh keeps
     * the user's saved settings.
     */
    private static void initUserConfig() {
        if (getuserConfig() == null) {
            UserConfig userConfig = new UserConfig();
            setUserConfig(userConfig);
        }
    }

    public static void setNewToken(String newToken) {
        UserM userM = getmMyselfUser();
        if (userM != null) {
            userM.setAccess_token(newToken);
            setmMyselfUser(userM);
        }
    }

    public static void setNewRefreshToken(String newRefreshToken) {
        UserM userM = getmMyselfUser();
        if (userM != null) {
            userM.setRefresh_token(newRefreshToken);
            setmMyselfUser(userM);
        }
    }

    /**
     * Returns an empty string when no user is stored.
     */
    public static String getToken() {
        String access_token;
        UserM userM = getmMyselfUser();
        if (userM != null) {
            access_token = userM.getAccess_token();
        } else {
            access_token = "";
        }
        return access_token;
    }

    public static String getDeviceToken() {
        return PushAgent.getInstance(DMApplication.getContext()).getRegistrationId();
    }

    /**
     * 已登录时异步请求新的 once_toke，并返回当前缓存的值；未登录时返回空串
     */
    public static String getOnceToken() {
        String once_toke1;
        UserM userM = getmMyselfUser();
        if (userM != null) {
            ProjectApi.getInstance().getonceAccesstoken(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    once_toke = response;
                    Logger.e("ONCE_TOKEN received");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, DMApplication.getContext());
            // The request above sets once_toke only when its response arrives, so this reads the
            // value cached earlier. A failed request leaves that value unchanged because the error
            // listener is empty. Before any response has arrived, it is the initial empty string.
            once_toke1 = once_toke;
        } else {
            once_toke1 = "";
        }
        return once_toke1;
    }

    /**
     * 获取当前系统的名字(ios or android)
     */
    public static String getSystemType() {
        return getContext().getString(R.string.app_system_type);
    }

    public static void setPersonalInfo(PersonalInfo info) {
        personalInfo = info;
        SharedPreferences sp = sContext.getSharedPreferences(PREFERENCE_NAME, MODE_MULTI_PROCESS);
        sp.edit().putString(KEY_PERSONAL_INFO, new Gson().toJson(info)).commit();
    }

    public static PersonalInfo getPersonalInfo() {
        if (personalInfo == null) {
            SharedPreferences sp = sContext.getSharedPreferences(PREFERENCE_NAME, MODE_MULTI_PROCESS);
            String infoString = sp.getString(KEY_PERSONAL_INFO, "");
            if (TextUtils.isEmpty(infoString)) {
                return null;
            }
            personalInfo = new Gson().fromJson(infoString, PersonalInfo.class);
        }
        return personalInfo;
    }

    /**
     * The cast to T is unchecked. Asking for the wrong view type throws ClassCastException where
     * the result is assigned, and an id not found under parent gives null.
     */
    public static <T extends View> T MyFindViewsById(View parent, int viewId) {
        View view = parent.findViewById(viewId);
        return (T) view;
    }

    /**
     * Parses a fresh UserConfig on every call with no cache. Edits to a returned object persist
     * only after setUserConfig saves it.
     */
    public static UserConfig getuserConfig() {
        SharedPreferences sp = sContext.getSharedPreferences(PREFERENCE_NAME, MODE_MULTI_PROCESS);
        String jsonUser = sp.getString(USER_CONFIG, "");
        if (jsonUser.equals("")) {
            return null;
        }
        return new Gson().fromJson(jsonUser, UserConfig.class);
    }

    public static void setUserConfig(UserConfig userConfig) {
        SharedPreferences sp = sContext.getSharedPreferences(PREFERENCE_NAME, MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_CONFIG, new Gson().toJson(userConfig));
        editor.commit();
    }

    /**
     * Clears the user, personal info, user config and IM state, in that order. once_toke, cookies
     * and the first-launch flag are left as they are.
     */
    public static void clearAllUserData() {
        clearMySelfUser();
        clearPersonalInfo();
        clearUserConfig();
        clearIMData();
    }

    public static void clearWebViewData() {
        // A throwaway WebView is created only to call clearCache(true), which also removes cached
        // files on disk. Cookies are not touched here.
        WebView webView = new WebView(getContext());
        webView.clearCache(true);
    }

    public static void clearMySelfUser() {
        SharedPreferences sp = sContext.getSharedPreferences(PREFERENCE_NAME, MODE_MULTI_PROCESS);
        // The stored entry and the cache are removed together. Clearing only the cache would let
        // getmMyselfUser reload the old user, and clearing only the entry would leave it cached.
        sp.edit().remove(SHARE_PREFERENCE_USER).commit();
        mMyselfUser = null;
    }

    public static void clearPersonalInfo() {
        SharedPreferences sp = sContext.getSharedPreferences(PREFERENCE_NAME, MODE_MULTI_PROCESS);
        sp.edit().remove(KEY_PERSONAL_INFO).commit();
        personalInfo = null;
    }

    public static void clearUserConfig() {
        SharedPreferences sp = sContext.getSharedPreferences(PREFERENCE_NAME, MODE_MULTI_PROCESS);
        sp.edit().remove(USER_CONFIG).commit();
    }

    private static void clearIMData() {
        ChatManager.getInstance().clearService();
    }

    /**
     * 清除 cookie 和用户数据
     * token 过期的时候 需要重新登陆一下区分于 logout 的情况
     */

    public static void tokenExpireAction() {
        // createInstance must run before the CookieSyncManager.getInstance calls below. The
        // cookies are removed first, then sync flushes the change.
        CookieSyncManager.createInstance(sContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();
        DMToast.show("身份过期，请重新登录");
        clearAllUserData();
        Intent intent = MainActivity.newIntent(sContext);
        // FLAG_ACTIVITY_NEW_TASK is needed because sContext is the application context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }


    /**
     * 获取是否第一次启动
     */
    public boolean isFirstLaucher() {
        // Reads the default preferences file rather than PREFERENCE_NAME, so clearAllUserData
        // leaves this flag alone. It stays true until updateIsFirstLaucher writes false.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        return sp.getBoolean("isfirstlaucher", true);
    }

    /**
     * 更新是否初次启动标志位
     *
     * @param isfirst true：第一次启动, false：非初次启动
     */
    public void updateIsFirstLaucher(Boolean isfirst) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isfirstlaucher", isfirst);
        editor.commit();
    }
}
