/*
 * Handles the camera permission result for the scan activity. A positive result records the grant
 * time, clears permissionPending, opens the camera and reports how long the request took. Any
 * other result asks the permission guard for its check result and then either finishes the
 * activity or shows a dialog. The dialog's positive button opens the app's system settings page,
 * while its negative button and cancelling both finish the activity.
 */
package com.meituan.android.edfu.mbar.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.edfu.mbar.util.MbarLogger;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.retail.v.android.R;

public final class PermissionResultListener implements com.meituan.android.privacy.interfaces.PermissionResultListener {
    public final QRScanActivity activity;

    @Override
    public final void onResult(String permission, int result) {
        boolean notBlocked = false;
        // Any result above zero is treated as granted; zero and negative results fall through to
        // the denial path.
        if (result > 0) {
            MbarLogger.getInstance().getTracker().setPermissionGrantedTime(System.currentTimeMillis());
            this.activity.permissionPending = false;
            this.activity.cameraView.openCamera();
            // The duration is measured from the activity's permissionRequestTime, so that field
            // must be set before the permission is requested.
            MbarLogger.getInstance().reportDuration("mbar_camera_permission", System.currentTimeMillis() - this.activity.permissionRequestTime);
            return;
        }
        // notBlocked ends true for any guard result other than -4.
        if (Privacy.createPermissionGuard().checkPermission(this.activity, "Camera", "cv-test") != -4) {
            notBlocked = true;
        }
        // When permissionPrompted is true, the activity always finishes. When it is false, a guard
        // result other than -4 makes the two flags differ and also finishes. The dialog is
        // therefore reached only when permissionPrompted is false and the guard returned -4.
        if (this.activity.permissionPrompted || this.activity.permissionPrompted != notBlocked) {
            this.activity.finish();
        } else if (!notBlocked) {
            new AlertDialog.Builder(this.activity).setMessage(R.string.mbar_camera_permission_desc).setPositiveButton(R.string.mbar_camera_permission_ok, new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public final void onClick(DialogInterface dialogInterface, int which) {
                    PermissionResultListener.this.activity.permissionPending = false;
                    // Opens this app's details screen in system settings, addressed by a package:
                    // URI built from the activity's package name; the activity is not finished on
                    // this path.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + PermissionResultListener.this.activity.getPackageName()));
                    PermissionResultListener.this.activity.startActivity(intent);
                }
            }).setNegativeButton(R.string.mbar_camera_permission_cancel, new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public final void onClick(DialogInterface dialogInterface, int which) {
                    PermissionResultListener.this.activity.finish();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                // Dismissing the dialog without a button also finishes, so the positive button is
                // the only dialog exit that keeps the activity open.
                @Override // android.content.DialogInterface.OnCancelListener
                public final void onCancel(DialogInterface dialogInterface) {
                    PermissionResultListener.this.activity.finish();
                }
            }).show();
        }
    }

    public PermissionResultListener(QRScanActivity qRScanActivity) {
        this.activity = qRScanActivity;
    }
}
