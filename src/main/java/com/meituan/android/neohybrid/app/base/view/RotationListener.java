/*
 * Rotates the dialog's icon to the animator's current frame, storing that frame in the shared
 * static so the next dialog resumes from it.
 */
package com.meituan.android.neohybrid.app.base.view;

import android.animation.ValueAnimator;

public final class RotationListener implements ValueAnimator.AnimatorUpdateListener {
    public final NeoLoadingDialog dialog;

    public RotationListener(NeoLoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // add rotation
        if (NeoLoadingDialog.rotationFrame != (int) animation.getAnimatedValue()) {
            // Updates only when the frame changes, so repeated values for the same frame do not
            // set the rotation again; frame 7 gives 210 degrees.
            NeoLoadingDialog.rotationFrame = (int) animation.getAnimatedValue();
            this.dialog.iconView.setRotation(NeoLoadingDialog.rotationFrame * 30);
        }
    }
}
