package com.meituan.msc.modules.page;

import android.content.DialogInterface;

import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * The package loading dialog was cancelled (back pressed): the load goes on in the background and
 * the dialog shows again on the next load.
 */
public final class LoadingCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        MSCLogger.info("LoadingDialogTask", "loading dialog cancelled");
    }
}
