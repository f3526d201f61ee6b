/*
 * Exposes two page-callable methods. One returns the app's permission state, with the overlay
 * grant nested under _mt. The other opens the system settings screen for this app.
 */
package com.meituan.msi.api.systeminfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

/**
 * getAppAuthorizeSetting 获得app授权设置
 */
public class AppAuthorizeSetting implements IMsiApi {

    @MsiApiMethod(name = "getAppAuthorizeSetting", response = AppAuthorizeResponse.class)
    public AppAuthorizeResponse getAppAuthorizeSetting(MsiContext context) {
        AppAuthorizeResponse response = AppAuthorizeHelper.createAuthorizeResponse();
        // The overlay flag is checked separately and placed inside _mt rather than among the
        // top-level fields.
        boolean alertWindow = AppAuthorizeHelper.canDrawOverlays(MsiEnvironment.getContext());
        AppAuthorizeResponse.MTPermission mtPermission = new AppAuthorizeResponse.MTPermission();
        mtPermission.alertWindowAuthorized = alertWindow;
        response._mt = mtPermission;
        return response;
    }

    @MsiApiMethod(name = "openAppAuthorizeSetting", request = AuthorizeSettingParam.class)
    public void openAppAuthorizeSetting(AuthorizeSettingParam param, MsiContext context) {
        Context msiContext = MsiEnvironment.getContext();
        Intent i = null;
        // TextUtils.equals tolerates null, so a missing _mt or type falls through to the general
        // app details page. Only the exact type notification opens the notification page.
        if (param._mt != null && TextUtils.equals("notification", param._mt.type)) {
            i = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            i.putExtra(Settings.EXTRA_APP_PACKAGE, msiContext.getPackageName());
        } else {
            i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.parse("package:" + msiContext.getPackageName()));
        }
        context.getActivity().startActivity(i);
        // Success is reported as soon as the intent is started, not when the user leaves the
        // settings screen.
        context.onSuccess("");
    }


}
