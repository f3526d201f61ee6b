/*
 * Computes screen adaptation values for wide screens: a dip scale factor derived from the
 * display's shortest side, an adapted content width for large windows, and the JSON of window,
 * screen and white-space inset values sent to pages and services. buildScreenAdaptationJson starts
 * from the scale factor. Only when the engine has white space enabled and a current activity does
 * it call fillScreenAdaptationInfo, which picks the per-page scale config through isScaleEnabled.
 * Scale factor and window width are computed once and stored in ScreenAdaptationNotifier's static
 * fields, which later calls read back.
 */
package com.meituan.msc.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerPageManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.MscAppInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public final class ScreenScaleUtils {
    /**
     * Matched as substrings of the uppercased Build.MODEL or Build.DEVICE. On matching devices,
     * computeDipScaleFactor skips the Display.Mode physical size.
     */
    public static final HashSet<String> specialDeviceModels = new HashSet<>(Arrays.asList("GRL-AL10", "GRL-AL20"));

    /**
     * 屏幕适配：根据可见区域尺寸计算适配后的窗口宽度。
     *
     * @param activity 当前 Activity
     * @return 适配后的窗口宽度。单位px
     */
    public static int getAdaptedWindowWidth(@NonNull Activity activity) {
        int[] size = ScreenUtils.getVisibleSize(activity, null);
        int width = size[0];
        int height = size[1];
        float density = DisplayUtil.getDisplayMetrics2().density;
        // Both sides are scaled by 2 / density and must exceed 1080. Example at density 2.0: a
        // 1600x2560 px portrait window gives 800 px, half its width. A 2560x1600 landscape window
        // scales to 2560, above 1920, so it gives 2560 / 3 = 853 px. A phone where either side
        // stays at or below 1080 keeps its full width.
        if (Math.round(width * 2 / density) > 1080 && Math.round(height * 2 / density) > 1080) {
            return width < height ? Math.round(width / 2f) : Math.round(width / (Math.round(width * 2 / density) > 1920 ? 3f : 2f));
        } else {
            return width;
        }
    }


    public static JSONObject buildScreenAdaptationJson(
            Float dipScaleFactor, MSCEngine mRuntime,
            @Nullable String pagePath, boolean animated, int rotate, int orientation,
            boolean keepWindowWithPage) {
        // A null factor yields an empty object. Otherwise the only starting key is dipScaleFactor,
        // rounded to three decimals.
        JSONObject jsonObject = dipScaleFactor == null ?
                new JSONObject() :
                JsonUtils.toJSONObject(CashierUtils.mapOf("dipScaleFactor", toRoundedScaleDouble(dipScaleFactor)));
        // Without an engine, with white space disabled, or with no current activity below, only
        // the dipScaleFactor key is returned.
        if (mRuntime == null || !mRuntime.whiteSpaceEnabled) {
            return jsonObject;
        }
        ContainerPageManager containerPageManager = mRuntime.getContainerPageManager();
        Activity activity = (containerPageManager != null) ? containerPageManager.getCurrentActivity() : null;
        if (activity == null) {
            return jsonObject;
        }
        // animated doubles as the isPage flag, so animated callers are checked against the
        // custom-width scale config.
        boolean isScaleEnabled = isScaleEnabled(mRuntime, pagePath, animated);
        // rotate is ignored unless animated, so a custom width only matters when the caller marks
        // it as animated.
        int rotateWidth = animated ? rotate : 0;
        try {
            fillScreenAdaptationInfo(
                    jsonObject, activity, rotateWidth, mRuntime, pagePath, animated, orientation,
                    keepWindowWithPage, isScaleEnabled
            );

        } catch (Exception e) {
            // Keys put before the failure remain, so the returned object can be partly filled.
            MSCLogger.errorWithThrowable("ScreenAdaptationUtil", "convertToJson whitespace error", e);
        }

        return jsonObject;
    }

    public static JSONObject buildScreenAdaptationJsonDefault(
            Float dipScaleFactor, MSCEngine mRuntime,
            @Nullable String pagePath, boolean animated, int rotate, int orientation) {
        // keepWindowWithPage is false, so window width may follow the standard content width or
        // rotate instead of the screen width.
        return buildScreenAdaptationJson(
                dipScaleFactor, mRuntime, pagePath,
                animated, rotate, orientation, false
        );
    }


    /**
     * Computed on first call and stored in the shared cache. Later calls return that value until
     * ScreenAdaptationNotifier stores another.
     */
    public static Float getDipScaleFactor(MSCEngine engine) {
        Float cachedDipScaleFactor = ScreenAdaptationNotifier.getCachedDipScaleFactor();
        if (cachedDipScaleFactor == null) {
            cachedDipScaleFactor = computeDipScaleFactor(engine);
            ScreenAdaptationNotifier.setCachedDipScaleFactor(cachedDipScaleFactor);
        }
        return cachedDipScaleFactor;
    }

    /**
     * Uses the activity passed on the first call; later activities get the cached width even if
     * their size differs.
     */
    public static int getCachedOrComputedWindowWidth(@NonNull Activity activity) {
        Integer cachedWindowWidth = ScreenAdaptationNotifier.getCachedWindowWidth();
        if (cachedWindowWidth != null) {
            return cachedWindowWidth;
        } else {
            int adaptedWindowWidth = getAdaptedWindowWidth(activity);
            ScreenAdaptationNotifier.setCachedWindowWidth(adaptedWindowWidth);
            return adaptedWindowWidth;
        }
    }

    /**
     * Anything that is not a JSONObject is returned unchanged, and a failed put is logged with the
     * object returned as it is.
     */
    public static Object addDipScaleFactorToInfo(Object object, Float dipScaleFactor) {
        if (dipScaleFactor == null) {
            return object;
        }

        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            try {
                json.put("dipScaleFactor", toRoundedScaleDouble(dipScaleFactor));
                return json;
            } catch (Exception e) {
                MSCLogger.errorWithThrowable("ScreenAdaptationUtil", "getFinalBaseInfo error", e);
            }
        }

        return object;
    }

    /**
     * The context falls back from the engine's current activity to the top activity to the
     * application context. It is used only for the multi-window check; the display always comes
     * from the application context's WindowManager.
     */
    public static Float computeDipScaleFactor(MSCEngine engine) {
        Context context;
        if (engine == null) {
            context = com.meituan.msc.modules.container.ActivityStack.getTopActivity();
            if (context == null) {
                context = MSCEnvHelper.getContext();
            }
        } else {
            ContainerPageManager containerPageManager = engine.getContainerPageManager();
            context = (containerPageManager != null) ? containerPageManager.getCurrentActivity() : null;
            if (context == null) {
                context = com.meituan.msc.modules.container.ActivityStack.getTopActivity();
            }
            if (context == null) {
                context = MSCEnvHelper.getContext();
            }
        }

        Display display = ((WindowManager) MSCEnvHelper.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int physicalWidth = 0;
        int physicalHeight = 0;
        // there are some device cannot get real size.
        // 适配特殊型号手机取物理尺寸
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String model = Build.MODEL != null ? Build.MODEL.toUpperCase() : "";
            String device = Build.DEVICE != null ? Build.DEVICE.toUpperCase() : "";
            boolean special = false;
            Iterator<String> it = specialDeviceModels.iterator();
            while (it.hasNext()) {
                String next = it.next();
                if (model.contains(next) || device.contains(next)) {
                    special = true;
                    break;
                }
            }
            if (!special) {
                physicalWidth = display.getMode().getPhysicalWidth();
                physicalHeight = display.getMode().getPhysicalHeight();
                if (physicalWidth != 0 && physicalHeight != 0) {
                    int min = Math.min(physicalWidth, physicalHeight);
                    float dpi = DisplayUtil.getDisplayMetrics2().densityDpi;
                    // Example: shortest side 1080 px at 440 dpi gives 1080 * 320 / 440 = 785.45,
                    // rounded to 785, and h = 785 / 750 = 1.047. getScaleFactorForWidth then
                    // returns 1.0, since 785 lies within 750 to 826.
                    float w = roundTo(((min * 320.0f) / dpi), 0);
                    float h = roundTo(w / 750, 3);
                    float f = getScaleFactorForWidth(w, h);
                    return f;
                }
            }

        }

        // Special devices still use the physical size when in multi-window mode. Below API 23 both
        // sides stay 0, so control falls through to the real size.
        if (ReflectDeviceUtils.isMultiWindow(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                physicalWidth = display.getMode().getPhysicalWidth();
                physicalHeight = display.getMode().getPhysicalHeight();
            }
            if (physicalWidth != 0 && physicalHeight != 0) {
                int min = Math.min(physicalWidth, physicalHeight);
                float dpi = DisplayUtil.getDisplayMetrics2().densityDpi;
                float w = roundTo(((min * 320.0f) / dpi), 0);
                float h = roundTo(w / 750, 3);
                float f = getScaleFactorForWidth(w, h);
                return f;
            }
        }

        Point realSize = new Point();
        // Fallback for every remaining case: the full real display size, not the visible area.
        display.getRealSize(realSize);
        int min = Math.min(realSize.x, realSize.y);
        float dpi = DisplayUtil.getDisplayMetrics2().densityDpi;
        float w = roundTo(((min * 320.0f) / dpi), 0);
        float h = roundTo(w / 750, 3);
        float f = getScaleFactorForWidth(w, h);
        return f;
    }

    public static void fillScreenAdaptationInfo(
            JSONObject screenAdaptationInfo, @NonNull Activity activity, int rotate, MSCEngine engine,
            @Nullable String pagePath, boolean animated, int orientation, boolean keepWindowWithPage,
            boolean isScaleEnabled) throws Exception {
        int[] size = ScreenUtils.getVisibleSize(activity, null);
        // A positive orientation argument is taken as a height in px; otherwise the visible height
        // is used. The value is passed through pxToDpRound like every size key here.
        int windowHeight = DisplayUtil.pxToDpRound(orientation > 0 ? orientation : size[1]);
        int screenWidth = DisplayUtil.pxToDpRound(size[0]);
        int screenHeight = DisplayUtil.pxToDpRound(size[1]);
        int windowWidth;
        if (isScaleEnabled) {
            int standardContentWidthPx = getCachedOrComputedWindowWidth(activity);
            int standardContentWidth = DisplayUtil.pxToDpRound(standardContentWidthPx);
            // Derived from rotate rather than any height: rotate 1600 at density 2 gives 1600.
            float realHeight = rotate * 2.0f / DisplayUtil.getDisplayMetrics2().density;
            boolean isPageInWhiteSpaceMode;
            // With a custom width in play, white-space mode depends only on that width exceeding
            // 1080 after scaling. Otherwise it holds when the standard width is narrower than the
            // visible width. keepWindowWithPage forces it false in the second case.
            if (!keepWindowWithPage && animated && rotate > 0) {
                isPageInWhiteSpaceMode = realHeight > 1080;
            } else {
                isPageInWhiteSpaceMode = !keepWindowWithPage && standardContentWidthPx < size[0];
            }
            if (keepWindowWithPage) {
                windowWidth = screenWidth;
            } else if (rotate > 0 && !isPageInWhiteSpaceMode) {
                windowWidth = DisplayUtil.pxToDpRound(rotate);
            } else {
                windowWidth = standardContentWidth;
            }
            // Half the leftover width, so the standard content sits centred. Example: visible 1600
            // px and standard 800 px give 400 px on each side.
            int whiteSpaceInsetXPx = (size[0] - standardContentWidthPx) / 2;
            // 适配标准位置，水平居中
            int whiteSpaceInsetX = DisplayUtil.pxToDpRound(whiteSpaceInsetXPx);
            if (animated) {
                // Overrides the width chosen above, even for keepWindowWithPage. Example: rotate
                // 1600 at density 2 gives realHeight 1600, which is at most 1920, so windowWidth
                // is 800. The inset is then (1600 - round(800 * 2)) / 2 = 0.
                windowWidth = Math.round(((realHeight <= 1920) ? realHeight / 2f : realHeight / 3f));
                whiteSpaceInsetXPx = (rotate - Math.round(windowWidth * DisplayUtil.getDisplayMetrics2().density)) / 2;
                whiteSpaceInsetX = DisplayUtil.pxToDpRound(whiteSpaceInsetXPx);
            }
            screenAdaptationInfo.put("whiteSpaceInsetX", whiteSpaceInsetX);
            // 逻辑宽度
            screenAdaptationInfo.put("standardContentWidth", standardContentWidth);
            // 标识是否是空白区模式
            screenAdaptationInfo.put("isPageInWhiteSpaceMode", isPageInWhiteSpaceMode);
            MscAppInfo currentAppInfo = engine != null ? engine.getAppInfo() : null;
            // Inner scaling needs both the engine's screenAdaptationEnabled flag and the app
            // info's per-page isInnerScaleEnabled flag.
            boolean isScaleWithInnerFlag = engine != null && engine.screenAdaptationEnabled &&
                    currentAppInfo != null && currentAppInfo.isInnerScaleEnabled(pagePath);
            boolean isScaleFlag = isScaleEnabled(engine, pagePath, animated);
            float DCBaseDpiDensity = DisplayUtil.getDisplayMetrics2().density;
            float visibleWidth = ScreenUtils.getVisibleSize(activity, null)[0];
            int DCWindowSize = Math.round(visibleWidth / DCBaseDpiDensity);
            // Default factor: visible width divided by density and rounded, then divided by 375 to
            // three decimals. For example, 1080 px at density 2.75 gives 393, and 393 / 375 is
            // 1.048.
            float DCWhiteSpaceScaleFactor = roundTo(DCWindowSize / 375.0f, 3);
            if (isScaleWithInnerFlag || isScaleFlag) {
                if (isScaleWithInnerFlag && !isScaleFlag) {
                    // Inner scaling without page scaling reuses the cached dip scale factor,
                    // falling back to the default when the cache is empty.
                    Float dipScaleFactor = ScreenAdaptationNotifier.getCachedDipScaleFactor();
                    DCWhiteSpaceScaleFactor = dipScaleFactor != null ? dipScaleFactor : DCWhiteSpaceScaleFactor;
                } else {

                    standardContentWidthPx = getCachedOrComputedWindowWidth(activity);
                    int windowWidthTemp = Math.round(standardContentWidthPx / DCBaseDpiDensity);
                    float viewSize = windowWidthTemp / 375.0f;
                    // Example: standard width 800 px at density 2 gives 400, so viewSize is
                    // 1.0667. With inner scaling, getScaleFactorForWidth(800, 1.0667) returns 1.0;
                    // without it, the factor is 1.067.
                    DCWhiteSpaceScaleFactor = isScaleWithInnerFlag ? roundTo(getScaleFactorForWidth(windowWidthTemp * 2, viewSize), 3) :
                            roundTo(viewSize, 3);
                }
            }
            screenAdaptationInfo.put("whiteSpaceScaleFactor", toRoundedScaleDouble(DCWhiteSpaceScaleFactor));
        } else {
            // With scaling off, none of the white-space keys are written. Window width is rotate
            // when positive and not kept with the page, and the screen width otherwise.
            if (!keepWindowWithPage && rotate > 0) {
                windowWidth = DisplayUtil.pxToDpRound(rotate);
            } else {
                windowWidth = screenWidth;
            }
        }
        screenAdaptationInfo.put("windowWidth", windowWidth);
        screenAdaptationInfo.put("windowHeight", windowHeight);
        screenAdaptationInfo.put("screenWidth", screenWidth);
        screenAdaptationInfo.put("screenHeight", screenHeight);

    }

    /**
     * isPage selects the custom-width config; otherwise the plain per-page scale config is used. A
     * missing engine, disabled white space or missing app info all give false.
     */
    public static boolean isScaleEnabled(MSCEngine engine, @Nullable String pagePath, boolean isPage) {
        if (engine == null || !engine.whiteSpaceEnabled) {
            return false;
        }
        MscAppInfo currentAppInfo = engine.getAppInfo();
        if (currentAppInfo == null) {
            return false;
        }
        if (isPage) {
            return currentAppInfo.isScaleEnabledForCustomWidth(pagePath);
        } else {
            return currentAppInfo.isScaleEnabled(pagePath);
        }
    }

    public static float roundTo(float value, int i) {
        // Negative digit counts are treated as 0. Example: roundTo(1.04667f, 3) is round(1046.67)
        // / 1000 = 1.047, held as a float.
        float pow = (float) Math.pow(10.0d, i < 0 ? 0 : i);
        return ((float) Math.round(value * pow)) / pow;
    }

    public static int scaleToInt(float value, float factor) {
        // Math.round rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2.
        return Math.round(value * factor);
    }

    public static int scaleIntToInt(int value, float factor) {
        return Math.round(value * factor);
    }


    public static float getScaleFactorForWidth(float width, float viewSize) {
        // Bands by width: below 750 returns viewSize; 750 to 826 returns 1.0; up to 880 returns
        // 0.96 * viewSize, so 860 with 1.147 gives 1.101. Below 1600 returns 1.03, up to 1760
        // returns 1.2, and anything wider returns 1.4.
        if (width < 750.0f) {
            return viewSize;
        }
        if (width <= 750.0f + 76.0f) {
            return 1.0f;
        }
        if (width <= 880.0f) {
            return roundTo(0.96f * viewSize, 3);
        }
        if (width < 1600.0f) {
            return 1.03f;
        }
        if (width <= 1600.0f + 160.0f) {
            return 1.2f;
        }
        return 1.4f;
    }

    public static double toRoundedScaleDouble(Float scale) {
        float v = 1.0f;
        // A null scale is sent as 1.0. Otherwise the value is rounded in double to three decimals,
        // so 1.0466f becomes 1.047.
        if (scale == null) {
            return v;
        }
        return Math.round(scale * 1000.0) / 1000.0;
    }

    public static boolean isScaleEnabledForPage(MSCEngine mRuntime, @Nullable String pagePath) {
        // Always uses the non-custom-width scale config for the page.
        return isScaleEnabled(mRuntime, pagePath, false);
    }
}
