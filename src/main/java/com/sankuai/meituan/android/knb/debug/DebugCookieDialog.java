package com.sankuai.meituan.android.knb.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.sankuai.meituan.android.knb.R;

/**
 * Shows the cookies the WebView holds for the page URL. Call setUrl before show(): the text is set
 * once in onCreate.
 */
public class DebugCookieDialog extends DebugBaseDialog {
    private String mUrl;

    public DebugCookieDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knb_view_debug_cookie_dialog);
        String cookie = mUrl == null ? null : CookieManager.getInstance().getCookie(mUrl);
        ((TextView) findViewById(R.id.txt_cookie)).setText(cookie == null ? "" : cookie);
    }

    public DebugCookieDialog setUrl(String url) {
        mUrl = url;
        return this;
    }
}
