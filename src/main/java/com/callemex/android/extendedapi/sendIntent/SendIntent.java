/*
 * Builds an Android Intent from the caller's action, data URI, package, component and extras, and
 * launches it from the host activity through a bridge API. The method checks its inputs and
 * resolves the intent against the package manager. It refuses non-exported activities of the host
 * app itself, copies extras as strings, and adds a new-task flag when the target is in another
 * package. Each outcome is reported once through the callback, as a numbered failure or an empty
 * success.
 */
package com.callemex.android.extendedapi.sendIntent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.rentenia.android.logger.RaptorLogger;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyResponse;

import java.util.Map;

public class SendIntent implements IMsiCustomApi {

    @MsiApiMethod(name = "sendIntent", request = SendIntentParam.class, onUiThread = true, scope = "kl")
    public void sendIntent(ApiContext apiContext, SendIntentParam params, ApiCallback<EmptyResponse> callback) {
        // Failure codes are 1001 for missing params and 1002 for a missing activity. Code 1003
        // means nothing can handle the intent or the target is a non-exported own activity, and
        // 1004 means something was thrown.
        if (params == null) {
            callback.onFail(1001, "param can not null");
            return;
        }
        if (apiContext == null || apiContext.getActivity() == null) {
            callback.onFail(1002, "activity不能为空");
            return;
        }
        try {
            // 创建Intent对象
            Intent intent = new Intent();
            // 设置Intent动作
            intent.setAction(TextUtils.isEmpty(params.action) ? Intent.ACTION_VIEW : params.action);
            // 设置Intent数据
            if (!TextUtils.isEmpty(params.data)) {
                intent.setData(Uri.parse(params.data));
            }
            // 设置目标应用程序包名
            if (!TextUtils.isEmpty(params.packageName)) {
                intent.setPackage(params.packageName);
            }
            // 设置目标组件
            if (params.component != null && !TextUtils.isEmpty(params.component.className) && !TextUtils.isEmpty(params.component.packageName)) {
                // The explicit component is set only when both its package and class are present;
                // a half-filled component is ignored, and resolution then relies on action, data
                // and package.
                intent.setComponent(new ComponentName(params.component.packageName, params.component.className));
            }
            // 判断是否有activity可以处理
            if (intent.resolveActivity(apiContext.getActivity().getPackageManager()) == null) {
                callback.onFail(1003, "Could not launch Intent with this params");
                return;
            }
            // 本应用未导出的组件不允许通过此接口启动
            ActivityInfo targetInfo = intent.resolveActivityInfo(apiContext.getActivity().getPackageManager(), 0);
            // Keeps this API from reaching activities the host app does not export; the host's
            // exported activities and other apps' activities pass.
            if (targetInfo != null && !targetInfo.exported
                    && TextUtils.equals(targetInfo.packageName, apiContext.getActivity().getPackageName())) {
                callback.onFail(1003, "Could not launch Intent with this params");
                return;
            }
            // 添加额外数据
            if (params.extras != null) {
                // Only a Map is used for extras. Each value is stored with String.valueOf, so 42
                // and null arrive as "42" and "null". A non-String key fails the cast and ends in
                // the 1004 path.
                if (params.extras instanceof Map && ((Map) params.extras).size() > 0) {
                    for (Object entry: ((Map) params.extras).entrySet()) {
                        if (entry != null) {
                            intent.putExtra((String) ((Map.Entry) entry).getKey(), String.valueOf(((Map.Entry) entry).getValue()));
                        }
                    }
                }
            }
            // 验证跳转是否为外部应用
            Activity thisActivity = apiContext.getActivity();
            String packageName = thisActivity.getPackageName();
            ComponentName cn = intent.resolveActivity(thisActivity.getPackageManager());
            // A null resolution is compared against an empty string and so counts as external;
            // another app's activity is started in its own task.
            if (!TextUtils.equals(packageName, cn == null ? "" : cn.getPackageName())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            //启动应用
            thisActivity.startActivity(intent);
            callback.onSuccess(EmptyResponse.INSTANCE);
        } catch (Throwable e) {
            RaptorLogger.getInstance().logToRaptor(e, "msi sendIntent error");
            callback.onFail(1004, "exception：" + e.getMessage());
        }
    }
}
