package com.meituan.retail.core.android.launchtask.homeready.ui.customservice;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dianping.nvnetwork.NVGlobal;
import com.meituan.android.customerservice.utils.ChatLog;
import com.meituan.retail.common.android.utils.AppInfoUtils;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.utils.ScreenUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.CommonWebActivity;

import java.util.HashMap;

/**
 * Supplies app, user and layout values to the customer-service component. Every getter except isDebug()
 * and openUrl() logs what it returns.
 */
public final class CustomServiceConfigImpl implements com.meituan.android.customerservice.utils.CustomServiceConfig {
    public final Application application;

    public CustomServiceConfigImpl(Application application) {
        this.application = application;
    }

    /**
     * Returns the app's version name, or null if the package info cannot be read.
     */
    @Override
    public String getAppVersionName() {
        String versionName = AppInfoUtils.getVersionName(this.application);
        LogUtils3.logDebug("CustomServiceCreator", "getAppVersionName:" + versionName);
        return versionName;
    }

    @Override
    public int getAppId() {
        int appId = NVGlobal.appId();
        LogUtils3.logDebug("CustomServiceCreator", "getAppId:" + appId);
        return appId;
    }

    @Override
    public String getUnionId() {
        String unionid = NVGlobal.unionid();
        LogUtils3.logDebug("CustomServiceCreator", "getUnionId:" + unionid);
        return unionid;
    }

    @Override
    public String getUserToken() {
        String token = AppInitManager.requireAccountManager().getToken();
        // The token itself is not written to the log
        LogUtils3.logDebug("CustomServiceCreator", "getUserToken:" + (token == null ? "null" : "***"));
        return token;
    }

    @Override
    public boolean isDebug() {
        return AppInitManager.getInstance().isDebug();
    }

    /**
     * Opens url in CommonWebActivity as an explicit intent inside this package. NEW_TASK is set
     * because context need not be an Activity.
     */
    @Override
    public void openUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.putExtra("url", url);
        intent.setClass(context, CommonWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity resolves, the method does nothing and logs nothing.
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                String exc = e.toString();
                ChatLog.log(CustomServiceConfigImpl.class, "activity not found ,exc " + exc);
            }
        }
    }

    /**
     * Builds a new map on each call. Both entries share one position, whose third value is 113dp
     * in pixels, for example about 339 px at density 3.0.
     */
    @Override
    public HashMap<String, int[]> getInitPosition() {
        int dpToPx = ScreenUtils.dpToPx(AppInitManager.getAppContext(), 113.0f);
        HashMap<String, int[]> positions = new HashMap<>();
        positions.put("im", new int[]{85, 0, dpToPx});
        positions.put("upload_voucher", new int[]{85, 0, dpToPx});
        LogUtils3.logDebug("CustomServiceCreator", "getInitPosition:" + positions.toString());
        return positions;
    }

    /**
     * Both components start hidden. The map is rebuilt on every call.
     */
    @Override
    public HashMap<String, Boolean> getDefaultShowFlag() {
        HashMap<String, Boolean> showFlags = new HashMap<>();
        showFlags.put("im", Boolean.FALSE);
        showFlags.put("upload_voucher", Boolean.FALSE);
        LogUtils3.logDebug("CustomServiceCreator", "getDefaultShowFlag:" + showFlags.toString());
        return showFlags;
    }
}
