/*
 * Sends the host's verifyListener an Error with code -1 and a fixed message for the request code
 * given at construction, and does nothing when the host or listener is missing. Unlike the dialog
 * handlers, it neither dismisses a dialog nor reports a result.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.fragment.YodaBaseFragment;
import com.meituan.android.yoda.retrofit.Error;

public final class ParamErrorRunnable implements Runnable {
    public final FaceSubFragment2.VerifyCallback owner;
    public final String requestCode;

    public ParamErrorRunnable(FaceSubFragment2.VerifyCallback owner, String requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        FaceSubFragment2.VerifyCallback callback = this.owner;
        String requestCode = this.requestCode;
        YodaBaseFragment yodaBaseFragment = callback.fragment.hostFragment;
        if (yodaBaseFragment != null && yodaBaseFragment.verifyListener != null) {
            yodaBaseFragment.verifyListener.onError(requestCode, new Error(-1, "参数错误"));
        }
    }
}
