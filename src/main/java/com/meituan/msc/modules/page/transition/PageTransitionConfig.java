/*
 * Holds one page's transition settings: static values read from the page's entry in the app config
 * and, for half-screen pages, dynamic values taken from the launch intent or the url query.
 * parsePageTransition builds the object, and the getters let the dynamic values override the
 * static ones while hasDynamicParams is set. The static helpers choose the activity exit animation
 * when a container is popped. shrinkAnimIds is a shared table of shrink exit animation resources,
 * filled on first use and indexed by screen half and screen quarter.
 */
package com.meituan.msc.modules.page.transition;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.utils.IntentParamUtils;
import com.meituan.msc.common.utils.ScreenUtils;
import com.meituan.msc.modules.container.HalfPageUtils;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.AppConfigModule;
import com.meituan.retail.v.android.R;

import org.json.JSONObject;

import java.util.Objects;

/**
 * mp 页面转场配置
 */
public final class PageTransitionConfig {
    private static final String TAG = "PageTransitionConfig";

    /**
     * Two rows, for the left and right half of the screen, of four shrink exit animations each,
     * ordered from the top quarter to the bottom quarter; null until applyShrinkExitAnimation
     * first runs.
     */
    public static int[][] shrinkAnimIds;

    /**
     * Static push and pop styles from transitionStyle. The code maps 1 to fade, 2 to a downward or
     * vertical slide, 3 to shrink (pop only), 4 to a vertical or horizontal slide depending on a
     * rollback switch, and -1 to no animation.
     */
    public int pushStyle;

    public int popStyle;

    /**
     * When false, applyContainerPopTransition only logs and leaves the activity's exit animation
     * alone.
     */
    public boolean overrideContainerPop;

    /**
     * Together with the up-and-down rollback switch, this makes the container exit follow the push
     * style found in the activity intent instead of popStyle.
     */
    public boolean overridePopStyle;

    /**
     * Screen point the shrink pop animation collapses toward; parsePageTransition leaves it at 0.
     */
    public float pivotX;

    public float pivotY;

    /**
     * Half-page size, either as a fraction of the screen or in pixels, where 0 means unset;
     * getPageHeight decides which one applies.
     */
    public float pageHeightPercent;

    public int pageHeight;

    /**
     * Defaults to true, both here and when halfPageStyle omits the key.
     */
    public boolean disableCornerRadius = true;

    public boolean enableSwipeDownBack;

    // 是否包含动态转场参数（动态转场参数优先于默认值）
    public boolean hasDynamicParams;

    /**
     * Dynamic counterparts filled from the intent or the url; they take effect only through the
     * getters and only while hasDynamicParams is true.
     */
    public int dynamicPushStyle;

    public int dynamicPopStyle;

    public float dynamicPageHeightPercent;

    public int dynamicPageHeight;

    /**
     * A positive dynamic percent makes this return 0 so that the percent wins. For example,
     * dynamic percent 0.6 with dynamic height 500 gives height 0 and percent 0.6, while percent 0
     * with height 500 gives 500. Without dynamic params the static pageHeight is returned even
     * when pageHeightPercent is also set.
     */
    public int getPageHeight() {
        if (hasDynamicParams && dynamicPageHeightPercent > 0f) {
            return 0;
        }
        if (hasDynamicParams && dynamicPageHeight > 0) {
            return dynamicPageHeight;
        }
        return pageHeight;
    }

    /**
     * A dynamic percent of 0 or less falls back to the static pageHeightPercent.
     */
    public float getPageHeightPercent() {
        return hasDynamicParams && dynamicPageHeightPercent > 0f ? dynamicPageHeightPercent : pageHeightPercent;
    }

    /**
     * With dynamic params the dynamic style wins even when it is 0.
     */
    public int getPopStyle() {
        return hasDynamicParams ? dynamicPopStyle : popStyle;
    }

    public int getPushStyle() {
        return hasDynamicParams ? dynamicPushStyle : pushStyle;
    }

    @Override
    public String toString() {
        return "PageTransitionConfig{" +
                "pushStyle=" + pushStyle +
                ", popStyle=" + popStyle +
                ", overrideContainerPop=" + overrideContainerPop +
                ", pivotX=" + pivotX +
                ", pivotY=" + pivotY +
                ", pageHeightPercent=" + pageHeightPercent +
                ", pageHeight=" + pageHeight +
                ", hasDynamicParams=" + hasDynamicParams +
                ", dynamicPushStyle=" + dynamicPushStyle +
                ", dynamicPopStyle=" + dynamicPopStyle +
                ", dynamicPageHeightPercent=" + dynamicPageHeightPercent +
                ", dynamicPageHeight=" + dynamicPageHeight +
                '}';
    }

