/*
 * Button handler that posts a TimeoutExitRunnable, carrying the fragment and the params given at
 * construction, onto the fragment's handler.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import java.util.HashMap;

public final class ReportClickListener implements View.OnClickListener {
    public final FaceVerifyFragment fragment;
    public final HashMap params;

    public ReportClickListener(FaceVerifyFragment fragment, HashMap params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The work runs on a later turn of the handler's queue, not inside onClick.
        this.fragment.handler.post(new TimeoutExitRunnable(this.fragment, this.params));
    }
}
