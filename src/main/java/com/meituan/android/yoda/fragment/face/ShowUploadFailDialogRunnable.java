/*
 * Shows the upload-failure dialog. It resets the fragment's state and closes any dialog already
 * showing. It then rebuilds the shared dialogBuilder in CONFIRM mode with the failure message, no
 * title, a retry button wired to RetryClickListener and a cancel button wired to
 * DialogCancelClickListener. Both listeners hold this runnable to reach the fragment.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.view.CommonDialog;
import com.meituan.retail.v.android.R;

public final class ShowUploadFailDialogRunnable implements Runnable {
    public final FaceSubFragment2 fragment;

    public ShowUploadFailDialogRunnable(FaceSubFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        FaceSubFragment2 fragment = this.fragment;
        int i = FaceSubFragment2.staticState;
        fragment.resetState();
        CommonDialog.Builder builder = fragment.dialogBuilder;
        // With no builder, only resetState takes effect.
        if (builder == null) {
            return;
        }
        if (builder.isShowing()) {
            fragment.dialogBuilder.dismiss();
        }
        CommonDialog.Builder dialog = fragment.dialogBuilder;
        dialog.init(fragment.getContext(), CommonDialog.MODE.CONFIRM);
        dialog.setMessage(YodaUtils.getString(R.string.yoda_face_verify_image_upload_fail_message));
        // GONE, so the title takes no space.
        dialog.setTitleVisibility(View.GONE);
        dialog.setPositiveButton(YodaUtils.getString(R.string.yoda_face_verify_retry), new RetryClickListener(this));
        dialog.setNegativeButton(fragment.cancelText, new DialogCancelClickListener(this));
        dialog.setTitle(null);
        dialog.show();
    }
}
