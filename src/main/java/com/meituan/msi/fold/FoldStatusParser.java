/*
 * Maps a device's fold posture to a FoldStatus by reading a vendor-specific source chosen from
 * Build.MANUFACTURER. Honor, Huawei, Xiaomi/Redmi and vivo each read their own integer key from
 * Settings.Global, and Samsung reads a field of the current Configuration by reflection. Motorola,
 * Lenovo and all other makers fall back to parseDisplayFeatures, which parses the shared
 * "display_features" string. getPostureKeys returns the settings key names for the same
 * manufacturer, so a caller can watch the keys that feed these parsers. Every failure ends in
 * FoldStatus.UNKNOWN rather than an exception.
 */
package com.meituan.msi.fold;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.meituan.msi.log.MsiLogger;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析各厂商的折叠屏状态
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class FoldStatusParser {

    /**
     * 根据厂商读取对应的系统设置，解析出折叠状态
     *
     * @param context    安卓上下文
     * @param deviceType 设备类型
     * @return 折叠状态
     */
    @NonNull
    public static FoldStatus parseFoldStatus(Context context, FoldDeviceType deviceType) {
        // The manufacturer string is lower-cased so the switch matches "HUAWEI" or "Xiaomi" as
        // well; a null value becomes "" and falls through to the display_features path.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();

        // Reflection errors, missing fields and settings read failures are all caught below and
        // logged, and the method then returns UNKNOWN.
        try {
            switch (manufacturer) {
                case "honor": {
                    int hnState =
                            Settings.Global.getInt(context.getContentResolver(), "hn_fold_screen_state", -1);
                    // A missing key yields the default -1, which has no case here; execution
                    // breaks out to the final UNKNOWN return. The same holds for any value other
                    // than 1 to 3.
                    switch (hnState) {
                        case 1:
                            return FoldStatus.EXPANDED;
                        case 2:
                            return FoldStatus.FOLDED;
                        case 3:
                            return FoldStatus.HALF_FOLDED;
                    }
                    break;
                }

                case "huawei": {
                    // FLIP devices skip this key entirely and end as UNKNOWN.
                    if (deviceType != FoldDeviceType.FLIP) {
                        int state =
                                Settings.Global.getInt(
                                        context.getContentResolver(), "hw_fold_display_mode_prepare", -1);
                        // Both 0 and 1 count as expanded for this key, so a value of 0 gives
                        // EXPANDED, not UNKNOWN.
                        if (state == 0 || state == 1) {
                            return FoldStatus.EXPANDED;
                        } else if (state == 2) {
                            return FoldStatus.FOLDED;
                        } else if (state == 3) {
                            return FoldStatus.HALF_FOLDED;
                        }
                    }
                    break;
                }

                case "xiaomi":
                case "redmi": {
                    int value = Settings.Global.getInt(context.getContentResolver(), "device_posture", -1);
                    // The order differs from Honor here: 1 means folded and 3 means expanded.
                    switch (value) {
                        case 1:
                            return FoldStatus.FOLDED;
                        case 2:
                            return FoldStatus.HALF_FOLDED;
                        case 3:
                            return FoldStatus.EXPANDED;
                    }
                    break;
                }

                case "samsung": {
                    Configuration oConfig = context.getResources().getConfiguration();
                    // semDisplayDeviceType is looked up on the runtime Configuration class. On a
                    // build without that field, getDeclaredField throws NoSuchFieldException,
                    // which the outer catch turns into UNKNOWN.
                    Field fSEMDisplayDeviceType =
                            oConfig.getClass().getDeclaredField("semDisplayDeviceType");
                    fSEMDisplayDeviceType.setAccessible(true);
                    int display_status = (int) fSEMDisplayDeviceType.get(oConfig);
                    // Only 0 and 5 are mapped; any other value, including a half-folded state,
                    // falls through to UNKNOWN.
                    switch (display_status) {
                        case 0:
                            return FoldStatus.EXPANDED;
                        case 5:
                            return FoldStatus.FOLDED;
                    }
                    break;
                }

                case "motorola":
                case "lenovo":
                    // 联想、摩托罗拉通过 display_features 解析
                    return parseDisplayFeatures(context);

                case "vivo": {
                    // Unlike the Xiaomi branch, the default here is 0, so a missing key lands in
                    // the default branch as UNKNOWN, while an explicit -1 means FOLDED.
                    int posture = Settings.Global.getInt(context.getContentResolver(), "device_posture", 0);
                    switch (posture) {
                        case -1:
                            return FoldStatus.FOLDED;
                        case 2:
                            return FoldStatus.HALF_FOLDED;
                        case 3:
                            return FoldStatus.EXPANDED;
                        case 1:
                        default:
                            return FoldStatus.UNKNOWN;
                    }
                }

                default:
                    return parseDisplayFeatures(context);
            }
        } catch (Throwable e) {
            MsiLogger.log("FoldStatusParser read failed: " + e.getMessage());
        }
        return FoldStatus.UNKNOWN;
    }

    /**
     * Captures the feature type, four bounds integers and an optional state suffix. For example,
     * "fold-[0,1080,2000,1120]-half-opened" gives type "fold" and state "half-opened", and
     * "hinge-[0,0,10,10]" gives a null state.
     */
    public static final Pattern DISPLAY_FEATURES_PATTERN =
            Pattern.compile("([a-z]+)-\\[(\\d+),(\\d+),(\\d+),(\\d+)]-?(flat|half-opened)?");

    /**
     * The string must match the pattern as a whole, so a value that lists several features or has
     * extra text is logged as malformed and gives UNKNOWN. A "fold" or "hinge" feature gives
     * HALF_FOLDED only when the state is "half-opened"; "flat" or no state gives EXPANDED, and any
     * other type, such as "cutout", gives UNKNOWN.
     */
    public static FoldStatus parseDisplayFeatures(Context context) {
        String value = Settings.Global.getString(context.getContentResolver(), "display_features");
        if (TextUtils.isEmpty(value)) {
            return FoldStatus.UNKNOWN;
        }
        Matcher matcher = DISPLAY_FEATURES_PATTERN.matcher(value);
        if (!matcher.matches()) {
            MsiLogger.log("FoldStatusParser malformed display_features: " + value);
            return FoldStatus.UNKNOWN;
        }
        String type = matcher.group(1);
        if ("fold".equals(type) || "hinge".equals(type)) {
            String state = matcher.group(6);
            if ("half-opened".equals(state)) {
                return FoldStatus.HALF_FOLDED;
            } else {
                return FoldStatus.EXPANDED;
            }
        } else {
            return FoldStatus.UNKNOWN;
        }
    }

    /**
     * 获取设备 fold 状态相关 key 值
     */
    @NonNull
    public static String[] getPostureKeys() {
        // The key lists follow the branches of parseFoldStatus, and each one also contains
        // "display_features". Any maker not listed, including Samsung, gets only that key.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        switch (manufacturer) {
            case "xiaomi":
            case "vivo":
            case "redmi":
                return new String[]{"device_posture", "display_features"};
            case "huawei":
                return new String[]{"hw_fold_display_mode_prepare", "display_features"};
            case "honor":
                return new String[]{"hn_fold_screen_state", "display_features"};
            case "motorola":
            case "lenovo":
            default:
                return new String[]{"display_features"};
        }
    }
}
