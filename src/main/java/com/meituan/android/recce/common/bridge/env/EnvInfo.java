/*
 * Snapshot of platform, app, user and screen details taken when an instance is created, serialised
 * into the JSON object that RecceEnv returns.
 */
package com.meituan.android.recce.common.bridge.env;

import com.meituan.android.recce.RecceAppInfo;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.utils.I18nUtil;
import com.meituan.android.recce.utils.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvInfo {
    /**
     * Field initializers run on every construction, so each instance re-reads app info and screen
     * metrics; os is fixed at 0, the same value as ANDROID.
     */
    public int os = 0;
    public String osVersion = RecceAppInfo.getOsVersion();
    public String device = RecceAppInfo.getDevice();
    public String appName = RecceAppInfo.getAppName();
    public String appVersion = RecceAppInfo.getAppVersion();
    public String recceVersion = RecceAppInfo.getRecceVersion();
    /**
     * Width and height are in dp, while pixelRatio holds the density factor from the same screen
     * utility.
     */
    public int displayWidth = ScreenUtils.getScreenWidthDp(RecceAppInfo.getContext());
    public int displayHeight = ScreenUtils.getScreenHeightDp(RecceAppInfo.getContext());
    public String userId = RecceAppInfo.getUserId();
    public String uuid = RecceAppInfo.getUuid();
    public float pixelRatio = ScreenUtils.getScreenDensity(RecceAppInfo.getContext());
    public String appLayoutDirection;
    private static final int ANDROID = 0;

    public EnvInfo(RecceContext context) {
        // Only the layout direction depends on the passed context; every other field comes from
        // global app info.
        this.appLayoutDirection = I18nUtil.getInstance().getLayoutDirection(context);
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException stops filling at the failing key, so the returned object may be partial
        // rather than absent.
        try {
            jsonObject.put("os", os);
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("device", device);
            jsonObject.put("appName", appName);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("recceVersion", recceVersion);
            jsonObject.put("displayWidth", displayWidth);
            jsonObject.put("displayHeight", displayHeight);
            jsonObject.put("userId", userId);
            jsonObject.put("uuid", uuid);
            jsonObject.put("pixelRatio", pixelRatio);
            jsonObject.put("appLayoutDirection", appLayoutDirection);
        } catch (JSONException e){
            // ignore
        }
        return jsonObject;
    }
}
