/*
 * Forwards privacy-dialog choices to the PrivacyDlgParentActivity it was built with. onAgree sets
 * the recommendation flag, tells the RetailApplication that the policy was agreed, then asks the
 * activity to show its privacy dialog. onDisagree runs the application's privacy-dependent and
 * deferred init, then dispatches the launch intent.
 */
package com.meituan.retail.common.android.privacydlg;

import com.meituan.retail.core.android.app.RetailApplication;
import com.meituan.retail.common.android.utils.PrivacyUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Objects;

public final class ParentActivityPrivacyCallback implements PrivacyPolicyCallback {
    public final PrivacyDlgParentActivity activity;

    public ParentActivityPrivacyCallback(PrivacyDlgParentActivity privacyDlgParentActivity) {
        this.activity = privacyDlgParentActivity;
    }

    @Override
    public final void onAgree() {
        PrivacyDlgParentActivity privacyDlgParentActivity = this.activity;
        ChangeQuickRedirect changeQuickRedirect = PrivacyDlgParentActivity.changeQuickRedirect;
        // Throws NullPointerException here if the callback was built with a null activity, before
        // any patch dispatch or state change.
        Objects.requireNonNull(privacyDlgParentActivity);
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = PrivacyDlgParentActivity.changeQuickRedirect;
        // A registered hot patch for this method id replaces the whole body, so none of the three
        // steps below run.
        if (PatchProxy.isSupport(args, privacyDlgParentActivity, redirect, 15102328)) {
            PatchProxy.accessDispatch(args, privacyDlgParentActivity, redirect, 15102328);
            return;
        }
        // The flag is set before the application callback, so code run from onPrivacyAgreed
        // already sees it as true.
        PrivacyUtils2.recommendAllowed = true;
        ((RetailApplication) privacyDlgParentActivity.getApplication()).onPrivacyAgreed();
        privacyDlgParentActivity.showPrivacyDialog();
    }

    /**
     * Reached when the agree button is tapped (PrivacyDlgHelper.onAgree): runs the privacy-dependent
     * init and the deferred start-up, then continues with the launch intent.
     * getApplication must return a RetailApplication, or the cast throws.
     */
    @Override
    public final void onDisagree() {
        ((RetailApplication) this.activity.getApplication()).initPrivacyDependent();
        ((RetailApplication) this.activity.getApplication()).startDeferredInit();
        this.activity.dispatchLaunchIntent();
    }
}
