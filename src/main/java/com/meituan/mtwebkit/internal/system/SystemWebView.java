/*
 * The platform WebView that backs an MTWebView, created with that view's context. Over-scroll
 * events go to the MTWebView's PrivateAccess after the platform has handled them. Scroll changes
 * move this view within its layout and scroll the MTWebView to match.
 */
package com.meituan.mtwebkit.internal.system;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.meituan.mtwebkit.MTWebView;

public final class SystemWebView extends WebView {
    public MTWebView.PrivateAccess privateAccess;
    public MTWebView webView;

    public SystemWebView(MTWebView mTWebView, MTWebView.PrivateAccess privateAccess) {
        super(mTWebView.getContext());
        this.webView = mTWebView;
        this.privateAccess = privateAccess;
    }

    @Override
    public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        this.privateAccess.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public final void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // Shift the layout by the scroll offset and forward the scroll to the MTWebView.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = scrollX;
        layoutParams.topMargin = scrollY;
        layoutParams.rightMargin = -scrollX;
        layoutParams.bottomMargin = -scrollY;
        requestLayout();
        this.webView.scrollTo(scrollX, scrollY);
    }
}
