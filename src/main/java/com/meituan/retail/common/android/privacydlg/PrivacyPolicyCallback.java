/*
 * Listener with one method for agreeing and one for disagreeing.
 */
package com.meituan.retail.common.android.privacydlg;

public interface PrivacyPolicyCallback {
    void onAgree();

    void onDisagree();
}
