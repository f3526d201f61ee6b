package com.meituan.android.paybase.common.activity;

import java.util.HashMap;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.paybase.activity.BaseActivity;
import com.meituan.android.paybase.common.progress.ProgressType;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.payrouter.callback.RouterCallback;

import java.io.Serializable;
import java.util.Map;

/**
 * Base of the pay pages: a waiting spinner while a pay request runs, the page's ids for analytics
 * and routing, and the answer of a page the pay router opened for it (RouterCallback), which it
 * hands back to its own caller as the activity result.
 */
public abstract class PayBaseActivity extends BaseActivity implements RouterCallback {

    /**
     * Which pay process a page waits for.
     */
    public enum ProcessType {
        CASHIER,
        COMMON_PAY,
        HELLO_PAY
    }

    private ProgressDialog progressDialog;
    private boolean progressEnabled = true;
    public boolean activityDestroyed;

    @Override
    protected void onDestroy() {
        activityDestroyed = true;
        hideProgress();
        super.onDestroy();
    }

    public boolean isActivityDestroyed() {
        return activityDestroyed || isDestroyed();
    }

    private com.meituan.android.paybase.widgets.status.StatusView statusView;

    /** Covers the page with the load-failed state; its retry button tells the listener. */
    public void showErrorView(com.meituan.android.paybase.widgets.status.StatusView.RetryListener listener) {
        showContentView();
        statusView = new com.meituan.android.paybase.widgets.status.StatusView(this, () -> {
            showContentView();
            if (listener != null) {
                listener.onRetry();
            }
        });
        addContentView(statusView, new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the page's own content again. */
    public void showContentView() {
        hideErrorView();
    }

    /** Takes the load-failed state away. */
    public void hideErrorView() {
        if (statusView != null && statusView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) statusView.getParent()).removeView(statusView);
        }
        statusView = null;
    }

    /** Whether the page checks that it is the top page before it shows a dialog; pages may turn it off. */
    public boolean isTopActivityCheckEnabled() {
        return true;
    }

    public boolean isActivityAlive() {
        return !isFinishing() && !isActivityDestroyed();
    }

    /** Whether that page is still there: neither finishing nor destroyed. */
    public boolean isActivityAlive(android.app.Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * The id the pay router gave this page when it started it.
     */
    public String getUniqueId() {
        return RouterActivityProxy.getUniqueId(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getCid() != null) {
            com.meituan.android.paybase.common.analyse.AnalyseUtils.logPageView(getCid(), getPageProperties());
        }
    }

    /** The page's analytics page id (cid); null: the page reports no page view of its own. */
    public String getCid() {
        return null;
    }

    /** The values the page's page view carries. */
    public HashMap<String, Object> getPageParams() {
        return new HashMap<>();
    }

    /** The page view's values: the page's params, to which a page may add its own. */
    public HashMap<String, Object> getPageProperties() {
        return getPageParams();
    }

    /** The page's name in its reports. */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** The page's bar (the action bar), or null when its theme has none. */
    public androidx.appcompat.app.ActionBar getToolbar() {
        return getSupportActionBar();
    }

    /**
     * The analytics key of this page.
     */
    public String getPageKey() {
        return AppUtil.generatePageInfoKey(this);
    }

    /**
     * While disabled, the page shows no spinner (a fragment draws its own).
     */
    public void setProgressEnabled(boolean enabled) {
        progressEnabled = enabled;
        if (!enabled) {
            hideProgress();
        }
    }

    public void showProgress() {
        showProgress(true, ProcessType.COMMON_PAY, null);
    }

    public void showProgress(ProgressType type) {
        showProgress();
    }

    /**
     * Shows the spinner, with the text when given; cancelable lets back close it.
     */
    public void showProgress(boolean cancelable, ProcessType type, String text) {
        if (!progressEnabled || !isActivityAlive()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(TextUtils.isEmpty(text) ? null : text);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Shows the waiting spinner of a pay request; the link names the animation's art, which this
     * build does not fetch.
     */
    public void showLoading(String loadingUrl) {
        showProgress();
    }

    /** The page's progress dialog, or null while none was shown. */
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /** The dialog the page is showing of its own: its progress, or null. */
    public android.app.Dialog getCurrentDialog() {
        return progressDialog != null && progressDialog.isShowing() ? progressDialog : null;
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The routed page answered: its result code and data become this page's result.
     */
    @Override
    public void onResult(RouterResult2 result) {
        if (result == null) {
            return;
        }
        Intent data = result.intent != null ? new Intent(result.intent) : new Intent();
        if (result.extras != null) {
            for (Map.Entry<String, Serializable> e : result.extras.entrySet()) {
                data.putExtra(e.getKey(), e.getValue());
            }
        }
        setResult(result.resultCode, data);
    }

    /**
     * The router handed the route to the page it loads; the answer comes later through onResult.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onFailure(String key, int code, String msg) {
        Intent data = new Intent();
        data.putExtra("code", code);
        data.putExtra("message", msg);
        setResult(RESULT_CANCELED, data);
    }
}
