package com.sankuai.meituan.android.knb;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dianping.titans.js.JsHost;
import com.sankuai.meituan.android.knb.client.WebClientListener;

/*
 * Plain stand-in for the titans (KNB) container's web view client, an engine not in this tree (no
 * offline packages, no JS bridge): requests go to the network as Android's WebViewClient sends
 * them, and page starts, finishes and main-frame load errors go to the client listener.
 */
public class KNBWebViewClient extends WebViewClient {
    protected final JsHost jsHost;
    protected final WebClientListener clientListener;

    public KNBWebViewClient(JsHost jsHost, WebClientListener clientListener) {
        this.jsHost = jsHost;
        this.clientListener = clientListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (clientListener != null) {
            clientListener.onPageStarted(url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (clientListener != null) {
            clientListener.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (clientListener != null && request.isForMainFrame()) {
            clientListener.onReceivedError(error.getErrorCode(), String.valueOf(error.getDescription()),
                    request.getUrl().toString());
        }
    }
}
