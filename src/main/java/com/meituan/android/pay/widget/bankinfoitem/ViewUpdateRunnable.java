/*
 * Runs one of two actions, chosen by kind. Kind 0 sets a TextView to GONE, so it also stops taking
 * layout space. Any other kind runs the decision-timeout check of a CommonDecisionModule.
 */
package com.meituan.android.pay.widget.bankinfoitem;

import android.view.View;
import android.widget.TextView;

import com.meituan.android.payrouter.decision.common.CommonDecisionModule;

public final class ViewUpdateRunnable implements Runnable {
    // Selects which of the shared actions this instance runs
    public final int kind;
    public final Object target;

    public final void run() {
        switch(kind) {
            case 0:
                ((TextView)this.target).setVisibility(View.GONE);
                break;
            default:
                CommonDecisionModule.checkDecisionTimeout((CommonDecisionModule) this.target);
                break;
        }
    }

    public ViewUpdateRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
