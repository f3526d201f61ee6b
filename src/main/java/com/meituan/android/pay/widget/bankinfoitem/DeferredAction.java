/*
 * Runs one of three actions on target, chosen by kind. Kind 0 focuses a bank info item's field,
 * kind 1 stops and hides a SnowFallView, and any other kind completes a poster-share callback. The
 * target must have the type its kind expects, or the cast fails.
 */
package com.meituan.android.pay.widget.bankinfoitem;

import android.os.Handler;

import com.dianping.nvnetwork.fork.ForkRunnable;
import com.meituan.retail.android.ui.snow.SnowFallView;
import com.sankuai.android.share.common.util.PosterShareHelper;

public final class DeferredAction implements Runnable {
    // Selects which of the shared actions this instance runs
    public final int kind;
    public final Object target;

    public final void run() {
        switch(kind) {
            case 0:
                BankInfoItem bankInfoItem = (BankInfoItemView) this.target;
                // If the field already has focus, a ForkRunnable for the item is posted through a
                // Handler on the current thread's looper instead.
                if (!bankInfoItem.editText.isFocused())
                  bankInfoItem.editText.requestFocus();
                else
                  (new Handler()).post(new ForkRunnable(bankInfoItem, 2));
                break;
            case 1:
                SnowFallView.stopAndHide((SnowFallView) this.target);
                break;
            default:
                ((PosterShareHelper.PosterCallback) this.target).complete();
                break;
        }
    }

    public DeferredAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
