package com.sankuai.titans.base.debug;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.android.knb.debug.DebugBaseDialog;

/**
 * Base of the titans container's debug dialogs: the web debug dialog's (no title, screen wide).
 */
public class TitansDebugBaseDialog extends DebugBaseDialog {

    public TitansDebugBaseDialog(@NonNull Context context) {
        super(context);
    }
}
