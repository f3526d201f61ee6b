/*
 * Works out the half-page container's height and top margin from a configured height, given either
 * in dp or as a percentage of the window. The result is clamped between 30% of the window and the
 * window minus the status bar and a 12 dp gap. The intent-based and transition-config-based entry
 * points both go through computePageSize and return only the top margin. Small helpers read the
 * corner-radius and push/pop style flags from the intent or the transition config.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.common.utils.IntentParamUtils;
import com.meituan.msc.common.utils.SystemBarUtils;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.transition.PageTransitionConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class HalfPageUtils {

    /**
     * Read once when the class loads. It decides whether the dynamic intent keys may take the
     * place of the standard half-page keys.
     */
    public static boolean dynamicPageHeightEnabled = MSCHornRollbackConfig.isUrlConfigHalfPageEnabled();

    public static final class PageSize {
        public int topMargin;
        public int pageHeight;

        public PageSize(int topMargin, int pageHeight) {
            this.topMargin = topMargin;
            this.pageHeight = pageHeight;
        }
    }

    /**
     * Window height comes from the activity's content view when it has already been laid out with
     * a positive height. Otherwise it falls back to the real screen height minus the visible
     * navigation bar, which covers a non-Activity context or a content view whose height is still
     * 0.
     */
    public static PageSize computePageSize(Context context, int configPageHeight, float configPageHeightPercent) {
        int windowHeight = 0;
        if (context instanceof Activity) {
            View contentView = ((Activity) context).findViewById(android.R.id.content);
            if (contentView != null && contentView.getHeight() > 0) {
                windowHeight = contentView.getHeight();
            }
        }
        if (windowHeight <= 0) {
            windowHeight = DisplayUtil.getRealScreenHeight() - SystemBarUtils.getVisibleNavigationBarHeight(context);
        }

        int minHeight = (int) (windowHeight * 0.3);
        int maxHeight = windowHeight - DisplayUtil.getStatusBarHeight() - DisplayUtil.dpToPxRounded(12);
        if (minHeight > maxHeight) {
            // 避免动态高度，导致最小高度大于最大高度逻辑错乱，交换两者
            int temp = minHeight;
            minHeight = maxHeight;
            maxHeight = temp;
        }

        // The percentage wins over the absolute height: a 2000 px window with a percentage of 0.6
        // gives 1200. Otherwise a positive dp value is converted to pixels, and zero or a negative
        // value passes through unchanged so the next branch picks the default.
        int pageHeight = configPageHeightPercent > 0 ?  (int)((float) windowHeight * configPageHeightPercent) :
                (configPageHeight > 0 ? DisplayUtil.dpToPxRounded(configPageHeight) : configPageHeight);
        // The default of window minus 51 dp is used as it is, without the min/max clamp applied to
        // configured values.
        if (pageHeight <= 0) {
            // 未配置半屏高度，半屏高度取默认值
            pageHeight = windowHeight - DisplayUtil.dpToPxRounded(51);
        } else if (pageHeight > maxHeight) {
            // 高度超过上限，半屏高度取上限值
            pageHeight = maxHeight;
        } else if (pageHeight < minHeight) {
            // 高度低于下限，半屏高度取下限值
            pageHeight = minHeight;
        }
        // Top margin is the part of the window above the page. With the default height it comes
        // out to 51 dp.
        int topMargin = windowHeight - pageHeight;

        MSCLogger.info("HalfPageUtils", "configPageHeight is:", configPageHeight, "configPageHeightPercent is:", configPageHeightPercent,
                "windowHeight is:", windowHeight, "minHeight is:", minHeight, "maxHeight is:", maxHeight, "pageHeight is:", pageHeight, "topMargin is:", topMargin);

        return new PageSize(topMargin, pageHeight);
    }

    /**
     * The dynamic keys are used only when the flag is on and the intent carries a dynamic
     * transition; otherwise the mscHalfPageHeight keys are read. A missing height key defaults to
     * 0, which leads to the default height unless a percentage is set.
     */
    public static int resolveTopMargin(Context context, Intent intent) {
        if (dynamicPageHeightEnabled && PageTransitionConfig.hasDynamicTransitionIntent(intent)) {
            PageSize pageSize = computePageSize(context,
                    IntentParamUtils.getIntParam(intent, "dynamicPageHeight", 0),
                    IntentParamUtils.getFloatParam(intent, "dynamicPageHeightPercent"));
            return pageSize.topMargin;
        } else {
            PageSize pageSize = computePageSize(context, IntentParamUtils.getIntParam(intent, "mscHalfPageHeight", 0),
                    IntentParamUtils.getFloatParam(intent, "mscHalfPageHeightPercent"));
            return pageSize.topMargin;
        }
    }

    public static int resolveTopMarginForTransition(Context context, PageTransitionConfig transitionConfig) {
        // A null transition config counts as unconfigured, so the page gets the default height.
        int configPageHeight = transitionConfig != null ? transitionConfig.getPageHeight() : 0;
        float configPageHeightPercent = transitionConfig != null ? transitionConfig.getPageHeightPercent() : 0f;
        PageSize pageSize = computePageSize(context, configPageHeight, configPageHeightPercent);
        return pageSize.topMargin;
    }

    /**
     * Corner radius counts as disabled whenever the new style guide is off. When it is on, it is
     * still disabled unless the intent explicitly sets disableCornerRadius to false.
     */
    public static boolean isCornerRadiusDisabled(Intent intent) {
        if (!MSCHornRollbackConfig.isHalfPageNewStyleGuideEnabled()) {
            return true;
        }
        return IntentParamUtils.getBooleanParam(intent, "disableCornerRadius", true);
    }

    public static boolean usesSlideStyle(PageTransitionConfig transitionConfig) {
        // Slide style needs push style and pop style both equal to 2; a null config never counts.
        return transitionConfig != null && transitionConfig.getPushStyle() == 2
                && transitionConfig.getPopStyle() == 2;
    }

    public static boolean usesPushStyle(Intent intent) {
        // The dynamic keys take over only when both are present, and even then only the push style
        // is compared with 2.
        if (IntentParamUtils.hasParam(intent, "dynamicPushStyle")
                && IntentParamUtils.hasParam(intent, "dynamicPopStyle")) {
            int pushStyle = IntentParamUtils.getIntParam(intent, "dynamicPushStyle", 0);
            return pushStyle == 2;
        }
        int pushStyle = IntentParamUtils.getIntParam(intent, "pushStyle", 0);
        return pushStyle == 2;
    }
}
