/*
 * Runnable that MobileOperatorLoginPresenter posts for error code 102101 to show the
 * passport_tips_io_error toast on its view; a view must still be attached when it runs.
 */
package com.meituan.passport.onekeylogin;

import com.meituan.passport.login.fragment.presenter.ProxyView;
import com.meituan.retail.v.android.R;

public final class ShowIoErrorRunnable implements Runnable {
    public final MobileOperatorLoginPresenter presenter;
    public final int errorResId = R.string.passport_tips_io_error;

    @Override
    public final void run() {

        presenter.getView().showToast(errorResId);
    }

    public ShowIoErrorRunnable(MobileOperatorLoginPresenter presenter) {
        this.presenter = presenter;
    }
}
