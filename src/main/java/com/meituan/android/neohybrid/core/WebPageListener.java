/*
 * Hooks the page-load events of a web client to report values and events for the delegate's owning
 * NeoCompatDelegate. A page start records the current URL and, when the metrics gate allows, the
 * container-init success time and event. A load error produces two reports. Every override calls
 * super first.
 */
package com.meituan.android.neohybrid.core;

import android.graphics.Bitmap;

import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.android.neohybrid.neo.report.NeoReporter;
import com.sankuai.meituan.android.knb.listener.AbsOnWebClientListener;

public final class WebPageListener extends AbsOnWebClientListener {
    public final DefaultNeoDelegate delegate;

    public WebPageListener(DefaultNeoDelegate delegate) {
        this.delegate = delegate;
    }

    @Override // com.sankuai.meituan.android.knb.listener.AbsOnWebClientListener, com.sankuai.meituan.android.knb.listener.OnWebClientListener
    public final void onPageStarted(String url, Bitmap bitmap) {
        super.onPageStarted(url, bitmap);
        NeoReporter.putAllValues(this.delegate.owner, ParamStore.ofEntry("hybrid_current_url", url).asMap());
        // The time and the success event are recorded only when markInitSuccessOnce returns true,
        // so they follow that gate rather than every page start.
        if (this.delegate.metrics.markInitSuccessOnce()) {
            this.delegate.metrics.recordTime("hybrid_init_container_succ");
            com.alipay.sdk.m.j.b_2.h0("b_pay_hybrid_init_container_succ_mv");
        }
    }

    @Override // com.sankuai.meituan.android.knb.listener.AbsOnWebClientListener, com.sankuai.meituan.android.knb.listener.OnWebClientListener
    public final void onReceivedError(int errorCode, String description, String failingUrl) {
        super.onReceivedError(errorCode, description, failingUrl);
        NeoCompatDelegate neoCompatDelegate = this.delegate.owner;
        ParamStore errorParams = ParamStore.ofEntry("code", 1120023);
        errorParams.putValue("description", description);
        // This report uses a fixed code plus the description; the WebView's own errorCode is not
        // part of it.
        NeoReporter.reportEventWithSubCategory(neoCompatDelegate, "b_pay_native_error_mv", "c_pay_7c9fc4b4", null, errorParams.asMap());
        NeoCompatDelegate dispatchDelegate = this.delegate.owner;
        ParamStore dispatchParams = ParamStore.ofEntry("error_code", errorCode);
        dispatchParams.putValue("error_message", description);
        // The second report carries the WebView's errorCode and description under error_code and
        // error_message.
        NeoReporter.reportEvent(dispatchDelegate, "paybiz_dispatch_hybrid_cashier", dispatchParams.asMap());
    }

    @Override // com.sankuai.meituan.android.knb.listener.AbsOnWebClientListener, com.sankuai.meituan.android.knb.listener.OnWebClientListener
    public final void onPageFinished(String url) {
        super.onPageFinished(url);
    }
}
