/*
 * Base for debug dialogs that take a given theme and stretch to the full screen width.
 */
package com.sankuai.titans.offline.titans.adapter.plugin.debug;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Base of the offline debug dialogs: the given theme, as wide as the screen.
 */
public class OfflineBaseDialog extends Dialog {

    public OfflineBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onStart() {
        // The width is set after super.onStart, each time the dialog shows, because the window
        // exists by then.
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }
}
