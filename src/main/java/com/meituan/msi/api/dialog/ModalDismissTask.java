/*
 * Runnable posted by ModalApi.onContainerEvent that re-fits the dialog's width; it reads the field
 * when it runs, so a dialog cleared meanwhile is skipped.
 */
package com.meituan.msi.api.dialog;

import com.meituan.msi.view.ModalDialog;

public final class ModalDismissTask implements Runnable {
    public final ModalApi modalApi;

    public ModalDismissTask(ModalApi modalApi) {
        this.modalApi = modalApi;
    }

    @Override
    public final void run() {
        ModalDialog dialog = modalApi.dialog;
        if (dialog != null) {
            dialog.adjustDialogWidth();
        }
    }
}
