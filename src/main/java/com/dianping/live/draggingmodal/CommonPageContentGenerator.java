/*
 * Turns a page URL into the Fragment shown inside the dragging modal. createFragment checks the
 * URL against the two prefix tables through startsWithAny. Web-scheme and http/https URLs go to
 * createWebFragment, qualifying container-scheme URLs go to createMrnFragment, and anything else
 * gives null. Each builder parses the URL with Uri, picks a Fragment subclass from its query
 * parameters, and passes the URL on through the argument Bundle.
 */
package com.dianping.live.draggingmodal;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * 通过scheme协议内嵌H5或React-Native页面。
 */
public class CommonPageContentGenerator implements IPageContentGenerator {

    /**
     * 内嵌WebView的URL前缀。
     */
    private static final String[] webSchemes = {
            "imeituan://www.meituan.com/web",
            "dianping://web",
            "meituanwaimai://waimai.meituan.com/browser"
    };

    /**
     * 内嵌RN的URL前缀。
     */
    private static final String[] mrnSchemes = {
            "imeituan://www.meituan.com/mrn",
            "dianping://mrn",
            "meituanwaimai://waimai.meituan.com/mrn"
    };

    @Override
    public Fragment createFragment(Context context, @NonNull final String url) {
        if (startsWithAny(webSchemes, url) || url.startsWith("https://") || url.startsWith("http://")) {
            return createWebFragment(url);
        } else if (startsWithAny(mrnSchemes, url)) {
            // A container-scheme URL missing either text returns null. contains matches anywhere
            // in the URL, so the two names need not appear as query keys to pass.
            if (url.contains("mrn_component") && url.contains("mrn_biz")) {
                return createMrnFragment(url);
            }
        }
        return null;
    }


    private Fragment createWebFragment(String url) {
        Uri uri = Uri.parse(url);
        final Fragment fragment;
        // Only the exact value "0" selects LegacyWebFragment; a missing parameter or any other
        // value, such as "false", gives WebFragment.
        if ("0".equals(uri.getQueryParameter("enableLifecycleCompat"))) {
            fragment = new LegacyWebFragment();
        } else {
            fragment = new WebFragment();
        }
        Bundle bundle = new Bundle();
        // The URL handed on always gets notitlebar=1. appendQueryParameter adds rather than
        // replaces, so a URL that already carries notitlebar ends up with two of them.
        bundle.putString("url", uri.buildUpon()
                .appendQueryParameter("notitlebar", "1")
                .toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    private Fragment createMrnFragment(String url) {
        Uri mrnUri = Uri.parse(url);
        Uri.Builder uriBuilder = mrnUri.buildUpon();
        Fragment fragment;
        Bundle bundle = new Bundle();
        // This path stores the rebuilt Uri itself as a Parcelable under "mrn_arg", not a String
        // under "url" as the web path does.
        bundle.putParcelable("mrn_arg", uriBuilder.build());
        String paramExtensionInfo = mrnUri.getQueryParameter("isTransparent");
        String paramHideLoading = mrnUri.getQueryParameter("hideLoading");
        // Either flag equal to "true" in any letter case picks TransparentMrnFragment; for
        // example, hideLoading=TRUE alone is enough, and a missing parameter reads as null and
        // does not match.
        if ("true".equalsIgnoreCase(paramExtensionInfo) || "true".equalsIgnoreCase(paramHideLoading)) {
            fragment = new TransparentMrnFragment();
        } else {
            fragment = new MrnFragment();
        }
        // The bundle's class loader is set to the one that loaded the chosen fragment class, and
        // the Parcelable Uri is read back through it.
        bundle.setClassLoader(fragment.getClass().getClassLoader());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * True if url begins with any prefix; an empty array gives false.
     */
    private static boolean startsWithAny(@NonNull String[] prefixes, @NonNull String url) {
        boolean isWebcontainer = false;
        for (String scheme : prefixes) {
            if (url.startsWith(scheme)) {
                isWebcontainer = true;
                break;
            }
        }
        return isWebcontainer;
    }

}
