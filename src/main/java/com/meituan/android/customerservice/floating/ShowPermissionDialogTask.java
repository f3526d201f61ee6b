/*
 * Opens FloatingDialogActivity with the permission dialog text from resources as its "message"
 * extra.
 */
package com.meituan.android.customerservice.floating;

import android.content.Intent;

import com.meituan.android.customerservice.kit.floating.FloatingDialogActivity;
import com.meituan.retail.v.android.R;

public final class ShowPermissionDialogTask implements Runnable {
    public final FloatingWindowManager owner;

    public ShowPermissionDialogTask(final FloatingWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final Intent intent = new Intent(this.owner.context, FloatingDialogActivity.class);
        intent.putExtra("message", this.owner.context.getString(R.string.cs_floating_permisson_dialog_content));
        // Starting an activity from a non-Activity context, such as an application context,
        // requires this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.owner.context.startActivity(intent);
    }
}
