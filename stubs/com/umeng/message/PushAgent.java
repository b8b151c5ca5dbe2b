// Stand-in for Umeng push's PushAgent (the served push AAR needs Umeng's common SDK and contacts its
// maker's hosts): a push service with no server. register() makes a device token on the device (kept
// in SharedPreferences) and answers onSuccess with it; enable()/disable() keep the on/off switch. No
// message ever arrives, so the notification click handler is only kept.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {

    private static final String PREFS = "push_agent_stand_in";
    private static final String KEY_TOKEN = "registration_id";
    private static final String KEY_ENABLED = "enabled";

    private static PushAgent instance;

    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        final String deviceToken = token;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(deviceToken);
                }
            });
        }
    }

    /** The token register() made, or "" before registration. */
    public String getRegistrationId() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public void enable(IUmengCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(IUmengCallback callback) {
        setEnabled(false, callback);
    }

    private void setEnabled(boolean enabled, final IUmengCallback callback) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }
}
