/*
 * Puts a router jump behind the camera permission. The interceptor asks the requesting Activity
 * for CAMERA and lets the chain proceed only if it is granted. Otherwise it aborts with -300 and
 * shows a dialog whose button opens this app's system details page.
 */
package com.meituan.retail.c.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.meituan.retail.android.router.chain.InterceptorChain;
import com.meituan.retail.android.router.intercepter.RouterInterceptor;
import com.meituan.retail.c.android.permissions.PermissionRequest;
import com.meituan.retail.c.android.permissions.PermissionResult;
import com.meituan.retail.c.android.resource.ResourceIds;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;

/**
 * @Description 相机权限拦截
 */
public class CheckCameraPermissionInterceptor implements RouterInterceptor {
    public CheckCameraPermissionInterceptor() {
    }

    @Override
    public void intercept(InterceptorChain chain) {
        // A context that is not an Activity cannot host the permission request or the dialog, so
        // the chain is aborted at once with the same -300 code used for a denial.
        Context context = chain.getRequest().getContext();
        if (context instanceof Activity) {
            new PermissionRequest((Activity) context)
                    .permission("android.permission.CAMERA")
                    .requestCode(1)
                    .request(result -> onCameraPermissionResult(chain, context, result));
        } else {
            chain.abort(-300);
        }
    }

    static void onCameraPermissionResult(InterceptorChain chain, Context context, PermissionResult result) {
        // The chain is ended exactly once for each result, with proceed on grant and abort on
        // denial. The Activity casts hold because this callback is only registered in the Activity
        // branch of intercept.
        if (result.granted) {
            chain.proceed();
        } else {
            chain.abort(-300);
            showPermissionSettingDialog((Activity) context,
                    ((Activity) context).getString(ResourceIds.string.skin_mine_camera_permission_denied_msg));
        }
    }

    public static void showPermissionSettingDialog(Activity context, String message) {
        new AlertDialogBuilder(context)
                .setMessage(message)
                .setTitle(context.getString(ResourceIds.string.permission_title))
                .setCancelable(true)
                .setPositiveButton(ResourceIds.string.go_to_setting,
                        (dialog, which) -> onSettingClicked(context, dialog, which))
                .create()
                .show();
    }

    static void onSettingClicked(Activity context, DialogInterface dialog, int which) {
        openAppSetting(context);
    }

    public static void openAppSetting(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // FLAG_ACTIVITY_NEW_TASK lets the settings page start from a Context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
