/*
 * Shows a web page whose address comes from the launching Intent's "url" extra, with a back view
 * that closes the screen. onCreate inflates the layout, binds the WebView and back view, applies
 * WebView settings, calls ActivityUtils.setup, and only then loads the URL. The WebView's
 * lifecycle is forwarded from onResume, onPause and onDestroy. initViews must run before
 * everything else that reads webView, or those calls would dereference null.
 */
package com.meituan.retail.c.android.app;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meituan.retail.c.android.utils.ActivityUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LocalAgreementsWebActivity extends AppCompatActivity {
    /**
     * Static hook handed to every PatchProxy check in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned in initViews; null until onCreate has reached that call.
     */
    public WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When PatchProxy.isSupport reports a patch for this method through changeQuickRedirect,
        // accessDispatch runs instead and the original body is skipped; every method in this class
        // starts with this same guard.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                "53508f5080645111e6061dab00c16495", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                    "53508f5080645111e6061dab00c16495");
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        // initViews must come before initWebSettings, which reads webView.
        initViews();
        initWebSettings();
        ActivityUtils.setup(this);
        // Loading last means the settings above already apply to the first page load.
        loadUrlFromIntent();
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                "fc73e57a555a8d03576753d3b81f3536", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "fc73e57a555a8d03576753d3b81f3536");
            return;
        }
        super.onResume();
        // Forwarding resume lets the WebView restart the page work it suspended in onPause.
        webView.onResume();

    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                "8fac317f927afc52bf39ae397536db86", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "8fac317f927afc52bf39ae397536db86");
            return;
        }
        super.onPause();
        webView.onPause();

    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                "705e8a9103ed40f057401834778f528e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "705e8a9103ed40f057401834778f528e");
            return;
        }
        super.onDestroy();
        // Releases the WebView after the activity is torn down; webView must not be used after
        // this call.
        webView.destroy();
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "21a53b22cb3c894daebd2d0620d1cda0",
                4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "21a53b22cb3c894daebd2d0620d1cda0");
            return;
        }
        // The cast assumes the layout's wv_container view is a WebView; any other view type throws
        // ClassCastException here.
        webView = (WebView) findViewById(R.id.wv_container);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    private void initWebSettings() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0774b0f52cb9cca8de3e0bdf98b883a0",
                4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "0774b0f52cb9cca8de3e0bdf98b883a0");
            return;
        }
        // These settings change only this WebView and are applied before any page is loaded.
        WebSettings webSettings = webView.getSettings();
        // 对整个网页进行缩放
        webSettings.setUseWideViewPort(true);
        // Together with the wide viewport, pages start zoomed out so their full width fits the
        // screen.
        webSettings.setLoadWithOverviewMode(true);

        // 设置WebView的缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // 设置WebView的编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 调整网页文字大小；默认值100；这里设置为30
        webSettings.setTextZoom(30);
    }

    private void loadUrlFromIntent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2120b5bbaf3a137ef09976510bbc9f77",
                4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "2120b5bbaf3a137ef09976510bbc9f77");
            return;
        }
        // A missing or empty "url" extra leaves the WebView blank, with no load and no error
        // shown.
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webView.loadUrl(url);
    }
}
