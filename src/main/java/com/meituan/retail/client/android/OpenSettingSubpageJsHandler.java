/*
 * Handles a web-page bridge call that opens the system notification settings page for this app
 * when the subpage argument is "notification". It reports success or failure back to the page
 * through the handler's callbacks.
 */
package com.meituan.retail.client.android;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.yoda.monitor.log.YodaLogger;

/**
 * 打开系统级通知权限开启页：应用详情->管理通知
 * 出参：无
 */
public class OpenSettingSubpageJsHandler extends BaseJsHandler {
    public static final String TAG = "OpenSettingSubpageJsHandler";

    @Override
    public void exec() {
        // A missing argument yields an empty string, which falls through to the 404 error.
        String subpage = jsBean().argsJson.optString("subpage");
        if ("notification".equals(subpage)) {
            Activity activity = jsHost().getActivity();
            if (activity == null) {
                YodaLogger.log(TAG, "no activity");
                // The settings page is opened from the host activity's context, so without an
                // activity the call fails with code 10000.
                jsCallbackError(10000, "no activity");
                return;
            }
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            // The new-task flag lets the settings screen start as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
                jsCallback();
            } catch (Exception e) {
                // A failure to start the settings screen, for example when no activity can handle
                // the intent, is returned to the page as an error message.
                jsCallbackErrorMsg(e.toString());
            }
        } else {
            // Any other subpage value is answered with error 404.
            jsCallbackError(404, "未实现");
        }
    }

    @Override
    public String getSignature() {
        return "tgf4bfOsxsNb0cjzg6CBsL2o+gamzkQotgm3u6/E7ijQ2CGNJw9+Ajb9/LAlcBFj0KuW2I2lFkStw/ed6OlbMA==";
    }
}
