package com.meituan.android.yoda.interfaces;

/** An activity told that the user switched to another way of verifying. */
public interface VerifyListSwitchHandler {
    void onListSwitched(String originRequestCode, int switchTo);
}
