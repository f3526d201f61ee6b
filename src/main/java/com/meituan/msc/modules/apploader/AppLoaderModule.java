package com.meituan.msc.modules.apploader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.meituan.android.common.horn.Horn;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The runtime module that hands the app's scripts the container's remote (Horn) settings and the
 * device's base info.
 */
public class AppLoaderModule extends ModuleBase {
    public static final String HORN_KEY = "msc_horn_config";

    /** The container's remote settings; an empty object when none were received. */
    public Object hornConfig() {
        String raw = Horn.accessCache(HORN_KEY);
        if (!TextUtils.isEmpty(raw)) {
            try {
                return new JSONObject(raw);
            } catch (JSONException e) {
                MSCLogger.error("AppLoaderModule", e, "invalid horn config");
            }
        }
        return new JSONObject();
    }

    /** The part of the remote settings for one side ("service", "render"). */
    public JSONObject getHornConfig(String side) {
        JSONObject part = ((JSONObject) hornConfig()).optJSONObject(side);
        return part != null ? part : new JSONObject();
    }

    /** The device's base info as the scripts read it. */
    public Object baseInfo() {
        JSONObject info = new JSONObject();
        try {
            fillSystemInfo(info);
        } catch (JSONException e) {
            MSCLogger.error("AppLoaderModule", e, "baseInfo");
        }
        return info;
    }

    public static void fillSystemInfo(JSONObject info) throws JSONException {
        info.put("platform", "android");
        info.put("system", "Android " + Build.VERSION.RELEASE);
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        Context context = MSCEnvHelper.getContext();
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.put("pixelRatio", metrics.density);
            info.put("screenWidth", Math.round(metrics.widthPixels / metrics.density));
            info.put("screenHeight", Math.round(metrics.heightPixels / metrics.density));
        }
    }
}
