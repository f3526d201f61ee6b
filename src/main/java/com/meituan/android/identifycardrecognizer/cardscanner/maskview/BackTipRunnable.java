/*
 * Switches the mask from front to back prompting: it hides the scan-state text, shows the
 * back-side tip and sets scan view type 1, where getView sets 0 for the front.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import android.view.View;

import com.meituan.retail.v.android.R;

public final class BackTipRunnable implements Runnable {

    public final NewIdCardScanMaskView owner;

    public BackTipRunnable(NewIdCardScanMaskView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scanStateView.setVisibility(View.GONE);
        owner.idcardTipView.setText(R.string.identifycard_recognizer_new_idcard_tip_back);
        owner.idcardTipView.setVisibility(View.VISIBLE);
        owner.scanView.setType(1);
    }
}
