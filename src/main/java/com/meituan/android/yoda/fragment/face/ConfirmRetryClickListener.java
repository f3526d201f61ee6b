/*
 * Posts a type-0 ConfirmTaskRunnable to the root view, so the confirm-and-retry work runs on a
 * later pass of the UI loop, not inside the click.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

public final class ConfirmRetryClickListener implements View.OnClickListener {
    public final FaceSubFragment2 fragment;

    public ConfirmRetryClickListener(FaceSubFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        FaceSubFragment2 fragment = this.fragment;
        fragment.rootView.post(new ConfirmTaskRunnable(fragment, 0));
    }
}
