/*
 * Reports an NFC read timeout with code 10002 when run after the delay set in
 * NfcUtils.startReading.
 */
package com.meituan.android.identifycardrecognizer.utils;

import com.eidlink.idocr.sdk.listener.OnGetResultListener;

public final class NfcTimeoutTask implements Runnable {
    public final boolean[] flag;
    public final OnGetResultListener listener;

    public NfcTimeoutTask(boolean[] flag, OnGetResultListener listener) {
        this.flag = flag;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Reports only while the shared flag is still true, meaning no tag arrived and no failure
        // cleared it.
        if (flag[0]) {
            listener.onFailed(10002, "NFC识读超时", "");
        }
    }
}
