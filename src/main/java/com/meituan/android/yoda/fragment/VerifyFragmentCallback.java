/*
 * Adapts FragmentListener events for a VerifyFragment. Success is recorded at once and then
 * reported after a delay through a task posted on the fragment's main handler. Errors and list
 * switches go straight to fragment methods.
 */
package com.meituan.android.yoda.fragment;

import com.meituan.android.yoda.interfaces.FragmentListener;
import com.meituan.android.yoda.retrofit.Error;

public final class VerifyFragmentCallback implements FragmentListener {

    public final VerifyFragment fragment;

    public VerifyFragmentCallback(VerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(final String requestCode, final String responseCode) {
        // Recording runs before the delay, so the success is stored even though the listener hears
        // of it 500 ms later.
        fragment.recordVerifySuccess(requestCode, responseCode);
        // 延迟 500ms 再回调 onSuccess
        fragment.mainHandler.postDelayed(new VerifyFragment.DelayedSuccessTask(fragment, requestCode, responseCode), 500);
    }

    @Override
    public final void onError(String requestCode, Error error) {
        fragment.dispatchError(requestCode, error);
    }

    @Override
    public final void onListSwitch(String originRequestCode, int switchTo) {
        fragment.handleListSwitch(originRequestCode, switchTo);
    }
}
