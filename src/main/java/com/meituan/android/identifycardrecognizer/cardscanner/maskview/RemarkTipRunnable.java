/*
 * Shows the remark tip in the algorithm tip view. handleInspectResult posts this when the REMARK
 * part fails, ahead of any card-part tip.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import android.view.View;

import com.meituan.retail.v.android.R;

public final class RemarkTipRunnable implements Runnable {

    public final NewIdCardScanMaskView owner;

    public RemarkTipRunnable(NewIdCardScanMaskView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.algorithmTipView.setVisibility(View.VISIBLE);
        owner.algorithmTipView.setText(R.string.identifycard_recognizer_new_idcard_remark_tip);
    }
}
