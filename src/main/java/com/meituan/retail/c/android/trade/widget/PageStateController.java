package com.meituan.retail.c.android.trade.widget;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.c.android.trade.R;

/**
 * The states of a page's content: a loading dialog while it loads, and over its content area
 * (page_state_container in the page's view) the error view while the error code isn't 0, else
 * the empty view while it has nothing. Subclasses fill each view as it is shown.
 */
public class PageStateController {
    private final View pageView;
    private Dialog loadingDialog;
    private View stateView;
    private boolean empty;
    private int errorCode;

    public PageStateController(View pageView) {
        this.pageView = pageView;
    }

    public void setLoading(boolean loading) {
        if (loading) {
            if (loadingDialog == null) {
                loadingDialog = new Dialog(pageView.getContext());
                loadingDialog.setContentView(R.layout.trade_dialog_page_loading);
            }
            onBindLoadingDialog(loadingDialog);
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
        updateState();
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        updateState();
    }

    public void onBindErrorView(View errorView, int errorCode) {
    }

    public void onBindEmptyView(View emptyView) {
    }

    public void onBindLoadingDialog(Dialog dialog) {
    }

    private void updateState() {
        ViewGroup container = pageView.findViewById(R.id.page_state_container);
        if (stateView != null) {
            container.removeView(stateView);
            stateView = null;
        }
        if (errorCode != 0) {
            stateView = LayoutInflater.from(pageView.getContext()).inflate(R.layout.trade_view_page_error, container, false);
            container.addView(stateView);
            onBindErrorView(stateView, errorCode);
        } else if (empty) {
            stateView = LayoutInflater.from(pageView.getContext()).inflate(R.layout.trade_view_page_empty, container, false);
            container.addView(stateView);
            onBindEmptyView(stateView);
        }
    }
}
