package com.meituan.retail.c.android.category.search.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The search pages' confirm dialog: a message with a positive and a negative button.
 */
public class SearchDialogBuilder extends AlertDialog.Builder {

    public SearchDialogBuilder(Context context) {
        super(context);
    }
}
