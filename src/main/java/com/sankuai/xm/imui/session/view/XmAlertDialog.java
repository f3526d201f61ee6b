package com.sankuai.xm.imui.session.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The IM kit's alert dialog, built in the given theme.
 */
public final class XmAlertDialog {

    private XmAlertDialog() {
    }

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
