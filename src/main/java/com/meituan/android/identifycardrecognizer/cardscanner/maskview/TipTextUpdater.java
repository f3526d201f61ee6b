/*
 * Runnable that makes the algorithm tip view visible and sets its text from tipType and the view's
 * scanStep.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import android.view.View;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

public final class TipTextUpdater implements Runnable {
    public final NewIdCardScanMaskView view;
    public final int tipType;

    /**
     * Changes a TextView, so it has to run on the UI thread.
     */
    @Override
    public final void run() {
        view.algorithmTipView.setVisibility(View.VISIBLE);
        TextView tipView = view.algorithmTipView;
        int tip;
        // Codes 3 and 4 share one tip. Code 5 and any unlisted code choose between a front string
        // and a reverse string by whether scanStep is 0.
        switch (this.tipType) {
            case 2:
                tip = R.string.identifycard_recognizer_cardscan_reflect_tips;
                break;
            case 3:
            case 4:
                tip = R.string.identifycard_recognizer_cardscan_occlution_tips;
                break;
            case 5:
                // scanStep 为 0 时扫描正面
                if (view.scanStep == 0)
                    tip = R.string.identifycard_recognizer_cardscan_front_errortips;
                else
                    tip = R.string.identifycard_recognizer_cardscan_reverse_errortips;
                break;
            case 6:
                tip = R.string.identifycard_recognizer_cardscan_oblique_tips;
                break;
            case 7:
                tip = R.string.identifycard_recognizer_cardscan_too_far_tips;
                break;
            default:
                if (view.scanStep == 0) {
                    tip = R.string.identifycard_recognizer_cardscan_front_tips;
                } else {
                    tip = R.string.identifycard_recognizer_rcardscan_reverse_tips;
                }
        }
        tipView.setText(tip);
    }

    public TipTextUpdater(NewIdCardScanMaskView view, int tipType) {
        this.view = view;
        this.tipType = tipType;
    }
}
