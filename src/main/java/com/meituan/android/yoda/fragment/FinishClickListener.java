/*
 * Click handler that finishes the host Activity of a Yoda dialog fragment.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

public final class FinishClickListener implements View.OnClickListener {

    public final YodaDialogFragment fragment;

    public FinishClickListener(YodaDialogFragment dialogFragment) {
        fragment = dialogFragment;
    }

    @Override
    public final void onClick(View v) {
        // The fragment must still be attached, or getActivity() returns null.
        fragment.getActivity().finish();
    }
}
