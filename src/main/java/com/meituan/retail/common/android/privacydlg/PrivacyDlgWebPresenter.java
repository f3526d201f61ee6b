/*
 * Hosts the privacy policy web page inside PrivacyDlgParentActivity. initPage sets the layout,
 * makes the status bar transparent, adds the translucent-navigation flag, and adds a
 * TitansFragment whose "url" extra is configured by WebContainerAdapter. The adapter supplies the
 * scheme and URL parameter name, hides the title bar, and provides a plugin wrapping
 * WebPageLifeCycleListener. On page finish or any kind of load error, that listener calls
 * hideLoadingAndClearFlags, which hides the loading container and removes the flag initPage added.
 * handleBackPressed applies a press-twice-to-exit rule with a 2000 ms window.
 */
package com.meituan.retail.common.android.privacydlg;

import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.core.android.widget.ImmersiveUtils;
import com.meituan.retail.core.android.widget.ToastUtils2;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.titans.base.TitansFragment;
import com.sankuai.titans.protocol.context.ITitansWebPageContext;
import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter;
import com.sankuai.titans.protocol.services.IContainerAdapter;
import com.sankuai.titans.protocol.utils.SslErrorHandler;
import com.sankuai.titans.protocol.utils.WebResourceError;

/**
 * 隐私政策H5页面的展示逻辑，使用TitansFragment加载页面
 */

public final class PrivacyDlgWebPresenter {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The hosting activity, which initPage configures and whose window the inner listener's
     * hideLoadingAndClearFlags updates.
     */
    public PrivacyDlgParentActivity activity;

    /**
     * Elapsed-realtime value of the last back press that showed the exit hint; it starts at 0.
     */
    public long lastBackPressTime;
    /**
     * Passed to the fragment under the "url" key, which must match
     * WebContainerAdapter.h5UrlParameterName.
     */
    public String url;

