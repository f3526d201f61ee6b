package com.sankuai.android.share.common.util;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sankuai.android.share.bean.PTCustomConfig;
import com.sankuai.android.share.interfaces.IShareBase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The share module's remote switches: the last config delivered by onHornChanged (a JSON object),
 * read by key. A missing config or key gives each switch its default (features on, blocks off).
 */
public final class ShareCommonUtils {
    private static volatile JSONObject config = new JSONObject();

    private ShareCommonUtils() {
    }

    /** Takes a new config; a failed or empty delivery keeps the previous one. */
    public static void onHornChanged(boolean success, String content) {
        if (!success || TextUtils.isEmpty(content)) {
            return;
        }
        try {
            config = new JSONObject(content);
        } catch (Exception ignored) {
            // 配置格式错误时沿用旧配置
        }
    }

    /** Makes sure a config is in place before a screen reads the switches. */
    public static void initConfig() {
        if (config == null) {
            config = new JSONObject();
        }
    }

    private static boolean flag(String key, boolean fallback) {
        return config.optBoolean(key, fallback);
    }

    public static boolean isSwitchEnabled(String key) {
        return flag(key, false);
    }

    public static boolean isShareEnabled() {
        return flag("share_enable", true);
    }

    public static boolean isShareDisabled() {
        return !isShareEnabled();
    }

    public static boolean isSwitchDisabled() {
        return flag("screenshot_share_disable", false);
    }

    public static boolean isQrCodeEnabled() {
        return flag("qrcode_enable", true);
    }

    public static boolean isLchEnabled() {
        return flag("lch_enable", true);
    }

    public static boolean isRedirectEnabled() {
        return flag("redirect_enable", false);
    }

    public static boolean isRedirectReportEnabled() {
        return flag("redirect_report_enable", false);
    }

    public static boolean isShortUrlRequestDisabled() {
        return flag("short_url_request_disable", false);
    }

    public static boolean isScPidDisabled() {
        return flag("sc_pid_disable", false);
    }

    public static boolean isPromotionHidden() {
        return flag("promotion_hidden", false);
    }

    public static boolean isPosterListDisabled() {
        return flag("poster_list_disable", false);
    }

    public static boolean isStrongBitmapCacheEnabled() {
        return flag("strong_bitmap_cache_enable", false);
    }

    public static boolean isQfSharePage() {
        return flag("qf_share_page", false);
    }

    /** Whether the screenshot panel is held back on a foldable or split screen. */
    public static boolean isFoldScreenBlocked(Activity activity) {
        return activity != null && flag("fold_screen_block", false)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    public static String getPicOption() {
        return config.optString("pic_option", "");
    }

    /** The page cids on which every channel is offered. */
    public static List<String> getCidWhiteList() {
        JSONArray array = config.optJSONArray("cid_white_list");
        if (array == null) {
            return Collections.emptyList();
        }
        List<String> cids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String cid = array.optString(i, null);
            if (!TextUtils.isEmpty(cid)) {
                cids.add(cid);
            }
        }
        return cids;
    }

    /** The custom channels the config defines. */
    public static List<PTCustomConfig> getCustomConfigs() {
        JSONArray array = config.optJSONArray("custom_configs");
        if (array == null) {
            return Collections.emptyList();
        }
        List<PTCustomConfig> configs = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                try {
                    PTCustomConfig custom = gson.fromJson(item.toString(), PTCustomConfig.class);
                    if (custom != null) {
                        configs.add(custom);
                    }
                } catch (RuntimeException ignored) {
                    // 跳过格式错误的渠道配置
                }
            }
        }
        return configs;
    }

    /** The JSON array the text holds; an empty array when it holds none. */
    public static JsonArray parseJsonArray(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                JsonElement element = JsonParser.parseString(text);
                if (element.isJsonArray()) {
                    return element.getAsJsonArray();
                }
            } catch (RuntimeException ignored) {
                // 非法 JSON 视为空数组
            }
        }
        return new JsonArray();
    }

    /** A type no channel handles: none, INVALID or NOCHANNELAVAILABLE. */
    public static boolean isInvalidShareType(IShareBase.ShareType type) {
        return type == null || type == IShareBase.ShareType.INVALID
                || type == IShareBase.ShareType.NOCHANNELAVAILABLE;
    }
}
