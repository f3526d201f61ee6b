package com.meituan.msc.common.config;

import java.util.Collections;
import java.util.Map;

/**
 * The MSC container's settings: loading and error timings, page and half-page animations, the
 * dim shadow of half pages, screenshots, reporting limits and the MMP-offline routing table.
 * These are the values the container runs with; no remote config changes them here.
 */
public final class MSCConfig {

    static final long PAGE_ANIMATION_DURATION_MS = 300L;
    static final long SLOW_LOADING_TIP_DELAY_MS = 5000L;
    static final long NET_TIP_DELAY_MS = 3000L;
    static final long LOADING_TIMEOUT_MS = 15000L;
    static final long LOAD_TASK_TIMEOUT_MS = 10000L;
    static final long BACKGROUND_CHECK_UPDATE_DELAY_MS = 5000L;
    static final long HALF_PAGE_ANIMATION_DURATION_MS = 300L;
    static final long HALF_PAGE_EXIT_ANIMATION_DURATION_MS = 250L;
    /** Alpha (0-255) of the black shadow behind a half page. */
    static final int HALF_PAGE_SHADOW_ALPHA = 128;
    /** Screenshots are taken at 1/scale of the view's size. */
    static final float SCREENSHOT_SCALE = 2f;
    static final int MAX_ERROR_CODE_COUNT = 10;
    static final int PERMISSION_MAX_DENY_COUNT = 3;

    private MSCConfig() {
    }

    /** Whether the MSC container is on. */
    public static boolean isEnabled() {
        return true;
    }

    public static long getPageAnimationDuration() {
        return PAGE_ANIMATION_DURATION_MS;
    }

    /** Same-layer rendering needs the hyper web view, which this build lacks. */
    public static boolean isSameLayerEnabled() {
        return false;
    }

    public static long getSlowLoadingTipDelay() {
        return SLOW_LOADING_TIP_DELAY_MS;
    }

    public static long getNetTipDelay() {
        return NET_TIP_DELAY_MS;
    }

    public static long getLoadingTimeout() {
        return LOADING_TIMEOUT_MS;
    }

    /** Whether a white page in the foreground counts as a page exception for this app. */
    public static boolean isWhiteForegroundEnabled(String appId) {
        return false;
    }

    public static long getLoadTaskTimeout() {
        return LOAD_TASK_TIMEOUT_MS;
    }

    public static long getBackgroundCheckUpdateDelay() {
        return BACKGROUND_CHECK_UPDATE_DELAY_MS;
    }

    public static boolean isShowRequestLog() {
        return false;
    }

    public static boolean needRollbackRouteBackup() {
        return false;
    }

    /** MMP app ids routed to their MSC apps, with the MSC app name. */
    public static Map<String, String> getMMPOfflineApps() {
        return Collections.emptyMap();
    }

    public static int getMaxErrorCodeCount() {
        return MAX_ERROR_CODE_COUNT;
    }

    /** How many times a permission may be denied before the container stops asking. */
    public static int getPermissionMaxDenyCount() {
        return PERMISSION_MAX_DENY_COUNT;
    }

    public static long getHalfPageAnimationDuration() {
        return HALF_PAGE_ANIMATION_DURATION_MS;
    }

    public static int getHalfPageShadowAlpha() {
        return HALF_PAGE_SHADOW_ALPHA;
    }

    public static long getHalfPageExitAnimDuration() {
        return HALF_PAGE_EXIT_ANIMATION_DURATION_MS;
    }

    public static float getScreenshotScale() {
        return SCREENSHOT_SCALE;
    }
}
