package com.meituan.msi.privacy.permission;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.MsiEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The msi APIs' permission checks and requests, through the privacy guard with the caller's scene
 * token. A result code is granted when it is positive, or -13 for a "__checkOnly" scene (which
 * reports plain grant state without asking).
 */
public class MsiPermissionGuard {
    /** What a "__checkOnly" scene answers for a granted permission. */
    public static final int CHECK_ONLY_GRANTED = -13;

    /** Told the results of one request, in the order of its permissions. */
    public interface PermissionCallback extends com.meituan.msi.context.PermissionCallback {
        void onPermissionResult(String requestTag, String[] permissions, int[] grantResults, String errorMessage);

        /** A context's permission request answers through onPermissionResult. */
        @Override
        default void onRequestPermissionsResult(String requestTag, String[] permissions, int[] grantResults, String errorMessage) {
            onPermissionResult(requestTag, permissions, grantResults, errorMessage);
        }
    }

    public static boolean hasPermission(Context context, String permission, String sceneToken) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        return isGranted(Privacy.createPermissionGuard().checkPermission(context, permission, sceneToken));
    }

    public static boolean isGranted(int result) {
        return result > 0 || result == CHECK_ONLY_GRANTED;
    }

    /** True when there are results and each of them is granted. */
    public static boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (!isGranted(result)) {
                return false;
            }
        }
        return true;
    }

    /** The permissions not granted yet, null when none remain. */
    public static String[] getPermissionsToRequest(String[] permissions, String sceneToken) {
        if (permissions == null) {
            return null;
        }
        Context context = MsiEnvironment.getContext();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission, sceneToken)) {
                missing.add(permission);
            }
        }
        return missing.isEmpty() ? null : missing.toArray(new String[0]);
    }

    /** The code of the first result that is not granted (0 when all are; -1 without results). */
    public static int getErrorCode(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return -1;
        }
        for (int result : grantResults) {
            if (!isGranted(result)) {
                return getErrorCode(result);
            }
        }
        return 0;
    }

    public static int getErrorCode(int result) {
        return isGranted(result) ? 0 : result;
    }

    /** Why the first refused permission was refused ("" when all are granted). */
    public static String getErrorMessage(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return "no permission result";
        }
        for (int result : grantResults) {
            if (!isGranted(result)) {
                return getErrorMessage(result);
            }
        }
        return "";
    }

    public static String getErrorMessage(int result) {
        if (isGranted(result)) {
            return "";
        }
        switch (result) {
            case -4:
            case -14:
                return "permission denied";
            case -7:
                return "permission denied, the user should be told why it is needed";
            case -8:
                return "unknown permission";
            default:
                return "permission not granted: " + result;
        }
    }

    /**
     * Asks the guard for each permission; the callback hears once every permission has answered,
     * with the results in the order of permissions.
     */
    public void requestPermissions(Activity activity, String[] permissions, String requestTag, PermissionCallback callback) {
        if (permissions == null || permissions.length == 0) {
            callback.onPermissionResult(requestTag, permissions, new int[0], getErrorMessage(new int[0]));
            return;
        }
        IPermissionGuard guard = Privacy.createPermissionGuard();
        int[] results = new int[permissions.length];
        AtomicInteger pending = new AtomicInteger(permissions.length);
        for (String permission : permissions) {
            guard.requestPermission(activity, permission, requestTag,
                    new PermissionResultCallback(this, permissions, permissions.length, results, pending, callback, requestTag));
        }
    }
}
