// Stand-in for Umeng social's Config (library not served): only the shared dialog slot the app keeps
// its update dialog in.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
}
