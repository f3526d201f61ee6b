package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.dianping.titans.ui.TitansUIManager;
import com.dianping.titans.ui.a_2;
import com.dianping.titans.ui.d_2;
import com.dianping.titans.widget.BaseTitleBar;
import com.sankuai.meituan.android.knb.d.i;
import com.sankuai.meituan.android.knb.d.n;
import com.sankuai.meituan.android.knb.listener.OnWebClientListener;

/*
 * Stand-in for the titans (KNB) container as TitansXWebView and the knb.o fragment hand it out,
 * under the name the tree calls it by, an engine not in this tree: the KNBWebCompat stand-in with
 * the members in the forms its callers use: the arguments (c), the page listener (n), the title-bar
 * delegate (h) that takes the host's icons (d_2), the load listener (a(c_2)) told when a page has
 * loaded, the title bar with its progress (k), the view-shown hook (i), the web view (j), back (f),
 * the page's title (a_2) and the release (e). It draws no loading view of the host's (i).
 */
public class k extends KNBWebCompat {

    /** The container's title-bar delegate. */
    public interface b_2 {
        void a();

        /** Takes the host's icons and title-bar colour. */
        void a(d_2 metaInfo);
    }

    /** Told the status of a page's load (0: loaded). */
    public interface c_2 {
        void a(int status);
    }

    /** Told the container's view once it is shown. */
    public interface e_2 {
        void a(View view);
    }

    /** Where a host hangs its view-shown listener. */
    public interface f_2 {
        void a(e_2 listener);
    }

    private Context context;
    private c_2 loadListener;

    private final b_2 titleBarDelegate = new b_2() {
        @Override
        public void a() {
        }

        @Override
        public void a(d_2 metaInfo) {
            TitansUIManager uiManager = getWebSettings().getUIManager();
            if (uiManager == null) {
                uiManager = new TitansUIManager();
                getWebSettings().setUIManager(uiManager);
            }
            uiManager.setBackIconId(metaInfo.backIconId);
            uiManager.setCustomBackIconId(metaInfo.backTextIconId);
            uiManager.setCloseIconId(metaInfo.closeIconId);
            if (metaInfo.titleBarColorId != 0 && context != null) {
                try {
                    getWebHandler().setTitleBarBackground(context.getResources().getColor(metaInfo.titleBarColorId));
                } catch (Resources.NotFoundException ignored) {
                    // no such colour: the default bar stays
                }
            }
        }
    };

    @Override
    public void onCreate(Context context, Bundle arguments) {
        this.context = context;
        super.onCreate(context, arguments);
    }

    /** Sets the page's arguments (its "url"). */
    public void c(Bundle arguments) {
        super.onCreate(context, arguments);
    }

    /** The host's loading view: the stand-in draws none. */
    public void a(i loadingView) {
    }

    public b_2 h() {
        return titleBarDelegate;
    }

    public void a(c_2 listener) {
        loadListener = listener;
    }

    @Override
    protected void onPageLoaded(String url) {
        if (loadListener != null) {
            loadListener.a(0);
        }
    }

    /** The title bar, with the page's progress. */
    public BaseTitleBar k() {
        return (BaseTitleBar) getTitleBarHost();
    }

    /** The view-shown hook: the container's view is shown once it is made. */
    public f_2 i() {
        return listener -> {
            if (getView() != null) {
                listener.a(getView());
            }
        };
    }

    public WebView j() {
        return getWebView();
    }

    /** Back: the page's history first, then the host closes. */
    public void f() {
        onBackPressed();
    }

    public void a(final n listener) {
        setOnWebViewClientListener(new OnWebClientListener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                listener.a(url, favicon);
            }

            @Override
            public void onPageFinished(String url) {
                listener.c(url);
            }

            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                listener.a(errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                return listener.b(url);
            }

            @Override
            public void onReceivedSslError(SslErrorHandler handler, SslError error) {
                listener.a(handler, error);
            }
        });
    }

    /** The loaded page's title. */
    public a_2 g() {
        final WebView webView = getWebView();
        return () -> webView == null ? null : webView.getTitle();
    }

    /** Releases the web view. */
    public void e() {
        onDestroy();
    }
}
