/*
 * A dialog with a fixed theme style that stretches its window to the visible display width and
 * pins it to the bottom, and that logs failures of showing or dismissing instead of throwing.
 */
package com.meituan.msi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.MsiUtils;
import com.meituan.retail.v.android.R;

/**
 * 通用Dialog
 */

public class MsiDialog extends Dialog {
    /**
     * Checked in show, so the dialog only appears over an Activity.
     */
    public Context context;

    public MsiDialog(Context context) {
        super(context, R.style.MSIBackgroundSelectedDialog);
        this.context = context;
    }


    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            MsiLogger.error(MsiUtils.formatException("dialog", e));
        }
    }

    @Override
    public final void show() {

        Window dialogWindow = getWindow();
        if (null != dialogWindow) {
            // Width is the visible frame's right minus left; a frame from 0 to 1080 px gives 1080
            // px.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            ViewGroup dl = (ViewGroup) getWindow().getDecorView();
            Rect rect = new Rect();
            dl.getWindowVisibleDisplayFrame(rect);
            lp.width = rect.right - rect.left;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
        }
        try {
            // A non-Activity or finishing context skips super.show without error, though the
            // window attributes above are already applied.
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MsiLogger.error(MsiUtils.formatException("dialog", e));
        }
    }
}
