/*
 * Converts between dp, sp and px using the application's display density, and works out
 * status-bar, system-bar and display-cutout insets for an Activity. Inset methods fill a Rect
 * whose four fields are inset widths per side. getSafeRect, safeRectFromInfo and flipRect then
 * turn those widths into screen coordinates by subtracting the right and bottom insets from a
 * width and height. getSafeAreaInfo and getNotchRect choose their inputs by API level: R+ uses
 * window metrics or WindowInsets types, P uses root insets with DisplayCutout, and older versions
 * place the status bar height on the side given by the display rotation. All methods share static
 * state: density metrics read once at class load, a cached status bar height, realDisplayMetrics
 * (filled only by refreshRealMetrics), and per-rotation cutout rects cached by getCutoutRect.
 */
package com.meituan.msi.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.JsonArray;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.log.MsiLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class DisplayUtils {

    /**
     * Holds inset widths per side in safeRect, not coordinates; the constructor copies each Rect
     * so callers can reuse theirs, turns a null insetsRect into an empty Rect, and keeps a null
     * windowBounds null, which makes safeRectFromInfo fall back to the screen size it is passed.
     */
    public static final class SafeAreaInfo {
        public final Rect safeRect;
        public final Rect insetsRect;
        public final Rect windowBounds;
        public final boolean hasSafeArea;

        public SafeAreaInfo(Rect safeRect, Rect insetsRect, Rect windowBounds, Rect maximumWindowBounds, boolean hasSafeArea) {
            this.safeRect = new Rect(safeRect);
            this.insetsRect = insetsRect != null ? new Rect(insetsRect) : new Rect();
            this.windowBounds = windowBounds != null ? new Rect(windowBounds) : null;
            if (maximumWindowBounds != null) {
                new Rect(maximumWindowBounds);
            }
            this.hasSafeArea = hasSafeArea;
        }

        /**
         * With no window bounds given, safeRectFromInfo will measure this info against the
         * screenWidth and screenHeight arguments.
         */
        public SafeAreaInfo(Rect safeRect, boolean hasSafeArea) {
            this(safeRect, null, null, null, hasSafeArea);
        }
    }

    /**
     * Resolved in the static initializer, so MsiEnvironment.getContext() must already return a
     * context before any member of this class is touched; every dp/px helper below reads this
     * instance.
     */
    public static final DisplayMetrics displayMetrics = MsiEnvironment.getContext().getResources().getDisplayMetrics();
    /**
     * Zero means not resolved yet; getStatusBarHeight fills it once and returns the cached value
     * afterwards.
     */
    public static int statusBarHeight = 0;
    /**
     * Stays all zero until refreshRealMetrics fills it in place, so getRealScreenHeight returns 0
     * before that call.
     */
    public static DisplayMetrics realDisplayMetrics = new DisplayMetrics();
    // 按屏幕方向缓存的安全区域
    public static final ConcurrentHashMap<Integer, Rect> rectCacheByRotation = new ConcurrentHashMap<>(4);

    /**
     * Writes the per-side maximum of system-bar and cutout insets into out, and the system-bar
     * insets alone into insetsOut; e.g. system bars top 80 and cutout top 100 give out.top 100 and
     * insetsOut.top 80. With null insets, only the status bar height on top is used and false is
     * returned.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public static boolean fillInsets(WindowInsets windowInsets, Rect out, Rect insetsOut) {
        if (windowInsets == null) {
            setStatusBarTopRect(out);
            insetsOut.set(0, 0, 0, 0);
            return false;
        }
        // getInsetsOrEmpty turns a missing Insets into zeros, so the reads below never hit null.
        Insets systemBarsInsets = getInsetsOrEmpty(windowInsets, WindowInsets.Type.systemBars());
        Insets displayCutoutInsets = getInsetsOrEmpty(windowInsets, WindowInsets.Type.displayCutout());
        Rect cutoutRect = new Rect(
                displayCutoutInsets.left,
                displayCutoutInsets.top,
                displayCutoutInsets.right,
                displayCutoutInsets.bottom
        );
        insetsOut.set(
                systemBarsInsets.left,
                systemBarsInsets.top,
                systemBarsInsets.right,
                systemBarsInsets.bottom
        );
        // insetsOut must be filled before this call because it serves as the base rect for the
        // per-side maximum.
        maxRect(out, insetsOut, cutoutRect);
        return true;
    }

    /**
     * Fallback inset shape: status bar height on top, zero elsewhere, used wherever real insets
     * are unavailable.
     */
    public static void setStatusBarTopRect(Rect out) {
        out.set(0, getStatusBarHeight(), 0, 0);
    }

    /**
     * getRootWindowInsets returns null while the decor view is not attached, and callers treat
     * null as no safe-area data.
     */
    @RequiresApi(api = 23)
    public static WindowInsets getRootWindowInsets2(Activity activity) {

        return activity.getWindow().getDecorView().getRootWindowInsets();
    }

    /**
     * Places the status bar height on the side the display rotation points it to; e.g. ROTATION_90
     * with a 72px status bar gives left 72 and the other sides 0.
     */
    public static void setStatusBarInsets(Activity activity, Rect out) {
        int rotation;
        int statusHeight = getStatusBarHeight();

        Display display = activity.getWindowManager().getDefaultDisplay();
        rotation = display.getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
                out.set(0, statusHeight, 0, 0);
                break;
            case Surface.ROTATION_90:
                out.set(statusHeight, 0, 0, 0);
                break;
            case Surface.ROTATION_180:
                out.set(0, 0, 0, statusHeight);
                break;
            case Surface.ROTATION_270:
                out.set(0, 0, statusHeight, 0);
                break;
            // A rotation value outside the four Surface constants leaves every inset at zero.
            default:
                out.set(0, 0, 0, 0);
                break;
        }

    }

    /**
     * Reads the platform dimen once and caches it; if the resource is missing or yields 0, it uses
     * 25dp instead (75px at density 3), so the cached value is always positive after the first
     * call.
     */
    public static int getStatusBarHeight() {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        Resources resources = Resources.getSystem();
        // 获取状态栏高度的资源 ID
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelOffset(resourceId);
        }
        if (statusBarHeight == 0) {
            statusBarHeight = intDpToPx(25);
        }
        return statusBarHeight;
    }

    /**
     * Rounds to the nearest pixel; e.g. density 2.75 and 25dp give 68.75, which becomes 69.
     */
    public static int intDpToPx(int dp) {
        return Math.round(displayMetrics.density * dp);
    }

    public static DisplayMetrics getDisplayMetrics3(@NonNull Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static DisplayMetrics getRealMetrics2(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Fills the shared realDisplayMetrics instance in place rather than replacing it, so
     * getRealScreenHeight sees the new values at once.
     */
    public static void refreshRealMetrics(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
    }

    /**
     * Rounds up; e.g. 100px at density 3 is 33.33 and becomes 34dp.
     */
    public static int pxToDpCeil(int px) {
        if (displayMetrics == null) {
            return px;
        }
        return (int) Math.ceil((px / displayMetrics.density));
    }

    /**
     * Turns inset widths into coordinates: left and top stay the same, right becomes screenWidth
     * minus the right inset, and bottom is always screenHeight whatever the bottom inset is; e.g.
     * width 1080 with right inset 0 gives right 1080.
     */
    public static Rect flipRect(Rect cutout, int screenWidth, int screenHeight) {
        int right = screenWidth - cutout.right;
        int bottom = screenHeight;
        return new Rect(cutout.left, cutout.top, right, bottom);
    }

    /**
     * Fewer than 3 entries gives 0; exactly 3 gives an opaque RGB colour; 4 or more reads the
     * fourth as alpha and ignores the rest. Each channel keeps only its low 8 bits, so 256 becomes
     * 0 and -1 becomes 255.
     */
    public static int parseColor(JsonArray colorArray) {
        if (colorArray == null || colorArray.size() < 3) {
            return 0;
        } else if (colorArray.size() == 3) {
            return Color.rgb(colorArray.get(0).getAsInt() & 0x000000ff, colorArray.get(1).getAsInt() & 0x000000ff, colorArray.get(2).getAsInt() & 0x000000ff);
        }
        return Color.argb(colorArray.get(3).getAsInt() & 0x000000ff, colorArray.get(0).getAsInt() & 0x000000ff, colorArray.get(1).getAsInt() & 0x000000ff, colorArray.get(2).getAsInt() & 0x000000ff);
    }

    /**
     * Status bar height plus a fixed 45dp bar, e.g. 75 + 135 = 210px at density 3.
     */
    public static int getToolbarHeight() {
        return getStatusBarHeight() + intDpToPx(45);
    }

    public static int getRealScreenHeight() {
        return realDisplayMetrics.heightPixels;
    }

    public static int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    /**
     * Truncates, so density 2.625 gives 2px for one dp.
     */
    public static int getOneDpPx() {
        return (int) (displayMetrics.density * 1);
    }

    /**
     * Adding 0.5 before the int cast rounds a positive result to nearest; e.g. scaledDensity 2.75
     * gives 27.5 + 0.5, which becomes 28.
     */
    public static int getFontSizeSp10() {
        return (int) (10 * displayMetrics.scaledDensity + 0.5f);
    }

    /**
     * 将px值转换为dp值，保证尺寸大小不变
     */
    public static float pxToDp(final float pxValue) {
        return pxValue / displayMetrics.density;
    }

    /**
     * Math.round rounds half up, so 1.5dp at density 3 (4.5px) gives 5, while dpToPxTruncated
     * gives 4.
     */
    public static int dpToPxRounded(float value) {
        return Math.round(dpToPxFloat(value));
    }

    public static int dpToPxTruncated(float value) {
        return (int) dpToPxFloat(value);
    }

    public static float dpToPxFloat(float value) {
        return value * displayMetrics.density;
    }

    /**
     * The 0.5 offset rounds positive values like Math.round, but a negative result rounds toward
     * zero; e.g. -0.5dp at density 3 is -1.5 + 0.5, which becomes -1.
     */
    public static int dpToPxInt(float value) {
        return (int) (value * displayMetrics.density + 0.5f);
    }

    /**
     * Reads the entry as dp and returns rounded px; a null array, an index out of range or a
     * non-numeric entry all give 0.
     */
    public static int getPxFromJson(JsonArray values, int index) {
        try {
            float value = (float) values.get(index).getAsDouble();
            return Math.round(dpToPxFloat(value));
        } catch (Exception e) {
        }
        return 0;
    }


    /**
     * Returns px despite the name: the value at index times density; a null array or an index out
     * of range gives 0.
     */
    public static float getDpFromArray(final double values[], final int index) {
        float ret = 0;
        try {
            if (values != null) {
                ret = dpToPxFloat((float) values[index]);
            }
        } catch (Exception ignore) {
        }

        return ret;
    }

    /**
     * Same px conversion as getDpFromArray for a Gson array; a null array, a bad index or a
     * non-numeric entry gives 0.
     */
    public static float getDpFromJson(final JsonArray values, final int index) {
        float ret = 0;
        try {
            if (values != null) {
                ret = dpToPxFloat((float) values.get(index).getAsDouble());
            }
        } catch (Exception ignore) {
        }

        return ret;
    }

    public static DisplayMetrics getContextDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }


    /**
     * 获取屏幕可用区域，需考虑凹口屏
     */
    public static Pair<Rect, Boolean> getSafeRect(final Activity activity, int screenWidth, int screenHeight) {
        // The returned Rect is in coordinates (insets on left and top, edges on right and bottom),
        // and the Boolean is hasSafeArea from getSafeAreaInfo.
        SafeAreaInfo safeAreaInfo = getSafeAreaInfo(activity);
        return safeRectFromInfo(safeAreaInfo, screenWidth, screenHeight);
    }

    /**
     * Reads all four values into locals before writing, so out may be the same object as base or
     * cutout.
     */
    public static void maxRect(Rect out, Rect base, Rect cutout) {
        int left = Math.max(base.left, cutout.left);
        int right = Math.max(base.right, cutout.right);
        int top = Math.max(base.top, cutout.top);
        int bottom = Math.max(base.bottom, cutout.bottom);
        out.left = left;
        out.top = top;
        out.right = right;
        out.bottom = bottom;
    }

    /**
     * Returns null below API 30, for a null activity, for zero-size bounds, or when the window
     * manager throws.
     */
    @Nullable
    public static Rect getMaxWindowBounds(@Nullable Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        try {
            WindowManager windowManager = activity.getWindowManager();
            WindowMetrics maxMetrics = windowManager.getMaximumWindowMetrics();
            Rect bounds = maxMetrics.getBounds();
            if (bounds.width() > 0 && bounds.height() > 0) {
                return bounds;
            }
        } catch (Throwable t) {
            MsiLogger.d("getMaximumWindowBoundsPixels failed: " + t.getMessage());
        }
        return null;
    }

    public static boolean isValidRect(@Nullable Rect bounds) {
        return bounds != null && bounds.width() > 0 && bounds.height() > 0;
    }

    /**
     * Width of the overlap between the given rectangle and target, or 0 when they do not overlap
     * or only touch; e.g. x range 0..100 against target x 50..1080 gives 50.
     */
    public static int intersectionWidth(int left, int top, int right, int bottom, Rect target) {
        int l = Math.max(left, target.left);
        int r = Math.min(right, target.right);
        int t = Math.max(top, target.top);
        int b = Math.min(bottom, target.bottom);
        if (l >= r || t >= b) {
            return 0;
        }
        return r - l;
    }

    /**
     * Same overlap test as intersectionWidth, returning the height of the shared area.
     */
    public static int intersectionHeight(int left, int top, int right, int bottom, Rect target) {
        int l = Math.max(left, target.left);
        int r = Math.min(right, target.right);
        int t = Math.max(top, target.top);
        int b = Math.min(bottom, target.bottom);
        if (l >= r || t >= b) {
            return 0;
        }
        return b - t;
    }

    /**
     * Each inset is turned into a strip along that edge of windowBounds, and the strip is clipped
     * to windowBoundsVisible, so insets lying outside the visible window count as 0. E.g. bounds
     * 0,0,1080,2400 and visible 0,1200,1080,2400: a top inset of 100 covers y 0..100, misses the
     * visible area and gives 0, while a bottom inset of 50 covers y 2350..2400 and stays 50.
     */
    public static void applyInsets(int left, int top, int right, int bottom, Rect windowBounds, Rect windowBoundsVisible, Rect insetsOut) {
        int insetLeft = intersectionWidth(windowBounds.left, windowBounds.top, windowBounds.left + left, windowBounds.bottom, windowBoundsVisible);
        int insetTop = intersectionHeight(windowBounds.left, windowBounds.top, windowBounds.right, windowBounds.top + top, windowBoundsVisible);
        int insetRight = intersectionWidth(windowBounds.right - right, windowBounds.top, windowBounds.right, windowBounds.bottom, windowBoundsVisible);
        int insetBottom = intersectionHeight(windowBounds.left, windowBounds.bottom - bottom, windowBounds.right, windowBounds.bottom, windowBoundsVisible);
        insetsOut.set(insetLeft, insetTop, insetRight, insetBottom);
    }

    /**
     * A null WindowInsets or a null result both become zero insets, so callers can read the fields
     * without null checks.
     */
    public static Insets getInsetsOrEmpty(@Nullable WindowInsets windowInsets, int type) {
        Insets insets = windowInsets == null ? null : windowInsets.getInsets(type);
        if (insets == null) {
            return Insets.of(0, 0, 0, 0);
        }
        return insets;
    }

    /**
     * Never returns null; every branch yields inset widths per side plus a flag saying whether
     * real insets were found.
     */
    @NonNull
    public static SafeAreaInfo getSafeAreaInfo(Activity activity) {
        Rect safeRect = new Rect();
        if (activity == null) {
            setStatusBarTopRect(safeRect);
            return new SafeAreaInfo(safeRect, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect insetsRect = new Rect();
            Rect visibleBoundsRect = new Rect();
            // Without a window, this falls back to the status bar height and reports no safe area.
            Window window = activity.getWindow();
            if (window == null) {
                setStatusBarTopRect(safeRect);
                return new SafeAreaInfo(safeRect, false);
            }
            // The window's own WindowManager is preferred, with the activity's as a fallback.
            WindowManager windowManager = window.getWindowManager();
            if (windowManager == null) {
                windowManager = activity.getWindowManager();
            }
            if (windowManager == null) {
                boolean hasSafeArea = fillInsets(getRootWindowInsets2(activity), safeRect, insetsRect);
                return new SafeAreaInfo(safeRect, insetsRect, null, null, hasSafeArea);
            }
            // Insets taken from the maximum window metrics are measured against the full-size
            // window, so they are clipped to the current window below rather than used directly.
            WindowMetrics maximumWindowMetrics = windowManager.getMaximumWindowMetrics();
            WindowInsets maxWindowInsets = maximumWindowMetrics == null ? null : maximumWindowMetrics.getWindowInsets();
            if (maxWindowInsets == null) {
                boolean hasSafeArea = fillInsets(getRootWindowInsets2(activity), safeRect, insetsRect);
                return new SafeAreaInfo(safeRect, insetsRect, null, null, hasSafeArea);
            }
            WindowMetrics currentWindowMetrics = windowManager.getCurrentWindowMetrics();
            Rect maxWindowBounds = maximumWindowMetrics.getBounds();
            Rect currentBounds = currentWindowMetrics == null ? null : currentWindowMetrics.getBounds();
            Insets visibleSafeInsets = getInsetsOrEmpty(maxWindowInsets, WindowInsets.Type.systemBars());
            Insets cutoutInsets = getInsetsOrEmpty(maxWindowInsets, WindowInsets.Type.displayCutout());
            // With both bounds valid, system-bar and cutout insets are each clipped to the current
            // window before being combined per side.
            if (isValidRect(maxWindowBounds) && isValidRect(currentBounds)) {
                applyInsets(visibleSafeInsets.left, visibleSafeInsets.top, visibleSafeInsets.right, visibleSafeInsets.bottom, maxWindowBounds, currentBounds, visibleBoundsRect);

                applyInsets(cutoutInsets.left, cutoutInsets.top, cutoutInsets.right, cutoutInsets.bottom, maxWindowBounds, currentBounds, insetsRect);
                maxRect(safeRect, visibleBoundsRect, insetsRect);
                // The info's insetsRect holds the clipped system-bar insets, and windowBounds is
                // the current window, so safeRectFromInfo measures against the current window
                // size.
                return new SafeAreaInfo(safeRect, visibleBoundsRect, currentBounds, maxWindowBounds, true);
            } else {
                // Without usable bounds the raw insets are combined unclipped; an invalid
                // currentBounds then makes safeRectFromInfo use the passed screen size.
                visibleBoundsRect.set(visibleSafeInsets.left, visibleSafeInsets.top, visibleSafeInsets.right, visibleSafeInsets.bottom);

                insetsRect.set(cutoutInsets.left, cutoutInsets.top, cutoutInsets.right, cutoutInsets.bottom);
                maxRect(safeRect, visibleBoundsRect, insetsRect);
                return new SafeAreaInfo(safeRect, visibleBoundsRect, currentBounds, maxWindowBounds, true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            // On API 28–29, the legacy system-window insets are combined per side with the
            // cutout's safe insets when a cutout exists.
            WindowInsets windowInsets = getRootWindowInsets2(activity);

            boolean hasSafeArea;

            if (windowInsets != null) {
                int left = windowInsets.getSystemWindowInsetLeft();
                int top = windowInsets.getSystemWindowInsetTop();
                int right = windowInsets.getSystemWindowInsetRight();
                int bottom = windowInsets.getSystemWindowInsetBottom();
                DisplayCutout cutout = windowInsets.getDisplayCutout();
                if (cutout != null) {
                    left = Math.max(left, cutout.getSafeInsetLeft());
                    top = Math.max(top, cutout.getSafeInsetTop());
                    right = Math.max(right, cutout.getSafeInsetRight());
                    bottom = Math.max(bottom, cutout.getSafeInsetBottom());
                }
                safeRect.set(left, top, right, bottom);
                hasSafeArea = true;
            } else {
                // Null root insets mean the view is not attached, so only the status bar height is
                // reported and hasSafeArea is false.
                setStatusBarTopRect(safeRect);
                hasSafeArea = false;
            }

            return new SafeAreaInfo(safeRect, hasSafeArea);
        } else {
            // Below API 28 the rotation-based status-bar guess is used and always reported as a
            // real safe area.
            setStatusBarInsets(activity, safeRect);
            return new SafeAreaInfo(safeRect, true);
        }
    }

    /**
     * Returns coordinates through flipRect, so the bottom is always screenHeight. R+ uses
     * system-bar insets only, P uses cutout safe insets only, and older versions use the
     * rotation-based status bar guess.
     */
    public static Pair<Rect, Boolean> getNotchRect(final Activity activity, int screenWidth, int screenHeight) {

        Rect safeRect = new Rect();
        if (activity == null) {
            setStatusBarTopRect(safeRect);
            return Pair.create(flipRect(safeRect, screenWidth, screenHeight), false);
        }

        List<String> notchDevices = MsiConfigManager.getConfig().cutoutDeviceList;

        if (notchDevices == null) {
            notchDevices = new ArrayList<>();
        }
        // The model is appended before the lookup, so it always counts as notched.
        notchDevices.add("ONEPLUS A6000");
        boolean hasNotch = notchDevices.contains(Build.MODEL);

        // When neither the model list nor CutoutState reports a notch, the insets are zero, which
        // yields 0,0,screenWidth,screenHeight flagged true.
        if (!hasNotch && !CutoutState.hasCutout(activity)) {
            safeRect.set(0, 0, 0, 0);
            return Pair.create(flipRect(safeRect, screenWidth, screenHeight), true);
        }

        boolean hasSafeArea;
        int left;
        int top;
        int right;
        int bottom;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets rootWindowInsets = getRootWindowInsets2(activity);
            if (rootWindowInsets != null) {
                Insets systemBarInsets = rootWindowInsets.getInsets(WindowInsets.Type.systemBars());
                left = systemBarInsets.left;
                top = systemBarInsets.top;
                right = systemBarInsets.right;
                bottom = systemBarInsets.bottom;
                hasSafeArea = true;
                safeRect.set(left, top, right, bottom);
            } else {
                setStatusBarTopRect(safeRect);
                hasSafeArea = false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets rootWindowInsets = getRootWindowInsets2(activity);
            if (rootWindowInsets != null && rootWindowInsets.getDisplayCutout() != null) {
                DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                left = displayCutout.getSafeInsetLeft();
                top = displayCutout.getSafeInsetTop();
                right = displayCutout.getSafeInsetRight();
                bottom = displayCutout.getSafeInsetBottom();
                hasSafeArea = true;
                safeRect.set(left, top, right, bottom);
            } else {
                setStatusBarTopRect(safeRect);
                hasSafeArea = false;
            }
        } else {
            setStatusBarInsets(activity, safeRect);
            hasSafeArea = true;
        }
        return Pair.create(flipRect(safeRect, screenWidth, screenHeight), hasSafeArea);
    }

    /**
     * Prefers the context's own display on R+ and otherwise the default display. Any throwable, or
     * no display at all, gives 0, the value of ROTATION_0.
     */
    public static int getRotation2(Context context) {
        try {
            Display display = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && context.getDisplay() != null) {
                display = context.getDisplay();
            } else {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    display = windowManager.getDefaultDisplay();
                }
            }
            if (display != null) {
                return display.getRotation();
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * With valid window bounds, right and bottom are the window's width and height minus the
     * insets; e.g. 1080x2400 with insets 0,120,0,60 gives 0,120,1080,2340. Otherwise right is
     * screenWidth minus the right inset and bottom is screenHeight unchanged.
     */
    public static Pair<Rect, Boolean> safeRectFromInfo(SafeAreaInfo safeAreaInfo, int screenWidth, int screenHeight) {
        if (isValidRect(safeAreaInfo.windowBounds)) {
            Rect windowBounds = safeAreaInfo.windowBounds;
            Rect safeRect = safeAreaInfo.safeRect;
            int right = windowBounds.width() - safeRect.right;
            int bottom = windowBounds.height() - safeRect.bottom;
            return Pair.create(new Rect(safeRect.left, safeRect.top, right, bottom), safeAreaInfo.hasSafeArea);
        }
        Rect safeRect = safeAreaInfo.safeRect;
        int right = screenWidth - safeRect.right;
        int bottom = screenHeight;
        return Pair.create(new Rect(safeRect.left, safeRect.top, right, bottom), safeAreaInfo.hasSafeArea);
    }

    /**
     * Returns a coordinate rect keyed by the current display rotation; a cached rect is returned
     * as it stands even if screenWidth and screenHeight differ from those of the call that stored
     * it.
     */
    public static Pair<Rect, Boolean> getCutoutRect(Activity activity, int screenWidth, int screenHeight) {
        Integer rotationKey;
        rotationKey = activity.getWindowManager().getDefaultDisplay().getRotation();

        boolean isValid = true;
        Rect cutoutRect = null;
        // Only valid rects are ever stored, so a cache hit keeps isValid true.
        if (rectCacheByRotation.containsKey(rotationKey)) {
            cutoutRect = rectCacheByRotation.get(rotationKey);
        } else if (activity.getWindow() != null) {
            if (CutoutState.hasCutout(activity)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Uses the insets CutoutState recorded for this rotation; the right and bottom
                    // safe insets are subtracted from the screen size to get edges.
                    WindowInsets cutoutWindowInsets = CutoutState.getInsetsByRotation().get(rotationKey);
                    if (cutoutWindowInsets != null && cutoutWindowInsets.getDisplayCutout() != null) {
                        cutoutRect = new Rect(cutoutWindowInsets.getDisplayCutout().getSafeInsetLeft(),
                                cutoutWindowInsets.getDisplayCutout().getSafeInsetTop(),
                                screenWidth - cutoutWindowInsets.getDisplayCutout().getSafeInsetRight(),
                                screenHeight - cutoutWindowInsets.getDisplayCutout().getSafeInsetBottom());
                    }
                }
                // Status-bar fallback shaped by rotation; e.g. ROTATION_270 with a 75px bar gives
                // 0,0,screenWidth-75,screenHeight. It is marked invalid so it is not cached and is
                // computed again next time.
                if (cutoutRect == null) {
                    int statusBarHeight = getStatusBarHeight();
                    switch (rotationKey) {
                        case Surface.ROTATION_0:
                            cutoutRect = new Rect(0, statusBarHeight, screenWidth, screenHeight);
                            break;
                        case Surface.ROTATION_90:
                            cutoutRect = new Rect(statusBarHeight, 0, screenWidth, screenHeight);
                            break;
                        case Surface.ROTATION_180:
                            cutoutRect = new Rect(0, 0, screenWidth, screenHeight - statusBarHeight);
                            break;
                        case Surface.ROTATION_270:
                            cutoutRect = new Rect(0, 0, screenWidth - statusBarHeight, screenHeight);
                            break;
                        default:
                            cutoutRect = new Rect(0, 0, screenWidth, screenHeight);
                            break;
                    }
                    isValid = false;
                }
            } else {
                // Without a cutout the whole screen is usable, and the result is cached like any
                // valid rect.
                cutoutRect = new Rect(0, 0, screenWidth, screenHeight);
            }
            if (isValid) {
                rectCacheByRotation.put(rotationKey, cutoutRect);
            }
        }

        return Pair.create(cutoutRect, isValid);
    }
}
