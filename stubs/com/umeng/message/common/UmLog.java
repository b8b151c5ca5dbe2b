// Stand-in for Umeng push's UmLog (in no served push version): writes to the Android log.
package com.umeng.message.common;

import android.util.Log;

public class UmLog {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
