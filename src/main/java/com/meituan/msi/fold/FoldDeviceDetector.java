/*
 * Classifies the running device as phone, fold, flip, pad or trifold, and caches the answer in
 * memory and in local storage. getDeviceType is the entry point: it returns the volatile in-memory
 * value; otherwise, under a class lock, it reads the persisted value; otherwise it runs
 * detectDeviceType and persists the result. detectDeviceType walks fixed model sets, then the Horn
 * lists from FoldAdaptiveConfig, then platform capability checks, and returns on the first match.
 * Because a stored value is keyed by manufacturer, model and device, later changes to the Horn
 * lists do not reclassify a device that already has one.
 */
package com.meituan.msi.fold;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.MsiDeviceUtil;
import com.meituan.msi.util.cipStorage.CipStorage;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class FoldDeviceDetector {
    // ===== 机型白名单 =====
    public static final Set<String> trifoldModels =
            buildModelSet("XT-AL00", "XT-TL00");

    /**
     * Model sets are matched by exact, case-sensitive equality; most are compared with
     * Build.MODEL, but two are compared with the DEVICE build field instead.
     */
    public static final Set<String> huaweiFlipModels =
            buildModelSet("PSD-AL00", "PGT110", "BAL-AL00", "BAL-AL60", "BAL-AL80", "BAL-L49");

    /**
     * Compared with the DEVICE field, not MODEL, in detectDeviceType.
     */
    public static final Set<String> huaweiFoldModels =
            buildModelSet("unknownRLI", "HWTAH", "TAH-AN00m", "HWTAH-C", "RHA-AN00m", "unknownRHA", "HGS-AL10");

    public static final Set<String> samsungFoldModels =
            buildModelSet("SM-F9000", "SM-W2020", "SM-F9160", "SM-W2021", "SM-F9260", "SM-W2022", "SM-F9360", "SM-F9460", "SM-W9023");

    /**
     * Compared with the DEVICE field; a match also needs the MODEL to be in the next set.
     */
    public static final Set<String> xiaomiFoldDevices =
            buildModelSet("cetus", "zizhan");

    /**
     * The phone override check runs first, so a model in both this set and phoneOverrideModels,
     * for example 22061218C, is classified as PHONE.
     */
    public static final Set<String> xiaomiFoldModels =
            buildModelSet("M2011J18C", "22061218C", "2308CPXD0C");

    // 内置手机名单，与 horn 下发的 phone_override_list 合并判定
    public static final Set<String> phoneOverrideModels = buildModelSet(
            "ELS-AN00", "ANA-AN00", "TAS-AN00", "NOH-AN00", "LIO-AN00", "SEA-AL10", "LIO-AL00", "LIO-AN00m",
            "ALT-L29", "EDI-AL10", "M2012K11AC", "M2012K11C", "M2102J2SC", "M2104K10AC", "M2011K2C", "M2012K10C",
            "M2102K1AC", "M2102K1C", "M2007J1SC", "M2007J22C", "M2007J17C", "Mi 10", "Mi 10 Pro", "MI 9",
            "Redmi K30 Pro", "Redmi Note 8 Pro", "22041211AC", "22041216C", "22011211C", "22021211RC", "23116PN5BC",
            "23013RK75C", "23049RAD8C", "21091116C", "2210132C", "2106118C", "2201122C", "2203121C", "2206122SC",
            "23127PN0CC", "2304FPN6DC", "22127RK46C", "22061218C", "FNE-AN00", "RVL-AL09", "2211133C",
            "SM-N975U1", "SM-N950N", "SM-S908E",
            "Pixel 6", "Pixel 6 Pro", "Pixel 7", "Pixel 7 Pro",
            "XT2201-2", "XT2175-2", "XT2153-1", "XT2241-1", "XT2243-2", "XT2301-5", "XT2151-1",
            "XQ-DQ72", "XQ-BC72",
            "ASUS_I005DA");

    // ===== 判定结果缓存 =====
    // 内存缓存；持久化缓存按 MANUFACTURER_MODEL_DEVICE 组合作为 key
    public static volatile FoldDeviceType cachedType = null;

    /**
     * Double-checked: the unlocked read of the volatile field serves the common case. The lock
     * ensures that only the first caller reads storage or runs detection, so concurrent first
     * calls settle on one result. A value is persisted only when none was read back, so a stored
     * value is never overwritten here.
     */
    @NonNull
    public static FoldDeviceType getDeviceType(Context context) {
        FoldDeviceType fastCached = cachedType;
        if (fastCached != null) {
            return fastCached;
        }
        synchronized (FoldDeviceDetector.class) {
            if (cachedType != null) {
                return cachedType;
            }
            FoldDeviceType cached = readPersistedType();
            if (cached == null) {
                cached = detectDeviceType(context);
                writePersistedType(cached);
            }
            // Set before returning so later callers take the fast path; nothing in this class
            // clears it, so the type stays fixed for the process.
            cachedType = cached;
            return cached;
        }
    }

    /**
     * 设备类型判定顺序：
     * <ol>
     *   <li>内置三折屏名单</li>
     *   <li>内置手机名单及 horn 下发的 {@code phone_override_list}</li>
     *   <li>厂商机型名单（华为 / 三星 / 小米）</li>
     *   <li>horn 下发的翻转屏 / 折叠屏 / 平板名单（{@link FoldAdaptiveConfig#getConfig()}）</li>
     *   <li>系统能力判定：小米翻转、Flip、Fold、华为 posture 特征、平板</li>
     *   <li>以上均未命中 → {@link FoldDeviceType#PHONE}</li>
     * </ol>
     * 判定结果由 {@link #getDeviceType(Context)} 缓存。
     */
    @NonNull
    public static FoldDeviceType detectDeviceType(Context context) {
        // Null build fields become empty strings so the set lookups cannot throw. Manufacturer is
        // lower-cased for the vendor comparisons, while model stays case-sensitive.
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String device = getBuildDevice();
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // The config is read once, so every list check in this call sees the same snapshot even if
        // Horn replaces it midway.
        FoldAdaptiveConfig.FoldConfig currentConfig = FoldAdaptiveConfig.getConfig();

        // 1. 内置白名单：三折屏
        if (trifoldModels.contains(model)) {
            return logReason(FoldDeviceType.TRIFOLD, "embedded_trifold");
        }

        // 2. phone_override_list：内置名单与 horn 名单任一命中即判定为手机
        if (phoneOverrideModels.contains(model)
                || (currentConfig.phoneOverrideList != null && currentConfig.phoneOverrideList.contains(model))) {
            // Runs before every vendor, Horn and capability check, so listing a model here forces
            // PHONE whatever other lists contain it.
            return logReason(FoldDeviceType.PHONE, "phone_override");
        }

        // 3. 内置厂商特判
        // 华为翻转屏
        if ("huawei".equals(manufacturer) && huaweiFlipModels.contains(model)) {
            return logReason(FoldDeviceType.FLIP, "huawei_flip_model");
        }
        // 华为折叠屏（按 DEVICE 匹配）
        if ("huawei".equals(manufacturer) && huaweiFoldModels.contains(device)) {
            return logReason(FoldDeviceType.FOLD, "huawei_fold_device");
        }
        // 三星折叠屏
        if ("samsung".equals(manufacturer) && samsungFoldModels.contains(model)) {
            return logReason(FoldDeviceType.FOLD, "samsung_fold_model");
        }
        // 小米折叠屏
        if (("xiaomi".equals(manufacturer) || "redmi".equals(manufacturer))
                && xiaomiFoldDevices.contains(device)
                && xiaomiFoldModels.contains(model)) {
            return logReason(FoldDeviceType.FOLD, "xiaomi_fold_device_model");
        }

        // 4. horn 翻转屏名单
        if (currentConfig.flipDeviceList != null && currentConfig.flipDeviceList.contains(model)) {
            // The order of the Horn checks settles conflicts: a model in both the flip and
            // foldable lists is FLIP, and one in both the foldable and tablet lists is FOLD.
            return logReason(FoldDeviceType.FLIP, "horn_flip");
        }
        // 5. horn 可折叠设备名单：一律判定为折叠屏
        if (currentConfig.foldableDeviceList != null && currentConfig.foldableDeviceList.contains(model)) {
            return logReason(FoldDeviceType.FOLD, "horn_foldable_default_fold");
        }
        // 6. horn 平板设备名单
        if (currentConfig.tabletDeviceList != null && currentConfig.tabletDeviceList.contains(model)) {
            return logReason(FoldDeviceType.PAD, "horn_tablet");
        }

        // 7. 小米 / 红米满足 MIUI 翻转条件时按折叠屏处理
        if (("xiaomi".equals(manufacturer) || "redmi".equals(manufacturer)) && MsiDeviceUtil.isMiuiFlipDevice()) {
            return logReason(FoldDeviceType.FOLD, "miui_flip_force_fold");
        }

        // 8. 系统能力判定：Flip 优先于 Fold
        if (MsiDeviceUtil.isFlipEnable(context)) {
            return logReason(FoldDeviceType.FLIP, "reflect_flip");
        }
        if (MsiDeviceUtil.isFoldEnable(context)) {
            return logReason(FoldDeviceType.FOLD, "reflect_fold");
        }

        // 华为 posture 特征设备：按最大窗口宽高比区分翻转屏 / 折叠屏
        if ("huawei".equals(manufacturer) && hasHuaweiPostureFeature(context)) {
            // 屏幕宽高比阈值，不低于该阈值判定为翻转屏，否则为折叠屏
            float huaweiFlipAspectRatio = 1.5f;
            // Example: maximum bounds of 1080x2520 give 2520/1080 ≈ 2.33, which is at least 1.5,
            // so FLIP; bounds of 2200x2480 give about 1.13, so FOLD. Below API 30, or on any
            // failure, the helper returns false, so this branch falls back to FOLD.
            FoldDeviceType type = classifyByMaxBoundsRatio(context, huaweiFlipAspectRatio)
                    ? FoldDeviceType.FLIP
                    : FoldDeviceType.FOLD;
            return logReason(type, type == FoldDeviceType.FLIP ? "huawei_posture_ratio_flip" : "huawei_posture_ratio_fold");
        }

        // 9. 平板判定
        if (MsiDeviceUtil.isPadDevice(context)) {
            return logReason(FoldDeviceType.PAD, "reflect_pad");
        }

        // Reached only when no list check and no capability check matched.
        return logReason(FoldDeviceType.PHONE, "default");
    }

    /**
     * Logs the chosen type with a short reason tag, then returns the type unchanged so each branch
     * can log and return in one expression.
     */
    @NonNull
    public static FoldDeviceType logReason(@NonNull FoldDeviceType type, @NonNull String reason) {
        MsiLogger.d("FoldDeviceDetector type=" + type.getValue() + " reason=" + reason);
        return type;
    }

    /**
     * 持久化缓存 key：{@code fold_type_v3_<manufacturer>_<model>_<device>}。
     */
    @NonNull
    public static String buildCacheKey() {
        // Uses the raw MANUFACTURER, not lower-cased, with null parts as empty strings. Values
        // stored under any other prefix are never read by this class.
        return "fold_type_v3_"
                + (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER)
                + "_"
                + (Build.MODEL == null ? "" : Build.MODEL)
                + "_"
                + getBuildDevice();
    }

    @NonNull
    public static String getBuildDevice() {
        try {
            // Any failure, or a value that is not a String, yields an empty string, which matches
            // none of the DEVICE-based sets.
            Object value = Build.class.getField("DEVICE").get(null);
            return value instanceof String ? (String) value : "";
        } catch (Throwable e) {
            MsiLogger.d("FoldDeviceDetector readBuildString failed: DEVICE, " + e.getMessage());
            return "";
        }
    }

    /**
     * Returns null when nothing is stored, when the stored string matches no FoldDeviceType value,
     * or when storage throws. A null makes getDeviceType run detection and store a fresh result.
     */
    public static FoldDeviceType readPersistedType() {
        try {
            String value = CipStorage.getString(buildCacheKey(), "msi_fold_cache");
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            // Matches on the lowercase value strings such as "fold", not on enum names, mirroring
            // what writePersistedType stores.
            for (FoldDeviceType type : FoldDeviceType.values()) {
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
        } catch (Throwable t) {
            // 本地持久层读取失败不影响当前会话，本次会话内会直接重新判定
            MsiLogger.d("FoldDeviceDetector readPersistedCache failed: " + t.getMessage());
        }
        return null;
    }

    private static void writePersistedType(@NonNull FoldDeviceType type) {
        try {
            CipStorage.setString(buildCacheKey(), type.getValue(), "msi_fold_cache");
        } catch (Throwable t) {
            // 本地持久层写入失败不影响本次判定结果
            MsiLogger.d("FoldDeviceDetector writePersistedCache failed: " + t.getMessage());
        }
    }

    /**
     * Duplicate names collapse in the HashSet, and the returned view rejects changes, so the
     * shared static sets stay fixed.
     */
    public static Set<String> buildModelSet(String... models) {
        return Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(models)));
    }

    /**
     * 是否具备华为 posture 系统特征
     */
    private static boolean hasHuaweiPostureFeature(Context context) {
        // A null context, a missing PackageManager or any exception all count as no feature, so
        // detection moves on to the pad check.
        if (context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }
            return pm.hasSystemFeature("com.huawei.hardware.sensor.posture");
        } catch (Throwable e) {
            MsiLogger.d("FoldDeviceDetector hasHuaweiPostureFeature failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * 基于最大窗口包围盒宽高比判定 FLIP/FOLD，仅 API 30 及以上生效。
     *
     * @param flipAspectRatioThreshold 不低于该阈值判定为 FLIP
     * @return true: ratio >= flipAspectRatioThreshold，判定 FLIP；false: 判定 FOLD
     */
    private static boolean classifyByMaxBoundsRatio(Context context, float flipAspectRatioThreshold) {
        // getMaximumWindowMetrics needs API 30, so older versions answer false, which the caller
        // maps to FOLD.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return false;
            }
            Rect b = wm.getMaximumWindowMetrics().getBounds();
            // Taking the long side over the short side makes the ratio independent of orientation:
            // 1080x2520 and 2520x1080 both give about 2.33.
            int longSide = Math.max(b.width(), b.height());
            int shortSide = Math.min(b.width(), b.height());
            // A zero short side would divide by zero, so that case returns false instead.
            if (shortSide > 0 && (float) longSide / shortSide >= flipAspectRatioThreshold) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            MsiLogger.d("FoldDeviceDetector classifyByMaxBoundsRatio failed: " + e.getMessage());
            return false;
        }
    }
}
