/*
 * Registers a log-info provider with CodeLogger so that code-log entries can carry the given
 * integer code along with device, user and app-version details. Each uploadCodeLog call builds a
 * new anonymous provider around the app context. That provider fills its push-token and version
 * fields on first use inside getExtraInfo, and keeps them for later calls once they hold a
 * non-empty value.
 */
package com.meituan.retail.common.monitor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.codelog.CodeLogger;
import com.dianping.codelog.LogInfoProvider;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.UserCenter;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageDiagnostics {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * When PatchProxy reports a patch for this method, the patch runs instead and no provider is
     * registered; otherwise a fresh provider is built for this code.
     */
    public static void uploadCodeLog(final int code) {
        Object[] args = new Object[] { code };
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, redirect, 9443224)) {
            PatchProxy.accessDispatch(args, null, redirect, 9443224);
            return;
        }
        // Captured as final so the anonymous provider can use it for the user, push-token and
        // package lookups.
        final Context context = PageRenderUtils.getAppContext();

        CodeLogger.init(context, new LogInfoProvider() {

            // The provider fills these three fields lazily inside getExtraInfo; they stay null or
            // 0 until then.
            public String pushToken;
            public String versionName;
            public int versionCode;

            @Override
            public String getUuid() {
                return UuidProvider.getUuid();
            }

            @Override
            public String getCodeString() {
                // The code is sent as its decimal text, e.g. 404 becomes "404".
                return String.valueOf(code);
            }

            @Override
            public JSONObject getExtraInfo() {
                JSONObject infoJson = new JSONObject();
                try {
                    infoJson.put("uid", UserCenter.getInstance(context).getUserId());
                    infoJson.put("model", Build.MODEL);
                    // Fetched only while empty, so a null or "" token is asked for again on the
                    // next getExtraInfo call.
                    if (TextUtils.isEmpty(pushToken)) {
                        pushToken = PushConfig.getPushToken(context);
                    }
                    infoJson.put("push_token", pushToken);
                    // versionCode shares this guard: if the lookup throws, versionName stays null
                    // and versionCode stays 0, and the lookup is tried again next time.
                    if (TextUtils.isEmpty(versionName)) {
                        try {
                            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                                    PackageManager.GET_CONFIGURATIONS);
                            versionName = packageInfo.versionName;
                            versionCode = packageInfo.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    infoJson.put("versionName", versionName);
                    infoJson.put("versionCode", versionCode);
                    // appVersion repeats versionName under a second key.
                    infoJson.put("appVersion", versionName);
                } catch (JSONException e) {
                    // A failed put is only printed, so the object returned below may hold just the
                    // keys written before the failure.
                    e.printStackTrace();
                }
                return infoJson;
            }
        });
    }

}
