/*
 * Closes the dialog through the VerifyCallback's fragment, marks that fragment as backPressed, and
 * forwards a back press to the hosting activity when one is attached.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

public final class BackPressClickListener implements View.OnClickListener {
    public final FaceSubFragment2.VerifyCallback owner;

    public BackPressClickListener(FaceSubFragment2.VerifyCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        FaceSubFragment2.VerifyCallback callback = this.owner;
        callback.fragment.dialogBuilder.dismiss();
        FaceSubFragment2 fragment = callback.fragment;
        fragment.dialogShowing = false;
        // Set before onBackPressed runs, so the flag is already true during that call.
        fragment.backPressed = true;
        // getActivity() is null once the fragment is detached; then only the flags change.
        if (fragment.getActivity() != null) {
            callback.fragment.getActivity().onBackPressed();
        }
    }
}
