/*
 * Sets up each debug dialog's window in two steps. The title feature is dropped in the
 * constructor, before any content view exists. The width is widened in onStart, once the window is
 * about to be shown.
 */
package com.sankuai.meituan.android.knb.debug;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Base of the web page's debug dialogs: no title, as wide as the screen.
 */
public class DebugBaseDialog extends Dialog {

    public DebugBaseDialog(@NonNull Context context) {
        super(context);
        // A window feature must be requested before content is added, so this runs before any
        // subclass's onCreate calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Only the width is changed; the height stays as the window's attributes had it.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }
}
