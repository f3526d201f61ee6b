/*
 * Decides whether an MSC launch intent would reopen the page already on top of the activity stack
 * and, if so, turns it into a return to that page. The check is opt-in through query parameters.
 * In pure-path mode only the page paths of targetPath and the top page are compared. Otherwise a
 * JSON array of parameter names is read from mscPreventDuplicatePageParams, and each named
 * parameter must have equal values in both paths' queries. Config arrays that are empty or fail to
 * parse are reported through reportDuplicateError and never match.
 */
package com.meituan.msc.modules.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.modules.container.ActivityStack;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.IntentInstrumentationBase;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.MSCReporter;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class PreventDuplicatePageInterceptor extends IntentInstrumentationBase {

    public PreventDuplicatePageInterceptor(Context context) {
        super(context);
    }

    /**
     * Records one event under a fixed key with the failure reason, appId and targetPath.
     */
    public static void reportDuplicateError(String reason, String appId, String targetPath) {
        MSCReporter mscReporter = new MSCReporter();
        ReportBuilder reportBuilder = mscReporter.record("msc.prevent.duplicate.open.page.params.error");
        reportBuilder.put("reason", reason);
        reportBuilder.put("appId", appId);
        reportBuilder.put("targetPath", targetPath);
        reportBuilder.report();
    }

    @Override
    public final boolean shouldHandle(Context ctx, Intent intent, boolean protectFromNpc) {
        final Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }

        final String paramToValidate = uri.getQueryParameter("mscPreventDuplicatePageParams");
        // Android's getBooleanQueryParameter treats "0" and "false" as false and other present
        // values as true, so "=1" turns pure-path mode on.
        final boolean purePath = uri.getBooleanQueryParameter("mscPreventDuplicatePageWithPurePath", false);
        // When both parameters are present, pure-path mode wins.
        if (TextUtils.isEmpty(paramToValidate) && !purePath) {
            return false;
        }

        String targetAppId = uri.getQueryParameter("appId");
        String targetPath = uri.getQueryParameter("targetPath");
        if (TextUtils.isEmpty(targetAppId) || TextUtils.isEmpty(targetPath)) {
            return false;
        }

        Activity topActivity = ActivityStack.getTopActivity();
        String currentAppId = null;
        String currentPath = null;
        // Only an MSCActivity on top supplies a current appId and path; any other top activity
        // leaves them null and ends the check.
        if (topActivity instanceof MSCActivity) {
            ContainerController container = ((MSCActivity) topActivity).getContainerController();
            currentAppId = container.getAppId();
            currentPath = container.getPagePath();
        }
        if (TextUtils.isEmpty(currentAppId) || TextUtils.isEmpty(currentPath)) {
            return false;
        }

        boolean match = false;
        if (TextUtils.equals(targetAppId, currentAppId)) {
            if (purePath) {
                // 判断targetPath和currentPath的path部分是否相等
                String tempPath1 = AppUtils.getFileNameWithoutExtension(targetPath);
                String tempPath2 = AppUtils.getFileNameWithoutExtension(currentPath);
                match = TextUtils.equals(tempPath1, tempPath2);
            } else {
                // 解析paramToValidate转成数组
                String[] paramsArray = {};
                try {
                    JSONArray array = new JSONArray(paramToValidate);
                    String[] tempParamsArray = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        tempParamsArray[i] = array.getString(i);
                    }
                    paramsArray = tempParamsArray;
                    if (paramsArray.length == 0) {
                        reportDuplicateError("配置数组为空", targetAppId, targetPath);
                    }
                } catch (JSONException e) {
                    MSCLogger.error("MSCPageStackMatch", "解析paramToValidate失败: " + paramToValidate, e);
                    reportDuplicateError(e.getMessage(), targetAppId, targetPath);
                }
                // 判断targetPath和currentPath的path部分是否相等；判断paramToValidate是否在targetPath和currentPath两组query数据中值相等的情况
                String tempPath1 = AppUtils.getFileNameWithoutExtension(targetPath);
                String tempPath2 = AppUtils.getFileNameWithoutExtension(currentPath);
                boolean pathMatch = TextUtils.equals(tempPath1, tempPath2);
                // The parameter comparison runs only when the page paths are equal and at least
                // one name is configured.
                if (pathMatch && paramsArray.length != 0) {
                    Map<String, String> queryMap1 = AppUtils.parseQueryParams(targetPath);
                    Map<String, String> queryMap2 = AppUtils.parseQueryParams(currentPath);

                    if (queryMap1 != null && queryMap2 != null) {
                        int i = 0;
                        for (; i < paramsArray.length; i++) {
                            String paramName = paramsArray[i];
                            String val1 = queryMap1.get(paramName);
                            String val2 = queryMap2.get(paramName);
                            // A name missing from either query breaks the loop, even if both lack
                            // it. With ["id"], "?id=3" against "?id=3" passes, while "?id=3"
                            // against "?id=4" fails.
                            if (val1 == null || val2 == null || !TextUtils.equals(val1, val2)) {
                                break;
                            }
                        }

                        // i reaches the array length only if no break happened, meaning every
                        // named value was equal.
                        if (i == paramsArray.length) {
                            match = true;
                        }
                    }
                }
            }
        }

        if (match) {
            // Together these flags make Android clear the activities above an existing instance of
            // the target and deliver the intent to it, rather than create a new page.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("preventOpenSamePage", true);
            MSCLogger.info("MSCPageStackMatch", "匹配成功，返回栈顶页面 ===");
            return true;
        }
        return false;
    }
}
