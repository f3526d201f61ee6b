/*
 * Click handler that abandons face verification: it stops the timer, clears the running flag, then
 * dismisses the fragment held by FaceVerifyFragment, if one is set.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

public final class BackClickListener2 implements View.OnClickListener {
    public final FaceVerifyFragment fragment;

    public BackClickListener2(FaceVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.timer.cancel();
        this.fragment.isRunning = false;
        if (this.fragment.fragment != null) {
            this.fragment.fragment.dismiss();
        }
    }
}