    public PrivacyDlgWebPresenter(PrivacyDlgParentActivity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, 7890845)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, 7890845);
            return;
        }

        url = "https://store.example/ssr/policy/home/index.html";
        this.activity = activity;
    }

    /**
     * Does nothing when there is no activity or the current layout has no loading_container view.
     */
    public void hideLoading() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 11072414)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 11072414);
            return;
        }

        if (activity == null) {
            return;
        }

        View loadingParent = activity.findViewById(R.id.loading_container);
        if (loadingParent != null) {
            loadingParent.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the press is consumed and false when the caller should let it exit.
     * Example: a press at 10000 ms is 10000 ms after 0, so it shows the hint, stores 10000 and
     * returns true; a press at 11500 is 1500 ms later, under 2000, so it returns false. The false
     * path does not update the time, so a third quick press also returns false.
     */
    public boolean handleBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 16439305)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 16439305);
        }

        long curTime = SystemClock.elapsedRealtime();
        if (curTime - lastBackPressTime < 2000) {
            LogUtils3.logInfo(PrivacyDlgHelper.FLAG_WEBVIEW, "onBackPressed 退出应用 ");
            return false;
        } else {
            ToastUtils2.showToastRes(R.string.maicai_home_app_exit_by_quick_double_click_hint);
            lastBackPressTime = curTime;
            return true;
        }
    }


    /**
     * setContentView must come before the fragment is added, because the fragment goes into the
     * R.id.main container from that layout.
     */
    public void initPage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6830852)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6830852);
            return;
        }

        LogUtils3.logInfo(PrivacyDlgHelper.FLAG_WEBVIEW, "onCreate");

        activity.setContentView(R.layout.privacy_activity);

        if (activity != null) {
            ImmersiveUtils.setTransparentStatusBar(activity);
            ImmersiveUtils.resetStatusBar(activity);
            ImmersiveUtils.setStatusBarColor(activity, Color.TRANSPARENT);
        }

        // The translucent navigation flag stays on only while the page loads;
        // hideLoadingAndClearFlags clears it once the page finishes or fails.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // The key "url" is the name the adapter reports through h5UrlParameterName, which the
        // fragment uses to find the page address.
        Bundle extras = new Bundle();
        extras.putString("url", url);


        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Exceptions from creating or committing the fragment are logged through logWebViewFailure
        // and swallowed, leaving the activity showing only its layout.
        try {
            ft.add(R.id.main,
                    TitansFragment.newInstance(extras, new WebContainerAdapter(activity)),
                    "WebViewFragment");
            ft.commit();
        } catch (Exception e) {
            LogUtils3.logWebViewFailure(e);
        }
    }


    /**
     * Inner class, so each instance keeps a reference to its presenter; it supplies the
     * TitansFragment's container settings.
     */
    public final class WebContainerAdapter extends IContainerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public Context context;

        public WebContainerAdapter(Context context) {
            if (PatchProxy.isSupport(new Object[]{PrivacyDlgWebPresenter.this, context}, this, changeQuickRedirect, 13769326)) {
                PatchProxy.accessDispatch(new Object[]{PrivacyDlgWebPresenter.this, context}, this, changeQuickRedirect, 13769326);
                return;
            }
            this.context = context;
        }

        @Override
        public String scheme() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6233318)) {
                return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6233318);
            }
            return PrivacyDlgHelper.FLAG_WEBVIEW;
        }

        /**
         * Must match the key initPage puts in the fragment extras.
         */
        @Override
        public String h5UrlParameterName() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5896740)) {
                return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5896740);
            }
            return "url";
        }

        /**
         * The page shows without a title bar.
         */
        @Override
        public boolean showTitleBar() {
            return false;
        }

        /**
         * Each call builds a new plugin and a new lifecycle listener, both tied to this adapter's
         * context.
         */
        @Override
        public ITitansPlugin getBusinessPlugin() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 13320616)) {
                return (ITitansPlugin) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 13320616);
            }
            return new PrivacyWebTitansPlugin(new WebPageLifeCycleListener(context));
        }
    }

    /**
     * Inner class whose callbacks reach the presenter's activity through hideLoadingAndClearFlags.
     */
    public final class WebPageLifeCycleListener extends WebPageLifeCycleAdapter {

        public Context context;
        public static ChangeQuickRedirect changeQuickRedirect;


        public WebPageLifeCycleListener(Context context) {
            if (PatchProxy.isSupport(new Object[]{PrivacyDlgWebPresenter.this, context}, this, changeQuickRedirect, 9756075)) {
                PatchProxy.accessDispatch(new Object[]{PrivacyDlgWebPresenter.this, context}, this, changeQuickRedirect, 9756075);
                return;
            }
            this.context = context;
        }

        /**
         * Logs the finish and hides the loading UI before delegating to the base adapter.
         */
        @Override
        public void onWebPageFinish(ITitansWebPageContext titansContext) {
            if (PatchProxy.isSupport(new Object[]{titansContext}, this, changeQuickRedirect, 11944802)) {
                PatchProxy.accessDispatch(new Object[]{titansContext}, this, changeQuickRedirect, 11944802);
                return;
            }

            LogUtils3.logInfo(PrivacyDlgHelper.FLAG_WEBVIEW, "onWebPageFinish");
            hideLoadingAndClearFlags();
            super.onWebPageFinish(titansContext);
        }

        /**
         * HTTP errors also end the loading state, so the spinner and translucent flag do not
         * remain after a failed load.
         */
        @Override
        public void onWebReceivedHttpError(ITitansWebPageContext titansContext, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (PatchProxy.isSupport(new Object[]{titansContext, request, errorResponse}, this, changeQuickRedirect, 965224)) {
                PatchProxy.accessDispatch(new Object[]{titansContext, request, errorResponse}, this, changeQuickRedirect, 965224);
                return;
            }

            hideLoadingAndClearFlags();
            super.onWebReceivedHttpError(titansContext, request, errorResponse);
        }

        /**
         * This overload takes a request and a WebResourceError; the one below takes a failing URL
         * and an error code. Both end the loading state.
         */
        @Override
        public void onWebReceivedError(ITitansWebPageContext titansContext, WebResourceRequest request, WebResourceError error) {
            if (PatchProxy.isSupport(new Object[]{titansContext, request, error}, this, changeQuickRedirect, 12696735)) {
                PatchProxy.accessDispatch(new Object[]{titansContext, request, error}, this, changeQuickRedirect, 12696735);
                return;
            }

            LogUtils3.logInfo(PrivacyDlgHelper.FLAG_WEBVIEW, "onWebReceivedError");
            hideLoadingAndClearFlags();
            super.onWebReceivedError(titansContext, request, error);
        }

        @Override
        public void onWebReceivedError(ITitansWebPageContext titansContext, String failingUrl, int errorCode, String description) {
            if (PatchProxy.isSupport(new Object[]{titansContext, failingUrl, errorCode, description}, this, changeQuickRedirect, 338192)) {
                PatchProxy.accessDispatch(new Object[]{titansContext, failingUrl, errorCode, description}, this, changeQuickRedirect, 338192);
                return;
            }
            hideLoadingAndClearFlags();
            super.onWebReceivedError(titansContext, failingUrl, errorCode, description);
        }


        /**
         * Hides the loading UI, but the result for the SSL error is whatever the base adapter
         * returns.
         */
        @Override
        public boolean onWebReceivedSslError(ITitansWebPageContext titansContext, SslErrorHandler handler, SslError error) {
            if (PatchProxy.isSupport(new Object[]{titansContext, handler, error}, this, changeQuickRedirect, 2723874)) {
                return (boolean) PatchProxy.accessDispatch(new Object[]{titansContext, handler, error}, this, changeQuickRedirect, 2723874);
            }
            hideLoadingAndClearFlags();
            return super.onWebReceivedSslError(titansContext, handler, error);
        }


        /**
         * Safe to call repeatedly, for example on an error followed by a finish: the view is
         * hidden only while shown, and clearing an absent window flag has no effect. The view is
         * looked up only when the context is a FragmentActivity, but the flag is always cleared on
         * the outer activity.
         */
        public void hideLoadingAndClearFlags() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 12365280)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 12365280);
                return;
            }

            if (context instanceof FragmentActivity) {
                View loadingParent = ((FragmentActivity) context).findViewById(R.id.loading_container);
                if (loadingParent != null && loadingParent.isShown()) {
                    loadingParent.setVisibility(View.GONE);
                }
            }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }


    }

}
