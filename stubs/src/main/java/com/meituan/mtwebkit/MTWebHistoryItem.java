// Plain stand-in for the web kernel's history entry (the mtwebkit kernel is not rebuilt here), as android.webkit.WebHistoryItem has it.
package com.meituan.mtwebkit;

import android.graphics.Bitmap;

public abstract class MTWebHistoryItem {

    public abstract String getUrl();

    public abstract String getOriginalUrl();

    public abstract String getTitle();

    public abstract Bitmap getFavicon();
}
