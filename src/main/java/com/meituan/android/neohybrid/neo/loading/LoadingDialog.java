package com.meituan.android.neohybrid.neo.loading;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The loading dialog of a Neo page: a spinner in a clear window the size of the page's view it
 * covers (the anchor), or of the screen when the anchor is not laid out.
 */
public class LoadingDialog extends Dialog {
    private final View loadingView;

    public LoadingDialog(Activity activity, View anchorView) {
        super(activity);
        FrameLayout content = new FrameLayout(activity);
        content.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView = content;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            boolean laidOut = anchorView != null && anchorView.getWidth() > 0;
            window.setLayout(laidOut ? anchorView.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                    laidOut ? anchorView.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public View getLoadingView() {
        return loadingView;
    }
}
