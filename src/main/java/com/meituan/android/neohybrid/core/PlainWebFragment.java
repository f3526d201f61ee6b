/*
 * Keeps a delegate that runs the inherited start at most once, through start or onViewCreated, and
 * turns off WebView overscroll when the view is created. The host context sits in a
 * MutableContextWrapper. A non-Activity context only creates it, around the application context,
 * if it is missing. The first Activity becomes its base, is handed to the KNB compat object, and
 * clears callback. After that, further contexts are ignored.
 */
package com.meituan.android.neohybrid.core;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.sankuai.meituan.android.knb.KNBWebCompat;

public final class PlainWebFragment extends DefaultNeoDelegate {

    /**
     * Guards super.start so that start and onViewCreated together trigger it only once.
     */
    public boolean loaded;

    @Override
    public final Activity getActivity() {
        Activity activity = null;
        Context context = hostContext;
        if (hostContext instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper) hostContext).getBaseContext();
        }

        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        return activity;
    }

    public boolean activityAttached;

    @Override
    public final void attachContext(Context context) {
        if (activityAttached || context == null) {
            return;
        }

        if (context instanceof Activity) {
            // This branch wraps the Activity itself when no wrapper exists yet; setBaseContext
            // still runs, so an earlier application-context wrapper gets the Activity as base.
            if (hostContext == null) {
                hostContext = new MutableContextWrapper(context);
            }
            ((MutableContextWrapper) hostContext).setBaseContext(context);
            KNBWebCompat kNBWebCompat = getKNBCompat();
            if (kNBWebCompat != null) {
                kNBWebCompat.setActivity(((Activity) context));
            }
            // Cleared only on the first Activity attachment, since later calls return before
            // reaching here.
            callback = null;
            this.activityAttached = true;
        } else {
            // A non-Activity context creates the wrapper if none exists, and an existing wrapper is kept.
            if (hostContext == null) {
                hostContext = new MutableContextWrapper(context.getApplicationContext());
            }
        }
    }

    // 只启动一次
    @Override
    public final void start() {
        if (!loaded) {
            loaded = true;
            super.start();
        }
    }

    @Override
    public final void onViewCreated(@Nullable Bundle savedInstanceState) {
        if (!loaded) {
            loaded = true;
            super.start();
        }

        // Overscroll is forced off on every view creation, but only written when the current mode
        // differs.
        WebView webView = getWebView();
        if (webView != null && webView.getOverScrollMode() != View.OVER_SCROLL_NEVER) {
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    // 已有loadingView时直接复用rootView
    @Override
    public final View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        if (loadingView == null) {
            return super.createView(inflater, container);
        } else {
            return rootView;
        }
    }

    /**
     * Unlike NsrFragment, the constructor registers nothing with the compat delegate.
     */
    public PlainWebFragment(NeoCompatDelegate compatDelegate) {
        super(compatDelegate);
    }
}
