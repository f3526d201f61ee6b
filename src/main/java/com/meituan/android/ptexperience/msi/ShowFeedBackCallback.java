/*
 * Passes the survey view's submit result back to the MSI caller by wrapping it in a
 * ShowFeedBackResponse for the stored callback.
 */
package com.meituan.android.ptexperience.msi;

import com.meituan.android.ptexperience.callback.FeedBackSubmitCallback;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.ptcem.base.ShowFeedBackResponse;
import com.meituan.passport.LinkTouchMovement;
import com.meituan.passport.onekeylogin.dialog.OperatorLoginDialogFragment;

public final class ShowFeedBackCallback implements FeedBackSubmitCallback, LinkTouchMovement.OnLinkClickListener {

    /**
     * Stored as Object and cast to the needed type at each use.
     */
    public final Object callback;

    public ShowFeedBackCallback(Object callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean result) {
        final ShowFeedBackResponse response = new ShowFeedBackResponse();
        // The boolean is sent as the string "true" or "false".
        response.result = result + "";
        ((ApiCallback<ShowFeedBackResponse>) callback).onSuccess(response);
    }

    @Override
    public final void onLinkClicked() {
        OperatorLoginDialogFragment.reportAgreementClick((String) callback);
    }
}
