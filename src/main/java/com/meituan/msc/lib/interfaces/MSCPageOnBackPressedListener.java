package com.meituan.msc.lib.interfaces;

import android.os.IBinder;

/** Told when the user presses back on a mini-program page. */
public interface MSCPageOnBackPressedListener {
    void onBackPressed(String appId, String pageName, IBinder jsBridge);
}