    // Picks the shrink exit animation for the screen half (x) and quarter (y) containing the pivot
    public static void applyShrinkExitAnimation(Activity activity, float pivotX, float pivotY) {
        int[] screenSize = ScreenUtils.getVisibleSize(activity, null);
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];
        // Maps the pivot to a column and a row and clamps the right and bottom edges. On a
        // 1080x2000 screen, pivot (300, 1500) gives xIndex 300*2/1080 = 0 and yIndex 1500*4/2000 =
        // 3, while pivotX 1080 gives 2, which is clamped to 1.
        int xIndex = Math.min((int) (pivotX * 2f / screenWidth), 1);
        int yIndex = Math.min((int) (pivotY * 4f / screenHeight), 3);
        // The table is built once and reused by every later call.
        if (shrinkAnimIds == null) {
            int x0y1d8 = R.anim.msc_shrink_exit_x0_y1d8;
            int x0y3d8 = R.anim.msc_shrink_exit_x0_y3d8;
            int x0y5d8 = R.anim.msc_shrink_exit_x0_y5d8;
            int x0y7d8 = R.anim.msc_shrink_exit_x0_y7d8;
            int x1y1d8 = R.anim.msc_shrink_exit_x1_y1d8;
            int x1y3d8 = R.anim.msc_shrink_exit_x1_y3d8;
            int x1y5d8 = R.anim.msc_shrink_exit_x1_y5d8;
            int x1y7d8 = R.anim.msc_shrink_exit_x1_y7d8;
            int[] group0 = new int[]{x0y1d8, x0y3d8, x0y5d8, x0y7d8};
            int[] group1 = new int[]{x1y1d8, x1y3d8, x1y5d8, x1y7d8};
            shrinkAnimIds = new int[][]{group0, group1};
        }
        // An enter animation of 0 leaves the incoming activity unanimated, so only the exit is
        // overridden.
        activity.overridePendingTransition(0, shrinkAnimIds[xIndex][yIndex]);
    }

    /**
     * Chooses the exit animation for a finishing activity from this page's config. With the
     * up-and-down switch on and overridePopStyle set, the exit follows the push style in the
     * activity's intent, using the dynamic key only when both dynamic keys are present; a page
     * pushed with style 2 therefore leaves with msc_slide_down. Otherwise the stored popStyle is
     * used rather than getPopStyle. Styles other than 1, 2, 3, 4 and -1, such as 0, leave the
     * default animation in place.
     */
    public static void applyContainerPopTransition(Activity activity, PageTransitionConfig transitionConfig) {
        if (activity != null && transitionConfig != null && transitionConfig.overrideContainerPop) {
            if (MSCHornRollbackConfig.isOpenAnimationUpAndDownEnabled() && transitionConfig.overridePopStyle) {
                final boolean hasDynamicParams = IntentParamUtils.hasParam(activity.getIntent(), "dynamicPushStyle") && IntentParamUtils.hasParam(activity.getIntent(), "dynamicPopStyle");
                final int containerPopStyle = hasDynamicParams ? IntentParamUtils.getIntParam(activity.getIntent(), "dynamicPushStyle", 0) : IntentParamUtils.getIntParam(activity.getIntent(), "pushStyle", 0);
                if (containerPopStyle == 1) {
                    activity.overridePendingTransition(0, R.anim.msc_fade_out);
                } else if (containerPopStyle == 2) {
                    activity.overridePendingTransition(0, R.anim.msc_slide_down);
                } else if (containerPopStyle == 3) {
                    applyShrinkExitAnimation(activity, transitionConfig.pivotX, transitionConfig.pivotY);
                } else if (containerPopStyle == 4) {
                    activity.overridePendingTransition(0, R.anim.msc_slide_down);
                } else {
                    // 其他，包括 none, 都没有动画
                    activity.overridePendingTransition(0, 0);
                }
                // Returning here keeps the popStyle branch below from overriding the animation
                // just chosen.
                return;
            }
            MSCLogger.log(TAG, "applyContainerPopTransition", transitionConfig.popStyle);
            if (transitionConfig.popStyle == 1) {
                activity.overridePendingTransition(0, R.anim.msc_fade_out);
            } else if (transitionConfig.popStyle == 2) {
                activity.overridePendingTransition(0, R.anim.msc_slide_down);
            } else if (transitionConfig.popStyle == 4) {
                // Style 4 slides down only while the switch is on; otherwise the activity exits
                // with no animation.
                if (MSCHornRollbackConfig.isOpenAnimationUpAndDownEnabled()) {
                    activity.overridePendingTransition(0, R.anim.msc_slide_down);
                } else {
                    activity.overridePendingTransition(0, 0);
                }
            } else if (transitionConfig.popStyle == -1) {
                activity.overridePendingTransition(0, 0);
            } else if (transitionConfig.popStyle == 3) {
                applyShrinkExitAnimation(activity, transitionConfig.pivotX, transitionConfig.pivotY);
            }
        } else {
            // A null activity, a null config or overrideContainerPop set to false ends here with
            // only a log line.
            MSCLogger.log(TAG, "applyContainerPopTransition failed", Objects.toString(activity, null), transitionConfig);
        }
    }

    /**
     * 判断 intent 是否包含动态转场参数
     *
     * @param intent 页面启动 intent
     * @return true 包含动态转场参数
     */
    public static boolean hasDynamicTransitionIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Both keys must be present; one alone does not count as dynamic.
        return IntentParamUtils.hasParam(intent, "dynamicPushStyle")
                && IntentParamUtils.hasParam(intent, "dynamicPopStyle");
    }

    /**
     * Builds the config for a page url, or returns null when the page has no pageConfigs entry and
     * no dynamic parameters apply. Static values are read first, and dynamic values are stored in
     * separate fields, so the getters decide precedence instead of the dynamic values overwriting
     * the static ones.
     */
    public static PageTransitionConfig parsePageTransition(String url, AppConfigModule appConfigModule, Intent intent, String launchMode) {
        // Page entries are keyed by the url's file name without its extension; a missing module or
        // missing pageConfigs yields null.
        JSONObject pageConfig = appConfigModule != null && appConfigModule.pageConfigs != null ? appConfigModule.pageConfigs.optJSONObject(AppUtils.getFileNameWithoutExtension(url)) : null;
        // 支持通过页面跳转传参的方式动态传递样式参数（仅半屏）
        boolean isHalfPage = HalfPageUtils.dynamicPageHeightEnabled;
        boolean isNavigateTo = "navigateTo".equals(launchMode);
        // Intent params count only when the dynamic page-height switch is on, the launch mode is
        // appLaunch or navigateTo, and both dynamic style keys are in the intent.
        boolean useDynamicIntent = isHalfPage && ((TextUtils.equals(launchMode, "appLaunch") || TextUtils.equals(launchMode, "navigateTo")) && hasDynamicTransitionIntent(intent));
        // 判断 url 中是否有动态转场参数
        boolean useDynamicUrl = isHalfPage && isNavigateTo && intent == null &&
                !TextUtils.isEmpty(AppUtils.getQueryParam(url, "dynamicPushStyle")) &&
                !TextUtils.isEmpty(AppUtils.getQueryParam(url, "dynamicPopStyle"));

        // Url params apply only for navigateTo with no intent at all and with both style params
        // non-empty. When neither source applies and there is no page entry, there is nothing to
        // configure.
        if (pageConfig == null && !useDynamicIntent && !useDynamicUrl) {
            MSCLogger.log(TAG, "parsePageTransition no config", "intent", intent == null ? "null" : "not null", launchMode);
            return null;
        }

        final PageTransitionConfig config = new PageTransitionConfig();

        // 解析 app config 默认配置
        if (pageConfig != null) {
            // Missing keys default through optInt and optBoolean to 0 and false, so an absent
            // transitionStyle keeps both styles at 0.
            JSONObject transitionStyle = pageConfig.optJSONObject("transitionStyle");
            if (transitionStyle != null) {
                config.pushStyle = transitionStyle.optInt("pushStyle");
                config.popStyle = transitionStyle.optInt("popStyle");
                config.overrideContainerPop = transitionStyle.optBoolean("overrideContainerPop");
                config.overridePopStyle = transitionStyle.optBoolean("overridePopStyle");
            }

            JSONObject halfPageStyle = pageConfig.optJSONObject("halfPageStyle");
            if (halfPageStyle != null) {
                // An absent halfPageStyle leaves percent and height at 0 and keeps the field
                // defaults.
                config.pageHeightPercent = (float) halfPageStyle.optDouble("pageHeightPercent", 0f);
                config.pageHeight = halfPageStyle.optInt("pageHeight", 0);
                config.disableCornerRadius = halfPageStyle.optBoolean("disableCornerRadius", true);
                config.enableSwipeDownBack = halfPageStyle.optBoolean("enableSwipeDownBack", false);
            }
        }

        // 从 intent 读取动态参数，覆盖默认值
        if (useDynamicIntent) {
            // The intent wins over the url: the url branch runs only when this branch does not,
            // and useDynamicUrl already requires a null intent.
            config.hasDynamicParams = true;
            config.dynamicPushStyle = IntentParamUtils.getIntParam(intent, "dynamicPushStyle", 0);
            config.dynamicPopStyle = IntentParamUtils.getIntParam(intent, "dynamicPopStyle", 0);
            config.dynamicPageHeightPercent = IntentParamUtils.getFloatParam(intent, "dynamicPageHeightPercent");
            config.dynamicPageHeight = IntentParamUtils.getIntParam(intent, "dynamicPageHeight", 0);
        } else if (useDynamicUrl) {
            // 从 url querystring 读取动态参数
            // 若 url 中同时有 IntentParamUtils 参数，IntentParamUtils 优先级最高
            config.hasDynamicParams = true;
            config.dynamicPushStyle = AppUtils.getIntParam(url, "dynamicPushStyle");
            config.dynamicPopStyle = AppUtils.getIntParam(url, "dynamicPopStyle");
            config.dynamicPageHeightPercent = AppUtils.getDynamicPageHeightPercent(url);
            config.dynamicPageHeight = AppUtils.getIntParam(url, "dynamicPageHeight");
        }

        MSCLogger.log(TAG, "parsePageTransition config", config.toString(), "useDynamicIntent:", useDynamicIntent,
                "useDynamicUrl:", useDynamicUrl, "intent", intent == null ? "null" : "not null", launchMode);

        return config;
    }
}
