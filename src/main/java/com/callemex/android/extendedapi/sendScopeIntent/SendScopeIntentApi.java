/*
 * Opens a system settings screen chosen by a scope string passed through a bridge API:
 * notifications, location, Wi‑Fi, auto-start, battery-optimization exemption or Bluetooth. When no
 * scope is given it opens the app details page. Public helpers build and start each settings
 * intent, and several catch a failed launch and try another screen. Every launch goes through the
 * supplied activity. The entry method reports success once the launch call returns, or failure
 * with a code from the error enum.
 */
package com.callemex.android.extendedapi.sendScopeIntent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.ApiContext;
import com.callemex.android.extendedapi.RetailMsiError;

public class SendScopeIntentApi implements IMsiCustomApi {

    /**
     * 跳转至系统通知栏设置页面
     */
    public final void openNotificationSettings(@NonNull Activity activity) {
        // Both branches use the app notification settings action and differ only in the package
        // extra key: the documented constant from API 26, a literal key below it. A thrown
        // exception or an unresolved intent falls back to the app details page.
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            } else {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            }
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                openAppSettings(activity);
            }
        } catch (Exception e) {
            openAppSettings(activity);
        }
    }

    /**
     * 跳转至APP的信息详情页面
     */
    public final void openAppSettings(@NonNull Activity activity) {
        // The details screen is addressed by a package: URI built from the host package name.
        // There is no fallback, so a failed start propagates to the caller.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 跳转至自启动管理页面
     */
    public final void openAutoStartSettings(@NonNull Activity activity) {
        try {
            // Each recognised brand maps to a vendor security or permissions app, and any other
            // brand opens the general settings screen.
            switch (Build.BRAND.toLowerCase()) {
                case "letv":
                    startComponent("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity", activity);
                    break;
                case "samsung":
                    // Nested try blocks form an ordered chain of candidates: if the first launch
                    // throws, the next package or component is tried.
                    try {
                        launchPackage("com.samsung.android.sm_cn", activity);
                    } catch (Exception exception) {
                        launchPackage("com.samsung.android.sm", activity);
                    }
                    break;
                case "huawei":
                case "honor":
                    try {
                        startComponent("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity", activity);
                    } catch (Exception exception) {
                        startComponent("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity", activity);
                    }
                    break;
                case "vivo":
                    launchPackage("com.iqoo.secure", activity);
                    break;
                case "oppo":
                    // Four candidate packages are tried in turn; only a failure of the last one
                    // reaches the outer catch.
                    try {
                        launchPackage("com.coloros.phonemanager", activity);
                    } catch (Exception e2) {
                        try {
                            launchPackage("com.oppo.safe", activity);
                        } catch (Exception e3) {
                            try {
                                launchPackage("com.coloros.oppoguardelf", activity);
                            } catch (Exception e4) {
                                launchPackage("com.coloros.safecenter", activity);
                            }
                        }
                    }
                    break;
                case "xiaomi":
                case "redmi":
                    startComponent("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity", activity);
                    break;
                case "meizu":
                    launchPackage("com.meizu.safe", activity);
                    break;
                case "smartisan":
                    launchPackage("com.smartisanos.security", activity);
                    break;
                case "nubia":
                    startComponent("cn.nubia.security2", "cn.nubia.security.appmanage.selfstart.ui.SelfStartActivity", activity);
                    break;
                default:
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    break;

            }
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    // 跳转App页面
    public final void launchPackage(@NonNull String packageName, @NonNull Activity activity) {
        // Throws when the package has no launch intent (addFlags then fails on null) or the start
        // fails; callers' catch blocks use this to move on to the next candidate.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(launchIntent);
    }

    // 跳转指定页面
    public final void startComponent(@NonNull String packageName, @NonNull String className, @NonNull Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        // NEW_TASK starts another app's activity in its own task, and SINGLE_TOP avoids stacking a
        // duplicate already on top. An unknown component throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 跳转设置页面
     */

    @MsiApiMethod(name = "sendScopeIntent", onUiThread = true, request = SendScopeIntentParam.class, scope = "retail")
    public void sendScopeIntent(SendScopeIntentParam callParam, ApiContext context) {
        // Starts as the generic run error and is replaced only for a missing activity or an
        // unknown scope.
        RetailMsiError error = RetailMsiError.API_RUN_EXCEPTION;
        Activity activity = context.getActivity();
        if (activity == null) {
            error = RetailMsiError.CONTEXT_IS_NULL;
            context.fail(error.code, error.message);
            return;
        }
        // A null param or empty scope opens the app details page instead of failing.
        if (callParam == null || TextUtils.isEmpty(callParam.scope)) {
            try {
                openAppSettings(activity);
                context.succeed(null);
            } catch (Exception e) {
                context.fail(error.code, e.getMessage());
            }
            return;
        }
        try {
            boolean success = true;
            // Scopes match exactly and case-sensitively: "scope.wifi" opens Wi‑Fi settings, while
            // "scope.WiFi" takes the default branch and fails with PARAM_VALUE_IS_INVALID.
            switch (callParam.scope) {
                case "scope.notification":
                    openNotificationSettings(activity);
                    break;
                case "scope.locationService":
                    Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(locationIntent);
                    break;
                case "scope.wifi":
                    Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    wifiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(wifiIntent);
                    break;
                case "scope.autoStart":
                    openAutoStartSettings(activity);
                    break;
                case "scope.ignoreBatteryOptimizations":
                    requestIgnoreBatteryOptimization(activity);
                    break;
                case "scope.bluetoothEnable":
                    Intent bluetoothIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    bluetoothIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(bluetoothIntent);
                    break;
                default:
                    success = false;
                    break;
            }
            // Success means only that no launch threw. Helpers with internal fallbacks report
            // success even when a fallback screen was shown.
            if (success) {
                context.succeed(null);
            } else {
                error = RetailMsiError.PARAM_VALUE_IS_INVALID;
                context.fail(error.code, error.message);
            }
        } catch (Exception e) {
            // Thrown exceptions keep the generic error code but pass the exception message instead
            // of the enum's message.
            context.fail(error.code, e.getMessage());
        }
    }

    @SuppressLint("BatteryLife")
    public final void requestIgnoreBatteryOptimization(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                final Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                final Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
    }
}
