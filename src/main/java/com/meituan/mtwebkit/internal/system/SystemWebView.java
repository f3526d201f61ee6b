package com.meituan.mtwebkit.internal.system;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.meituan.mtwebkit.MTWebView;

/**
 * Platform WebView that reports its scroll and over-scroll events to the owning MTWebView.
 */
public final class SystemWebView extends WebView {
    public MTWebView.PrivateAccess privateAccess;
    public MTWebView webView;

    public SystemWebView(MTWebView mTWebView, MTWebView.PrivateAccess privateAccess2) {
        super(mTWebView.getContext());
        this.webView = mTWebView;
        this.privateAccess = privateAccess2;
    }

    @Override
    public final void onOverScrolled(int i, int i2, boolean z, boolean z2) {
        super.onOverScrolled(i, i2, z, z2);
        this.privateAccess.onOverScrolled(i, i2, z, z2);
    }

    @Override
    public final void onScrollChanged(int i, int i2, int i3, int i4) {
        super.onScrollChanged(i, i2, i3, i4);
        // Shift the layout by the scroll offset and forward the scroll to the MTWebView.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // The margins mirror the scroll offset. A scroll to (30, 50) gives left 30, top 50, right
        // -30 and bottom -50, so the view keeps its size while it moves. The cast needs a
        // FrameLayout parent.
        layoutParams.leftMargin = i;
        layoutParams.topMargin = i2;
        layoutParams.rightMargin = -i;
        layoutParams.bottomMargin = -i2;
        requestLayout();
        this.webView.scrollTo(i, i2);
    }
}
