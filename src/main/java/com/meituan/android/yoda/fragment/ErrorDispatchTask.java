/*
 * Runnable that, when run, passes its stored request code and error to the fragment's
 * verifyListener.onError, so an error report can be posted and delivered later.
 */
package com.meituan.android.yoda.fragment;

import com.meituan.android.yoda.retrofit.Error;

public final class ErrorDispatchTask implements Runnable {

    public final YodaBaseFragment fragment;

    public final String requestCode;

    public final Error error;

    public ErrorDispatchTask(YodaBaseFragment fragment, String requestCode, Error error) {
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.error = error;
    }

    @Override
    public final void run() {
        fragment.verifyListener.onError(requestCode, error);
    }
}
