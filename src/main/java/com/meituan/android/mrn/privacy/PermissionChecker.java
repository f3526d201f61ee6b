/*
 * Wraps the privacy permission guard so that callers can pass Android permission names. Names that
 * contain android.permission are mapped by toPrivacyPermission before a check or request; all
 * other names go through unchanged. checkPermission2 returns the guard's raw code. The helpers
 * read a positive code as granted, and getPermissionState reads -7 as denied and every other code
 * as never_ask_again. requestPermission2 reports results under the name the caller passed in.
 */
package com.meituan.android.mrn.privacy;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.ResultCallback;

public final class PermissionChecker {
    
    public static boolean isPermissionDenied(@NonNull Context context,@NonNull String permission,String scene){
        // -7 means the permission was denied
        return checkPermissionCode(context,permission,scene) == -7;
    }

    public static String getPermissionState(@NonNull Context context,@NonNull String permission,String scene){
        // Every code other than -7 yields never_ask_again, so a granted permission also returns
        // never_ask_again.
        String result = "never_ask_again";
        int code = checkPermissionCode(context, permission, scene);
        if (code == -7) {
            result = "denied";
            cn.com.chinatelecom.account.a.DebugLog.log("[MRNPermissionChecker@shouldShowRequestPermissionRationale]", "permission: " + permission + " denied,code: " + code);
        } else {
            cn.com.chinatelecom.account.a.DebugLog.log("[MRNPermissionChecker@shouldShowRequestPermissionRationale]", "permission: " + permission + " never_ask_again,code: " + code);
        }
        return result;
    }

    public static void requestPermission2(@NonNull Activity activity, String permission, String localize, final ResultCallback callback) {
        String privacyPermission = permission;
        final String rawPermission = permission;
        // For Android names the callback is wrapped so the caller sees its own name, for example
        // android.permission.CAMERA instead of Camera. A null callback is skipped inside the
        // wrapper. Other names, including null, hand the callback straight to the guard.
        if (privacyPermission != null && privacyPermission.contains("android.permission")) {
            privacyPermission = toPrivacyPermission(privacyPermission);
            Privacy.createPermissionGuard().requestPermission(activity, privacyPermission, localize, new ResultCallback() {
                @Override
                public void onResult(String permission, int result) {
                    if (callback != null) {
                        callback.onResult(rawPermission, result);
                    }

                }
            });
        } else {
            Privacy.createPermissionGuard().requestPermission(activity, privacyPermission, localize, callback);
        }
    }

    public static boolean hasPermission(@NonNull Context context,@NonNull String permission,String scene){
        // Any positive code counts as granted. Zero and negative codes, including -7, do not.
        return checkPermissionCode(context,permission,scene) > 0;
    }

    public static int checkPermissionCode(@NonNull Context context,@NonNull String permission,String scene){
        return checkPermission2(context,permission,scene);
    }

    /**
     * Uses the same positive-code rule as hasPermission, for callers that already hold a code.
     */
    public static boolean isGranted(int code){
        return code > 0;
    }

    public static int checkPermission2(@NonNull Context context, @NonNull String permission, String scene) {
        String privacyPermission = permission;
        // The substring test also matches longer names; any matched name that the switch lacks is
        // checked as the empty string.
        if (privacyPermission != null && privacyPermission.contains("android.permission")) {
            privacyPermission = toPrivacyPermission(privacyPermission);
            return Privacy.createPermissionGuard().checkPermission(context, privacyPermission, scene);
        } else {
            return Privacy.createPermissionGuard().checkPermission(context, permission, scene);
        }
    }

    public static String toPrivacyPermission(String permission) {
        switch (permission) {
            case "android.permission.READ_CALENDAR":
                return "Calendar.read";
            case "android.permission.WRITE_CALENDAR":
                return "Calendar.write";
            case "android.permission.CAMERA":
                return "Camera";
            case "android.permission.READ_CONTACTS":
                return "Contacts.read";
            case "android.permission.WRITE_CONTACTS":
                return "Contacts.write";
            case "android.permission.ACCESS_FINE_LOCATION":
            // Fine and coarse location both map to the same one-shot location name.
            case "android.permission.ACCESS_COARSE_LOCATION":
                return "Locate.once";
            case "android.permission.ACCESS_BACKGROUND_LOCATION":
                return "Locate.continuous";
            case "android.permission.ACCESS_MEDIA_LOCATION":
                return "Media.Location";
            case "android.permission.RECORD_AUDIO":
                return "Microphone";
            case "android.permission.BODY_SENSORS":
                return "NotImplement";
            case "android.permission.READ_PHONE_STATE":
                return "Phone.read";
            case "android.permission.CALL_PHONE":
                return "Phone.call";
            case "android.permission.READ_EXTERNAL_STORAGE":
                return "Storage.read";
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                return "Storage.write";
            case "android.permission.BLUETOOTH":
                return "BlueTooth";
            case "android.permission.BLUETOOTH_CONNECT":
                return "BlueTooth.connect";
            case "android.permission.BLUETOOTH_ADVERTISE":
                return "BlueTooth.advertise";
            case "android.permission.BLUETOOTH_ADMIN":
                return "BlueTooth.admin";
            case "android.permission.BLUETOOTH_SCAN":
                return "BlueTooth.scan";
            // An unlisted Android permission returns the empty string, not the original name.
            default:
                return "";
        }
    }
}
