package com.meituan.retail.c.android.widget.statuslayout;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.network.NetworkResponse;

/**
 * The status frame (content, loading, empty, failed) under the name the category pages give it;
 * the work is com.meituan.retail.android.widget.statuslayout's.
 */
public class StatusFrameLayout extends com.meituan.retail.android.widget.statuslayout.StatusFrameLayout {

    public StatusFrameLayout(Context context) {
        super(context);
    }

    public StatusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The failed layout, its retry button calling the config's retry listener. */
    @SuppressWarnings("deprecation")
    public void showError() {
        showRetryError();
    }

    /** The failed layout for an answer that failed: its message, or the net error by its code. */
    public void showError(ApiResponse<?> response) {
        showResponseError(new NetworkResponse<>(response.status, response.getMessage(), response.error));
    }

    /** The failed layout for a request that failed: its message, or the net error by its code. */
    public void showError(NetworkResponse<?> error) {
        showResponseError(error);
    }

    public void showNetError() {
        showNetworkError();
    }

    public void showNoNetwork() {
        showNetworkError();
    }

    /** The content, once its data is in. */
    public void showData() {
        showContent();
    }

    /** Loading over the content. */
    public void showProgress() {
        showLoading();
    }

    /** The loading view goes, the content stays. */
    public void hideLoading() {
        showContent();
    }

    /** The failed layout with its retry view. */
    public void showRetry() {
        showError();
    }

    /** The failed layout for a request's failed answer. */
    public void setNetworkCallback(ApiResponse<?> response) {
        showError(response);
    }

    /** The status views go, the content shows. */
    public void hideStatus() {
        showContent();
    }
}
