/*
 * Adapts a KNB web container to the WebCompat interface: init creates the KNB instance once and
 * hooks its page events, and the other lifecycle, result and navigation calls are forwarded to it.
 * Page events go to an optional fingerprint callback, and page finish or error also posts a result
 * map on NeoEventBus under OpenPage.TAG plus the container's intent URL, the key an OpenPage
 * caller subscribes to. Each method that touches mWebCompat needs init to have run first.
 */
package com.meituan.android.neohybrid.kernel.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.titans.ui.TitansUIManager;
import com.meituan.android.common.fingerprint.OcrArgsCallback;
import com.meituan.android.neohybrid.framework.context.NeoContextImpl;
import com.meituan.android.neohybrid.framework.eventbus.NeoEventBus;
import com.meituan.android.neohybrid.kernel.webview.bridge.OpenPage;
import com.meituan.android.neohybrid.kernel.webview.config.KNBConfig;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.kernel.WebCompat;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.android.knb.KNBWebCompactFactory;
import com.sankuai.meituan.android.knb.KNBWebCompat;
import com.sankuai.meituan.android.knb.listener.AbsOnWebClientListener;

import java.util.HashMap;

public class KNBWebCompatImpl implements WebCompat {
    /**
     * Created in init and null until then, so forwarding calls made before init throw.
     */
    public KNBWebCompat mWebCompat;

    /**
     * Set through setFingerprint and may be null, so each use is guarded.
     */
    public OcrArgsCallback listener;
    public NeoContext containerContext;

    /**
     * The view from the last createView call, returned by getView; null before createView runs.
     */
    public View view;

    @Override
    public final void init(@NonNull final NeoContext context, @Nullable final Bundle savedInstanceState) {
        // The context is stored even on a repeat call, so a second init changes the context
        // onPageFinished reads while keeping the existing KNB instance and its listener.
        containerContext = context;
        if (mWebCompat != null) {
            return;
        }
        mWebCompat = KNBWebCompactFactory.getKNBCompact(0);
        // A null saved state is replaced by an empty Bundle, so onCreate always gets one.
        mWebCompat.onCreate(((NeoContextImpl) context).getContext(),
                savedInstanceState != null ? savedInstanceState : new Bundle());

        mWebCompat.setOnWebViewClientListener(new AbsOnWebClientListener() {

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                // Each page start calls finishFlow on the fingerprint callback when one is set.
                if (listener != null) {
                    listener.finishFlow();
                }
            }

            @Override
            public void onPageFinished(String url) {
                // A page whose URL, without query and fragment, is in the knb plugin's ignore_urls
                // gets neither the callback nor the success event; with no knb config every page
                // goes through.
                KNBConfig urlConfig = (KNBConfig)containerContext.getNeoContainer().getPluginConfig("knb");
                if (urlConfig != null && urlConfig.isIgnoreUrls(url)) {
                    return;
                }

                if (listener != null) {
                    listener.notifyError(url);
                }

                HashMap<String, Object> data = new HashMap<>();
                data.put("code", 200);
                data.put("status", "success");
                data.put("message", "success");
                // The key uses the URL this container was opened with, not the url argument: with
                // TAG "neohybrid.openPage" and intent URL "u", the key is "neohybrid.openPageu".
                NeoEventBus.post(OpenPage.TAG + context.getNeoContainer().getIntentData().getUrl(), data);
            }

            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.notifyResult(errorCode, description);
                }
                HashMap<String, Object> data = new HashMap<>();
                // Failures report code -2 with the error description as the message, under the
                // same key as the success event, and are not filtered by ignore_urls.
                data.put("code", -2);
                data.put("status", "fail");
                data.put("message", description);
                NeoEventBus.post(OpenPage.TAG + context.getNeoContainer().getIntentData().getUrl(), data);
            }
        });

    }

    @Override
    public final void onRestore(Bundle state) {
        // After restoring activity state, a TitansUIManager is installed whose back and custom
        // back buttons share one icon and whose close button uses the black close icon.
        mWebCompat.onActivityCreated(state);
        KNBWebCompat.WebSettings webSettings = mWebCompat.getWebSettings();
        TitansUIManager defaultHandler = new TitansUIManager();
        defaultHandler.setBackIconId(R.drawable.neo_web_ic_home_as_up_indicator);
        defaultHandler.setCustomBackIconId(R.drawable.neo_web_ic_home_as_up_indicator);
        defaultHandler.setCloseIconId(R.drawable.neo_web_close_black);
        webSettings.setUIManager(defaultHandler);
    }

    @Override
    public final View createView(@NonNull final LayoutInflater inflater, final ViewGroup container) {
        // Needs init to have run; the returned view is kept for getView.
        view = mWebCompat.onCreateView(inflater, container);
        return view;
    }

    @Override
    public final View getView() {
        return view;
    }

    @Override
    public final void loadUrl(final String url) {
        mWebCompat.getWebHandler().loadUrl(url);
    }

    @Override
    public final String getUserAgent() {
        return mWebCompat.getWebView().getSettings().getUserAgentString();
    }

    @Override
    public final void getKernel() {

    }

    @Override
    public final void setFingerprint(final OcrArgsCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        mWebCompat.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        mWebCompat.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        mWebCompat.onDestroy();
    }

    @Override
    public final void onPause() {
        mWebCompat.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode,
        @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        mWebCompat.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        mWebCompat.onResume();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        mWebCompat.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        mWebCompat.onStart();
    }

    @Override
    public final void onStop() {
        mWebCompat.onStop();
    }

}
