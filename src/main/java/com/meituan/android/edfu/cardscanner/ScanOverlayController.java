/*
 * Shows and hides one loading view over a given container; the view is created on the first show
 * and reused afterwards.
 */
package com.meituan.android.edfu.cardscanner;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.common.widget.LoadingView;

public final class ScanOverlayController {
    public final ViewGroup container;
    public final FragmentActivity activity;

    public LoadingView overlay;

    public ScanOverlayController(final FragmentActivity activity, final ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public final void hideOverlay() {
        // Removing only while attached skips a view that was never added or was already removed.
        if (this.overlay != null && this.overlay.isAttachedToWindow()) {
            container.removeView(this.overlay);
        }
    }

    public final void showOverlay() {
        if (this.overlay == null) {
            this.overlay = new LoadingView(activity);
        }

        if (!this.overlay.isAttachedToWindow()) {
            this.overlay.setVisibility(View.VISIBLE);
            // The parent check stops a second addView, which would throw if the view already had a
            // parent.
            if (this.overlay.getParent() == null) {
                this.container.addView(this.overlay);
            }
        }
    }
}
