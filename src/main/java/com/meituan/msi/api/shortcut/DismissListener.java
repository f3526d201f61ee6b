/*
 * Button listener whose only action is closing the dialog it is handed, through
 * MessageDialog.dismiss.
 */
package com.meituan.msi.api.shortcut;

public final class DismissListener implements MessageDialog.DialogButtonListener {
    public final void dismissDialog(MessageDialog dialog) {
        dialog.dismiss();
    }
}
