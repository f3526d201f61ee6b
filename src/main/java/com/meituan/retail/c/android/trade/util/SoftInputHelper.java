package com.meituan.retail.c.android.trade.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard of a page comes up or goes away, from how much of the window the
 * page still shows.
 */
public final class SoftInputHelper {

    /** Told the keyboard's height when it comes up and when it goes away. */
    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private SoftInputHelper() {
    }

    /** Listens on the page's window; a covered part of over a quarter of the window counts as the keyboard. */
    public static void registerKeyboardListener(Activity activity, KeyboardListener listener) {
        View root = activity.getWindow().getDecorView();
        int[] shownHeight = {0};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int covered = root.getHeight() - visible.bottom;
            if (covered > root.getHeight() / 4) {
                if (shownHeight[0] == 0) {
                    shownHeight[0] = covered;
                    listener.onKeyboardShown(covered);
                }
            } else if (shownHeight[0] != 0) {
                listener.onKeyboardHidden(shownHeight[0]);
                shownHeight[0] = 0;
            }
        });
    }
}
