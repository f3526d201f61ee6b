/*
 * Static wrappers over ContextCompat and ActivityCompat that check, explain and request runtime
 * permissions, plus a dialog that leads the user to the app's system settings page. Results of a
 * request come back to the activity's onRequestPermissionsResult, where isGranted reads each
 * entry.
 */
package com.meituan.android.paybase.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.dialog.BasePayDialog;

/** Runtime permissions of pay pages, and the way to the app's settings once a request is refused. */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false both before the first request and after the user chose not to be asked again,
     * so this alone can't tell those two cases apart.
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Asynchronous: the outcome arrives later under requestCode, not as a return value.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean isGranted(int grantResult) {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Explains why the permission is needed; confirming opens the app's settings page for a result
     * under requestCode, cancelling runs onCancel.
     */
    public static void showPermissionSettingDialog(Activity activity, String message, int requestCode, Runnable onCancel) {
        // Settings opens through startActivityForResult, so onActivityResult gets requestCode when
        // the user comes back; no grant is reported, so hasPermission must be asked again.
        new BasePayDialog.Builder(activity)
                .setMessage(message)
                .setPrimaryButton(activity.getString(R.string.paybase__confirm), dialog -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)), requestCode))
                .setSecondaryButton(activity.getString(R.string.paybase__cancel), dialog -> onCancel.run())
                .build().show();
    }
}
