/*
 * Gives a stable device ID built from build properties and ANDROID_ID, and reads the active
 * network's connection state and type through ConnectivityManager.
 */
package cn.branolor.app.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import cn.branolor.app.singleton.DMApplication;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 设备标识与网络状态
 */
public class DeviceDetector {

    /**
     * Values returned by getNetworkType.
     */
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_MOBILE = 2;

    /**
     * 由设备型号信息与 ANDROID_ID 生成的 UUID，同一设备上保持不变，不需要任何权限
     */
    public static String getUniquePsuedoID() {
        String androidId = null;
        Context context = DMApplication.getContext();
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Without a context androidId stays null and concatenation adds "null", so an ID still
        // forms from the build fields alone.
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + androidId;
        // nameUUIDFromBytes hashes the bytes with MD5 into a version 3 UUID, so the same input
        // always gives the same ID and a change in any part gives a new one.
        return UUID.nameUUIDFromBytes(device.getBytes(Charset.forName("UTF-8"))).toString();
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean hasInternet() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network that exists but is not connected counts as no internet.
        return info != null && info.isConnected();
    }

    /**
     * 网络类型：0 无网络，1 WiFi，2 其他（移动网络等）
     */
    public static int getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Only TYPE_WIFI gives 1; mobile, Ethernet and any other type give 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) DMApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network gives null, which both callers treat as not
        // connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
