/*
 * Dismisses the dialog from its cancel button; nothing typed is stored or cleared.
 */
package com.dianping.shield.debug.whiteboard;

import android.content.DialogInterface;

/** Closes the add-keys dialog unchanged. */
public class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
