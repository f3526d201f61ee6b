package com.meituan.android.yoda.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.meituan.android.yoda.monitor.log.YodaLogger;

/**
 * Shows a verification web page (the face protocol, help pages) from its "wenview_url" argument.
 * Links that are not web pages are handed to the system.
 */
public class YodaWebViewFragment extends YodaBaseFragment {

    public WebView webView;
    public String url;
    public boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new YodaWebViewClient(this));
        return webView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        url = getArguments() == null ? null : getArguments().getString("wenview_url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** True when the link is no web page: it is opened by the system instead. */
    public static boolean interceptUrl(YodaWebViewFragment fragment, String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            YodaLogger.log(fragment.logTag, "interceptUrl, no activity for " + url);
        }
        return true;
    }

    /** A page started or finished loading: the loading flag flips. */
    public static void onPageStateChanged(YodaWebViewFragment fragment) {
        fragment.loading = !fragment.loading;
    }
}
