package com.meituan.android.yoda.interfaces;

/**
 * The flow that started a verification page, told when the page is done with its request code.
 */
public interface VerifyHandler {
    void onVerifyDone(String requestCode, boolean success);
}
