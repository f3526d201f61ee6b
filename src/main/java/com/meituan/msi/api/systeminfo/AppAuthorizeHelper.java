/*
 * Gathers the app's permission state for settings queries. One method fills a response with the
 * notification, location, camera, microphone and calendar grants, using the shared MSI context.
 * The other tells whether the app may draw overlay windows.
 */
package com.meituan.msi.api.systeminfo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;

public final class AppAuthorizeHelper {
    public static AppAuthorizeResponse createAuthorizeResponse() {
        AppAuthorizeResponse message = new AppAuthorizeResponse();
        Context context = MsiEnvironment.getContext();
        // Without a context, the response is returned with its default field values.
        if (context != null) {
            // 通知权限
            message.notificationAuthorized = false;
            try {
                // Any exception from the notification manager leaves the flag false.
                message.notificationAuthorized = NotificationManagerCompat.from(context).areNotificationsEnabled();
            } catch (Exception ignored) {
            }

            // 位置权限：单次或持续定位任一可用即为已授权
            message.locationAuthorized = MsiPermissionGuard.hasPermission(context, "Locate.once", "__checkOnly") ||
                    MsiPermissionGuard.hasPermission(context, "Locate.continuous", "__checkOnly");
            message.cameraAuthorized = MsiPermissionGuard.hasPermission(context, "Camera", "__checkOnly");
            message.microphoneAuthorized = MsiPermissionGuard.hasPermission(context, "Microphone", "__checkOnly");
            message.phoneCalendarAuthorized = MsiPermissionGuard.hasPermission(context, "Calendar", "__checkOnly");

        }
        return message;
    }

    public static boolean canDrawOverlays(Context context) {
        // From API 23 the overlay grant is a runtime setting, so the system is asked directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            try {
                // Below API 23 the answer only reflects whether the manifest requests
                // SYSTEM_ALERT_WINDOW. A null permission list or any exception gives false.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] permissions = packageInfo.requestedPermissions;
                if (permissions != null) {
                    for (String tag : permissions) {
                        if (tag.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                            return true;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            return false;
        }
    }

}
