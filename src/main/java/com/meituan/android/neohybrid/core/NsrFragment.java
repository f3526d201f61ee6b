/*
 * Keeps a delegate that registers itself as a state listener on the compat delegate it is built
 * with, and runs the inherited start at most once, through either start or onViewCreated. The host
 * context is held in a MutableContextWrapper whose base is swapped to the first Activity attached,
 * and getActivity reads it back. BridgeHandlers queued in the owner's extraHandlers list are told
 * the outcome once, either onBusinessProcess when business is ready or onFailProcess on failure.
 * The list is then cleared. onPause and onStop are overridden to do nothing.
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

import com.meituan.android.neohybrid.neo.nsr.BridgeHandler;
import com.meituan.android.neohybrid.neo.nsr.NativeRenderCallback;
import com.meituan.android.neohybrid.neo.tunnel.ParamTunnel;
import com.sankuai.meituan.android.knb.KNBWebCompat;

import java.util.ArrayList;

public final class NsrFragment extends DefaultNeoDelegate implements NativeRenderCallback {

    /**
     * Set by whichever of start or onViewCreated runs first, so the second one skips super.start.
     */
    public boolean loaded;

    public NsrFragment(NeoCompatDelegate compatDelegate) {
        super(compatDelegate);
        compatDelegate.addStateListeners(this);
    }

    /**
     * Once true, attachContext returns at once, so the first Activity attached stays the wrapper's
     * base.
     */
    public boolean activityAttached;

    /**
     * 将失败结果分发给剩余的extraHandler，并清空
     *
     * @param code    code
     * @param message message
     */
    @Override
    public final void dispatchFailure(int code, String message) {
        NeoCompatDelegate delegate = owner;
        // Clearing after the loop means handlers told of failure here find no place in a later
        // onBusinessReady, and the reverse holds too.
        for (BridgeHandler handler : (ArrayList<BridgeHandler>) delegate.extraHandlers) {
            handler.onFailProcess(code, message);
        }
        delegate.extraHandlers.clear();
    }

    @Override
    public final void clearCallback() {
        callback = null;
    }

    @Override
    public final Activity getActivity() {
        Activity activity = null;
        Context context = hostContext;
        // When attachContext has only seen non-Activity contexts, the base is the application
        // context, so the check below fails and null is returned.
        if (context instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper) context).getBaseContext();
        }

        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        return activity;
    }

    @Override
    public final void attachContext(Context context) {
        if (activityAttached || context == null) {
            return;
        }

        // The wrapper is built once, around the application context, and later calls only change
        // its base.
        if (hostContext == null) {
            hostContext = new MutableContextWrapper(context.getApplicationContext());
        }

        // Only an Activity completes attachment; setting it as base lets code holding hostContext
        // resolve to the Activity without replacing the wrapper object.
        if (context instanceof Activity) {
            ((MutableContextWrapper) hostContext).setBaseContext(context);
            KNBWebCompat kNBWebCompat = getKNBCompat();
            if (kNBWebCompat != null) {
                kNBWebCompat.setActivity(((Activity) context));
            }
            this.activityAttached = true;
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

        WebView webView = getWebView();
        // Overscroll is forced off on every view creation, but only written when it differs.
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

    @Override
    public final void onBusinessReady(Bundle extras) {
        super.onBusinessReady(extras);
        // The owner is tagged with neo_nsr set to 1 before the queued handlers are notified.
        ParamTunnel.getInstance().putParam(owner, "neo_nsr", "1");
        // 通知并释放extraHandler
        NeoCompatDelegate delegate = owner;
        for (BridgeHandler handler : (ArrayList<BridgeHandler>) delegate.extraHandlers) {
            handler.onBusinessProcess();
        }
        delegate.extraHandlers.clear();
    }

    /**
     * Overridden without calling super, so pausing and stopping run no delegate logic here.
     */
    @Override
    public final void onPause() {}

    @Override
    public final void onStop() {}
}
