/*
 * Runs on the UI thread to show a captured card image and shrink it onto the front or back
 * thumbnail, chosen by side (0 is the front). When the animation ends normally it advances the
 * flow. After the front it moves to the back step and counts one front-ready event. After the back
 * it shows a progress dialog if the upload is not yet done, then counts one back-done event.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.meituan.retail.v.android.R;

public final class ShrinkAnimationRunnable implements Runnable {

    public final NewIdCardScanMaskView owner;
    public final int side;
    public final Bitmap bitmap;

    public ShrinkAnimationRunnable(NewIdCardScanMaskView owner, int side, Bitmap bitmap) {
        this.owner = owner;
        this.side = side;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Returns without animating if getView has not yet created the animator.
        if (owner.scanAnimator == null || owner.activity == null) {
            return;
        }

        // Any exception, such as a missing origin image view, is caught and logged; no animation
        // starts, so the step does not advance.
        try {
            owner.algorithmTipView.setVisibility(View.GONE);
            ImageView fromImage;
            ImageView toImage;
            if (side == 0) {
                fromImage = owner.container.findViewById(R.id.front_origin_img);
                toImage = owner.frontImage;
                owner.scanAnimator.showState(owner.activity.getString(R.string.identifycard_recognizer_new_idcard_front_scan_state));
            } else {
                fromImage = owner.container.findViewById(R.id.back_origin_img);
                toImage = owner.backImage;
                owner.scanAnimator.showState(owner.activity.getString(R.string.identifycard_recognizer_new_idcard_back_scan_state));
            }

            fromImage.setImageBitmap(bitmap);
            fromImage.setVisibility(View.VISIBLE);
            owner.scanAnimator.playShrinkAnimation(fromImage, toImage, owner.container, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    owner.scanAnimator.markFinished();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // finished is set by onAnimationCancel, which Android calls before
                    // onAnimationEnd on cancel. A cancelled animation, from a new shrink or from
                    // release on detach, therefore does not advance the step.
                    if (owner.scanAnimator.isFinished()) {
                        return;
                    }
                    if (side == 0) {
                        // Must change before onFrontReady so that later inspect results are
                        // treated as the back side.
                        owner.scanStep = 1;
                        owner.frontReadyIcon.setVisibility(View.VISIBLE);
                        owner.runOnUi(new BackTipRunnable(owner));
                        owner.onFrontReady();
                    } else {
                        owner.backReadyIcon.setVisibility(View.VISIBLE);
                        // backDone is set by onPartUploaded once the back upload finishes. Until
                        // then a dialog is shown while the scan waits for it.
                        if (!owner.backDone) {
                            owner.runOnUi(new ProgressDialogRunnable(owner));
                        }
                        owner.onBackDone();
                    }
                }
            });
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("NewIdCardScanMaskView_readyForShrinkAnimation", e.getMessage());
        }
    }
}
