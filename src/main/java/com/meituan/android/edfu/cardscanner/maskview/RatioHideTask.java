/*
 * Runnable that hides the mask view's zoom ratio label with GONE, so the label also gives up its
 * layout space.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.view.View;

/**
 * Hides the zoom ratio label again.
 */
public final class RatioHideTask implements Runnable {
    public final RatioMaskView maskView;

    public RatioHideTask(RatioMaskView maskView) {
        this.maskView = maskView;
    }

    @Override
    public final void run() {
        maskView.ratioText.setVisibility(View.GONE);
    }
}
