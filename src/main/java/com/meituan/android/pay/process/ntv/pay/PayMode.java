package com.meituan.android.pay.process.ntv.pay;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.desk.component.data.DeskData;

/**
 * How the user confirms a payment once a pay method is chosen (DeskDataUtils.getPayMode picks it
 * by verify type: password, fingerprint, face). PayModeManager runs the pending one: start the
 * first time, resume when the mode can take up a verify it left half-way.
 */
public abstract class PayMode {

    public final FragmentActivity activity;
    public final DeskData deskData;

    protected PayMode(FragmentActivity activity, DeskData deskData) {
        this.activity = activity;
        this.deskData = deskData;
    }

    /** Starts the verify of this mode. */
    public abstract void start();

    /** Whether a verify of this mode is under way and resume takes it up. */
    public boolean isResumable() {
        return false;
    }

    public void resume() {
        start();
    }
}
