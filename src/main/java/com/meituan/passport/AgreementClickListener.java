/*
 * Handles a click on an agreement link by passing the agreement name to the fragment's callback
 * and marking the agreement as clicked, but only when that callback is a FailureCallback.
 */
package com.meituan.passport;

import android.view.View;

public final class AgreementClickListener implements View.OnClickListener {

    public final BasePassportFragment fragment;
    public final String agreementName;

    public AgreementClickListener(BasePassportFragment fragment, String tag) {
        this.fragment = fragment;
        this.agreementName = tag;
    }

    @Override
    public final void onClick(View v) {
        final BasePassportFragment fragment = this.fragment;
        PassportCallback callback = fragment.passportCallback;
        // A null callback or one of another type fails this test, so the click does nothing and
        // the agreement is not marked.
        if (callback instanceof FailureCallback) {
            ((FailureCallback) callback).onFailure(agreementName);
            BasePassportFragment.markAgreementClicked(fragment, true);
        }
    }

}
