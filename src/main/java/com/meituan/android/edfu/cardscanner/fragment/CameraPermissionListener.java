/*
 * Handles the result of the camera permission request started by CameraFragment.onResume. A grant
 * starts the camera. A refusal either finishes the activity or shows a dialog that offers the
 * app-details settings screen.
 */
package com.meituan.android.edfu.cardscanner.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PermissionResultListener;
import com.meituan.retail.v.android.R;

public final class CameraPermissionListener implements PermissionResultListener {
    /**
     * True when the check made before the request did not return -4.
     */
    public final boolean retryable;
    public final CameraFragment fragment;
    public CameraPermissionListener(CameraFragment cameraFragment, boolean retryable) {
        this.fragment   = cameraFragment;
        this.retryable = retryable;
    }

    @Override
    public final void onResult(String permission, int grantResult) {
        // A positive result clears the fragment's pending flag and starts the camera at once.
        if (grantResult > 0) {
            CameraFragment cameraFragment = this.fragment;
            cameraFragment.permissionRequested = false;
            cameraFragment.cameraView.start();
            return;
        }
        boolean granted = Privacy.createPermissionGuard().checkPermission(this.fragment.getContext(), "Camera", "jcyf-1678aea0c600d696") != -4;
        // When retryable is true this always finishes. When it is false, it finishes only if the
        // recheck is not -4. So the dialog branch runs only when both checks returned -4.
        if (this.retryable || this.retryable != granted) {
            CameraFragment.finishIfAttached(this.fragment);
        } else if (!granted) {
            // 弹出提示框, 引导用户去设置页打开权限
            new AlertDialog.Builder(this.fragment.getContext())
                    .setMessage(R.string.request_camera_permission_desc)
                    .setPositiveButton(R.string.request_camera_permission_ok, (DialogInterface.OnClickListener) (dialog, which) -> {
                        // Clearing the flag lets the next onResume, after returning from settings,
                        // check the permission again.
                        CameraFragment cameraFragment = CameraPermissionListener.this.fragment;
                        cameraFragment.permissionRequested = false;
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:" + CameraPermissionListener.this.fragment.activity.getPackageName()));
                        CameraPermissionListener.this.fragment.startActivity(intent);
                    })
                    .setNegativeButton(R.string.request_camera_permission_cancel,
                            (DialogInterface.OnClickListener) (dialog, which) -> {
                                // Declining or cancelling the dialog reports error 1004 before
                                // finishing the activity.
                                CardScanManager.getInstance().notifyError(1004, ErrorMessages.getMessage(1004));
                                CameraFragment.finishIfAttached(CameraPermissionListener.this.fragment);
                            })
                    .setOnCancelListener(
                            (DialogInterface.OnCancelListener) dialog -> {
                                CardScanManager.getInstance().notifyError(1004, ErrorMessages.getMessage(1004));
                                CameraFragment.finishIfAttached(CameraPermissionListener.this.fragment);
                            })
                    .show();
        }
    }
}
