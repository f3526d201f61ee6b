/*
 * The text view is made once and is added to, or removed from, the window manager as an overlay in
 * the top end corner. The showing flag guards against adding it twice. refresh recounts the models
 * each time it is called, so the text is only as new as the last call.
 */
package com.dianping.prenetwork.debug;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.dianping.prenetwork.PrefetchModel;
import com.dianping.prenetwork.PrefetchModelCache;

/**
 * The floating status of the prefetch debug service: a small window over the app that counts
 * the prefetch models by status.
 */
public final class PrefetchTracker {

    public TextView view;
    public boolean showing;

    public boolean isShowing() {
        return showing;
    }

    public void show(Context context) {
        if (showing) {
            return;
        }
        // Created on first show and kept, so later shows reuse the same view.
        if (view == null) {
            view = new TextView(context);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xCC333333);
            view.setTextSize(11);
            view.setPadding(12, 8, 12, 8);
        }
        // On Android O and later, overlays must use TYPE_APPLICATION_OVERLAY; earlier versions use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with the app.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        // If the window manager refuses the view and throws, showing stays false and nothing is
        // counted.
        try {
            windowManager(context).addView(view, params);
            showing = true;
            refresh();
        } catch (RuntimeException e) {
            showing = false;
        }
    }

    /**
     * Errors from removeView are ignored, and showing is cleared either way.
     */
    public void hide(Context context) {
        if (showing && view != null) {
            try {
                windowManager(context).removeView(view);
            } catch (RuntimeException ignored) {
            }
        }
        showing = false;
    }

    /** Shows how many models are waiting, fetching, done and failed. */
    public void refresh() {
        // Before the first show there is no view to write to.
        if (view == null) {
            return;
        }
        int waiting = 0;
        int fetching = 0;
        int done = 0;
        int failed = 0;
        for (PrefetchModel model : PrefetchModelCache.getInstance().getModels().values()) {
            // Statuses are compared as strings, so a null status, or any status other than the
            // three named, counts as waiting. For example, statuses ING, SUCCESS and null give
            // "wait 1 ing 1 ok 1 fail 0".
            String status = String.valueOf(model.prefetchStatus);
            if ("ING".equals(status)) {
                fetching++;
            } else if ("SUCCESS".equals(status)) {
                done++;
            } else if ("FAIL".equals(status)) {
                failed++;
            } else {
                waiting++;
            }
        }
        view.setText("prefetch  wait " + waiting + "  ing " + fetching + "  ok " + done + "  fail " + failed);
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
