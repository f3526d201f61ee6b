/*
 * Shows one web page. onCreateView builds a WebView, configures it and loads the URL from the
 * "url" argument, and onDestroyView destroys it. getPageContext reads the same argument for
 * reports.
 */
package com.meituan.android.paybase.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * A pay web page: a WebView (JavaScript on, links kept inside it) that loads the "url" argument.
 */
public class WebViewFragment extends Fragment {

    public WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        // DOM storage lets pages use localStorage and sessionStorage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links the page follows load in this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("url");
        // With no arguments or no URL, the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The WebView is destroyed and cleared before super, so a view rebuilt later creates a
            // fresh WebView instead of reusing the old one.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /** What page reports carry: the page's url. */
    public HashMap<String, Object> getPageContext() {
        HashMap<String, Object> context = new HashMap<>();
        Bundle args = getArguments();
        // The "url" key is always present in the map; its value is null when there is no URL
        // argument.
        context.put("url", args == null ? null : args.getString("url"));
        return context;
    }
}
