/*
 * Adapts one system WebView history entry to MTWebHistoryItem by forwarding each getter to the
 * wrapped WebHistoryItem, so values are read from it at each call.
 */
package com.meituan.mtwebkit.internal.system;

import android.graphics.Bitmap;
import android.webkit.WebHistoryItem;

import com.meituan.mtwebkit.MTWebHistoryItem;

/**
 * A system WebView history entry as the kernel's API shows it.
 */
final class SystemWebHistoryItem extends MTWebHistoryItem {

    private final WebHistoryItem item;

    /**
     * The item isn't null-checked; a null item makes every getter throw NullPointerException.
     */
    SystemWebHistoryItem(WebHistoryItem item) {
        this.item = item;
    }

    @Override
    public String getUrl() {
        return item.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return item.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return item.getTitle();
    }

    @Override
    public Bitmap getFavicon() {
        return item.getFavicon();
    }
}
