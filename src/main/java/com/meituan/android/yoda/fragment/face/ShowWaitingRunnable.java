/*
 * Resets the fragment's state and then shows its loading view with the waiting message, so the
 * loading view always follows a cleared state.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.retail.v.android.R;

public final class ShowWaitingRunnable implements Runnable {
    public final FaceSubFragment2 fragment;

    public ShowWaitingRunnable(FaceSubFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        FaceSubFragment2 fragment = this.fragment;
        int i = FaceSubFragment2.staticState;
        fragment.resetState();
        this.fragment.showLoading(YodaUtils.getString(R.string.yoda_face_verify_waiting_message));
    }
}
