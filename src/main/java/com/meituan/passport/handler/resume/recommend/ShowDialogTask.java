/*
 * A Runnable that shows a ConfirmDialog under the fixed tag "tryLoginDialog" through the
 * activity's support FragmentManager, then reports the dialog name. BindNewPhoneResumeHandler
 * posts it to the main thread.
 */
package com.meituan.passport.handler.resume.recommend;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.dialogs.ConfirmDialog;
import com.brirotix.impl.PassportUtils;

public final class ShowDialogTask implements Runnable {

    public final ConfirmDialog dialog;
    public final FragmentActivity activity;
    public final String tag;

    public ShowDialogTask(ConfirmDialog confirmDialog, FragmentActivity fragmentActivity, String dialogName) {
        this.dialog = confirmDialog;
        this.activity = fragmentActivity;
        this.tag = dialogName;
    }

    @Override
    public final void run() {
        this.dialog.showDialog(this.activity.getSupportFragmentManager(), "tryLoginDialog");
        PassportUtils.reportRecommendDialogShow(this.tag);
    }
}
