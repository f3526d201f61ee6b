/*
 * Shows a single-line snackbar in the context's activity. It has a translucent dark background,
 * rounded corners, centred text and the same margin on the left and right.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

public final class ToastRunnable implements Runnable {
    public final NeoContext context;
    public final String message;
    public final int duration;
    public final int horizontalMargin;

    public ToastRunnable(NeoContext context, String message, int duration, int horizontalMargin) {
        this.context = context;
        this.message = message;
        this.duration = duration;
        this.horizontalMargin = horizontalMargin;
    }

    @Override
    public final void run() {
        // Durations below 2000 ms use length -1, longer ones use length 0
        SnackbarBuilder snackbar = SnackbarBuilder.makeWithActivity(context.getActivity(), message,
                duration < 2000 ? -1 : 0);
        snackbar.setMaxLines(1);
        snackbar.setBackgroundColorHex("#99222222");
        // The 8 dp corner radius is converted to pixels for the context's screen density.
        snackbar.setCornerRadius(SnackbarBuilder.dpToPx(context.getContext(), 8.0F));
        snackbar.centerText();
        // The horizontal margin is used for both the left and right sides; the top and bottom
        // margins are zero.
        snackbar.setMargins2(horizontalMargin, 0, horizontalMargin, 0);
        snackbar.show();
    }
}
