/*
 * Callback interface through which a finished task's SoterTaskResult is passed to onResult.
 */
package com.meituan.android.paybase.fingerprint.soter.soterexternal;

public interface SoterCallback {
    void onResult(SoterTaskResult result);
}
