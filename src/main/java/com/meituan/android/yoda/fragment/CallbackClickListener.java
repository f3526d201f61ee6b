/*
 * Click handler for an error-info fragment that runs any set action, then asks the fragment's
 * listener to switch the verify list, passing the fragment's tag and the static error code.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

import com.meituan.android.yoda.interfaces.ActionCallback;

public final class CallbackClickListener implements View.OnClickListener {

    public final ActionCallback callback;
    public final YodaErrorInfoFragment fragment;

    public CallbackClickListener(YodaErrorInfoFragment errorInfoFragment) {
        fragment = errorInfoFragment;
        callback = null;
    }

    @Override
    public final void onClick(View v) {
        YodaBaseFragment baseFragment = fragment;
        ActionCallback action = callback;
        if (action != null) {
            action.onAction();
        }
        // The listener must implement VerifyListCallback, or the cast throws.
        if (baseFragment.getFragmentListener() != null) {
            ((VerifyListCallback) baseFragment.getFragmentListener()).onListSwitch(baseFragment.tag, YodaErrorInfoFragment.errorCode);
        }
    }
}
