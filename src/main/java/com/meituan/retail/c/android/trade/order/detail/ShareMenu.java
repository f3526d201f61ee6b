/*
 * Builds and shows an AlertDialog with the caller's title and content view, sending Share to
 * onShareClick and Cancel to onCancel, and returns it so the caller can dismiss it.
 */
package com.meituan.retail.c.android.trade.order.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.meituan.retail.c.android.trade.R;

/** Shows what is to be shared with a Share and a Cancel button. */
public final class ShareMenu {
    private ShareMenu() {
    }

    public interface Listener {
        void onShareClick();

        void onCancel();
    }

    /**
     * Package-private. Back or an outside tap dismisses the dialog without calling either listener
     * method.
     */
    static Dialog show(Context context, CharSequence title, View content, Listener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(R.string.trade_share, (dialog, which) -> listener.onShareClick())
                .setNegativeButton(R.string.trade_cancel, (dialog, which) -> listener.onCancel())
                .show();
    }
}
