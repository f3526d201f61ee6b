package com.sankuai.meituan.android.knb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dianping.titans.widget.BaseTitleBar;

/**
 * The app's web container: the KNB container with its title bar (which shows the load progress)
 * and a listener told the page's load progress as the WebView reports it.
 */
public class MaicaiWebCompat extends KNBWebCompat {

    /** Told the page's load progress, 0 to 100. */
    public interface OnProgressChangeListener {
        void onProgressChanged(int progress);
    }

    private OnProgressChangeListener progressChangeListener;

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        progressChangeListener = listener;
    }

    /** The title bar, or null before the view is made. */
    public BaseTitleBar getDynamicTitleBar() {
        return (BaseTitleBar) getTitleBarHost();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = super.onCreateView(inflater, container);
        if (getWebView() != null) {
            getWebView().setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView webView, int progress) {
                    if (progressChangeListener != null) {
                        progressChangeListener.onProgressChanged(progress);
                    }
                }
            });
        }
        return view;
    }
}
