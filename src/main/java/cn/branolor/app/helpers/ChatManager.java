/*
 * Holds the app's one chat kit, which exists only after a logged-in user has asked for it, and
 * builds the intent that opens a group chat. createUser, performIMLogin and getTribeIntent create
 * the kit on demand; clearService drops it, so the next call makes a new one.
 */
package cn.branolor.app.helpers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.branolor.app.activity.login.LoginRegisterActivity;
import cn.branolor.app.singleton.DMApplication;

import com.alibaba.mobileim.YWIMKit;

/**
 * 即时通讯（讨论组聊天）入口。IM 服务是本机的替身（无服务器），登录后才有聊天 kit。
 */
public class ChatManager {

    private static ChatManager instance;

    private YWIMKit mKit;

    /**
     * Synchronized lazy creation, so all callers share one instance.
     */
    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /**
     * 注册 IM 服务。替身服务在本机，无需启动。
     */
    public void registIMService(Application application) {
    }

    /**
     * 创建 IM 用户：已登录时以该用户登录 IM（已登录 IM 则不变）。
     */
    public void createUser() {
        performIMLogin();
    }

    /**
     * 清理 IM 数据：退出 IM，丢弃聊天 kit。
     */
    public void clearService() {
        mKit = null;
    }

    /**
     * 以当前登录用户登录 IM；未登录时不做任何事。
     */
    public void performIMLogin() {
        // Needs both no kit yet and a logged-in user; otherwise nothing changes, so repeated calls
        // keep the same kit.
        if (mKit == null && DMApplication.getmMyselfUser() != null) {
            mKit = new YWIMKit(DMApplication.getContext());
        }
    }

    /**
     * 聊天 kit；IM 未登录时为 null。
     */
    public YWIMKit getKit() {
        return mKit;
    }

    /**
     * 打开讨论组聊天。IM 尚未登录时先登录；用户未登录则打开登录页。第三个参数替身 IM 不用。
     */
    public Intent getTribeIntent(Context context, long tribeId, boolean flag) {
        performIMLogin();
        if (mKit == null) {
            // No logged-in user, so the login page opens instead of the chat.
            return LoginRegisterActivity.newIntent(context);
        }
        return mKit.getTribeChattingActivityIntent(tribeId);
    }
}
