/*
 * Caps a dialog's content container at three quarters of the display height once it has been laid
 * out, and shows or hides a footer and bottom list padding depending on whether the cap was
 * applied. The listener unregisters itself first, so it acts on a single layout pass.
 */
package com.meituan.android.pay.dialogfragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meituan.android.risk.mapi.monitor.report.ReportHelper;

/**
 * Description : 限制弹框最大高度为屏幕高度的 3/4
 */
public final class DialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PayExitDialog dialog;
    public final LinearLayout container;
    public final View footer;
    public final ListView listView;

    @Override
    public final void onGlobalLayout() {
        LinearLayout linearLayout = this.container;
        // Removed before resizing, because setLayoutParams triggers a new layout that would
        // otherwise call this listener again.
        linearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // For example, a 1920 px display gives a limit of 1440; fractional pixels are truncated by
        // the int cast.
        int height = (int) (((WindowManager) this.dialog.getContext().getSystemService("window")).getDefaultDisplay().getHeight() * 0.75d);
        if (linearLayout.getHeight() > height) {
            // The container's parent must use FrameLayout params, or this cast throws.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.height = height;
            linearLayout.setLayoutParams(layoutParams);
            this.footer.setVisibility(View.VISIBLE);
            this.listView.setPadding(0, 0, 0, ReportHelper.dpToPx(this.dialog.getContext(), 30.0f));
            return;
        }
        // Content fits, so the footer is hidden and the padding is reset to zero, undoing any
        // earlier capped state.
        this.footer.setVisibility(View.GONE);
        this.listView.setPadding(0, 0, 0, ReportHelper.dpToPx(this.dialog.getContext(), 0.0f));
    }

    public DialogLayoutListener(PayExitDialog payExitDialog, LinearLayout linearLayout, View view, ListView listView) {
        this.dialog = payExitDialog;
        this.container = linearLayout;
        this.footer = view;
        this.listView = listView;
    }
}
