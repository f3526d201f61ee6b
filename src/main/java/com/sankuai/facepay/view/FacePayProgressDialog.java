/*
 * Shows a progress dialog whose spinner depends on the ProcessType passed at construction.
 * onCreate inflates the layout, shows one of two loaders and prepares either a
 * RollingCircleDotView or a stepped rotation animator. show starts whichever was prepared and
 * dismiss stops it. Dialog runs onCreate during the first show, so show calls super.show before
 * starting them; until then both fields are null.
 */
package com.sankuai.facepay.view;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.meituan.android.paladin.PaladinEntry;
import com.meituan.retail.v.android.R;

public class FacePayProgressDialog extends Dialog {
    /**
     * Fixed at construction and read only in onCreate to pick the loader.
     */
    private ProcessType processType;
    private RollingCircleDotView rollingCircleDotView;
    private ValueAnimator rotationAnimator;

    public enum ProcessType {
        HELLO_PAY,
        CHRY
    }

    static {
        PaladinEntry.record("d6641a2c29555072471a1518fe39f3c9");
    }

    public FacePayProgressDialog(Context context, ProcessType processType) {
        super(context, R.style.conch_ProgressDialog);
        this.processType = processType;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(PaladinEntry.trace(R.layout.facepay__progress_dialog));
        // Only the chosen loader is shown.
        if (this.processType == ProcessType.CHRY) {
            findViewById(R.id.progress_logo_loading).setVisibility(View.GONE);
            findViewById(R.id.progress_chry_loading).setVisibility(View.VISIBLE);
            final View logoView = findViewById(R.id.progress_chry_loading_logo);
            // The ten integer values step the logo by 40 degrees each, 0 to 360, so one cycle is a
            // full turn in nine jumps rather than a smooth spin.
            this.rotationAnimator = ValueAnimator.ofInt(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
            this.rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    logoView.setRotation(40 * ((Integer) valueAnimator.getAnimatedValue()).intValue());
                }
            });
            // -1 is ValueAnimator.INFINITE, so the logo keeps turning until dismiss cancels it.
            this.rotationAnimator.setRepeatCount(-1);
            this.rotationAnimator.setDuration(450L);
        } else {
            findViewById(R.id.progress_logo_loading).setVisibility(View.VISIBLE);
            findViewById(R.id.progress_chry_loading).setVisibility(View.GONE);
            this.rollingCircleDotView = (RollingCircleDotView) findViewById(R.id.rollingCircleDotView);
        }
        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After onCreate at most one of the two fields is set, so each is checked. If the dialog
        // was never shown, both are null and nothing is stopped.
        if (this.rollingCircleDotView != null) {
            this.rollingCircleDotView.stopRolling();
        }
        if (this.rotationAnimator != null) {
            this.rotationAnimator.cancel();
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            // the host activity may already be finishing; do not start the loaders
            return;
        }
        if (this.rollingCircleDotView != null) {
            this.rollingCircleDotView.setFlag(true);
            this.rollingCircleDotView.startRolling();
        }
        if (this.rotationAnimator != null) {
            this.rotationAnimator.start();
        }
    }
}
