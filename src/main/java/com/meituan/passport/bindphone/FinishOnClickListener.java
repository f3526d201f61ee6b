/*
 * Finishes the given activity on any dialog click, whatever the button or index.
 */
package com.meituan.passport.bindphone;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public FinishOnClickListener(Activity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dlg, int i) {
        activity.finish();
    }
}
