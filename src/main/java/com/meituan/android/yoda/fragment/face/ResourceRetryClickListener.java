/*
 * Posts a type-0 ResourceFailRunnable to the root view, so a click closes the dialog and reports
 * the resource failure on a later UI loop pass.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

public final class ResourceRetryClickListener implements View.OnClickListener {
    public final FaceSubFragment2 fragment;

    public ResourceRetryClickListener(FaceSubFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        FaceSubFragment2 fragment = this.fragment;
        fragment.rootView.post(new ResourceFailRunnable(fragment, 0));
    }
}
