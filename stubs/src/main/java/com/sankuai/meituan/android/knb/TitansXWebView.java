package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/*
 * Stand-in for the titans (KNB) web view that a layout can hold, an engine not in this tree: an
 * Android WebView that carries its own container (the k stand-in, over KNBWebCompat), which
 * reports its page loads; a(url) loads a page.
 */
public class TitansXWebView extends WebView {

    private final k knbWebCompat = new k();

    public TitansXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        knbWebCompat.onCreate(context, null);
        knbWebCompat.bindWebView(this);
    }

    public k getmKnbWebCompat() {
        return knbWebCompat;
    }

    public void a(String url) {
        loadUrl(url);
    }
}
