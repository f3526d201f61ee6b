/*
 * Runs the forced fingerprint refresh in PerceptionFingerPrintUtils whenever the task is executed.
 */
package com.meituan.android.common.locate.fingerprint;

public final class FingerprintUpdateTask implements Runnable {
    @Override
    public final void run() {
        PerceptionFingerPrintUtils.updateFingerPrint();
    }
}
