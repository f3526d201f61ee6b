/*
 * Measures device and window facts and answers them as JSON or as WindowInfoChangeResponse.
 * getSystemInfo builds four objects (system state, device and app info, the window measure, and
 * the language with container id) and hands them to JsonUtils.merge in that order. getWindowInfo
 * converts pixel sizes to dp with the context resources' density and derives the safe area and
 * navigation bar values from them. Both getSystemInfo API forms share systemInfo.
 */
package com.meituan.msi.api.systeminfo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.fold.FoldPostureMonitor;
import com.meituan.msi.util.JsonUtils;
import com.meituan.msi.util.ScreenUtils;

/**
 * System and window info read from the device: sizes in dp, density, system bars, fonts,
 * orientation, device and app. It also serves a SystemInfoMonitor as the source of its snapshots.
 */
public class SystemInfoApi implements IMsiApi, SystemInfoMonitor.SnapshotListener, SystemInfoMonitor.ChangeListener {

    @MsiApiMethod(name = "getSystemInfo", response = JsonObject.class)
    public JsonObject getSystemInfo(MsiContext context) {
        return systemInfo(context);
    }

    @MsiApiMethod(name = "getSystemInfoSync", response = JsonObject.class)
    public JsonObject getSystemInfoSync(MsiContext context) {
        return systemInfo(context);
    }

    @MsiApiMethod(name = "getWindowInfo", response = WindowInfoChangeResponse.class)
    public WindowInfoChangeResponse getWindowInfo(MsiContext context) {
        return getWindowInfo(context.getActivity(), context.getSystemInfoWindow(), -1);
    }

    private JsonObject systemInfo(MsiContext context) {
        ContainerInfo info = context.getContainerInfo();
        // A missing container info leaves containerId out; .first keeps the JSON and drops the
        // measured flag.
        return getSystemInfo(context.getActivity(), info == null ? null : info.getContainerId()).first;
    }

    /**
     * The full system info for a container's activity; the flag tells whether the activity was
     * there to measure (else the window values are the app's).
     */
    public Pair<JsonObject, Boolean> getSystemInfo(Activity activity, String containerId) {
        JsonObject base = new JsonObject();
        base.addProperty("systemLanguage", SystemInfoMonitor.currentLocale());
        if (containerId != null) {
            base.addProperty("containerId", containerId);
        }
        // A finishing or destroyed activity counts as none, so the window is measured on the app
        // context instead and the flag reports false.
        boolean measured = activity != null && !activity.isFinishing() && !activity.isDestroyed();
        JsonObject window = JsonUtils.toJsonObject(getWindowInfo(measured ? activity : null, null, -1));
        JsonObject state = JsonUtils.toJsonObject(SystemStateMonitor.buildState(true, ""));
        JsonObject all = JsonUtils.merge(new JsonObject[]{state, getExtraSystemInfo(), window, base});
        return new Pair<>(all, measured);
    }

    /** What the device and app are: brand, model, system, app version, language, screen. */
    public JsonObject getExtraSystemInfo() {
        Context context = MsiEnvironment.getContext();
        JsonObject info = new JsonObject();
        info.addProperty("brand", Build.BRAND);
        info.addProperty("model", Build.MODEL);
        info.addProperty("system", "Android " + Build.VERSION.RELEASE);
        info.addProperty("platform", "android");
        info.addProperty("language", SystemInfoMonitor.currentLocale());
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.addProperty("version", packageInfo.versionName);
            } catch (Exception e) {
                // not installed under its own name: no version
            }
            DisplayMetrics screen = ScreenUtils.getRealMetrics3(context);
            // These sizes divide by the metrics' own density; e.g. 1080×2400 px at 2.75 give
            // 393×873 dp.
            info.addProperty("screenWidth", Math.round(screen.widthPixels / screen.density));
            info.addProperty("screenHeight", Math.round(screen.heightPixels / screen.density));
            info.addProperty("pixelRatio", screen.density);
        }
        return info;
    }

    /**
     * The window of the activity (the app's when there is none) in dp: its size, the screen's, the
     * status bar, the area free of system bars, fonts and orientation. pageId names the page asking;
     * a container's own window (callback) gets the same measure.
     */
    public static WindowInfoChangeResponse getWindowInfo(Activity activity, SystemInfoCallback callback, int pageId) {
        // Without an activity, the app context from MsiEnvironment is measured instead.
        Context context = activity != null ? activity : MsiEnvironment.getContext();
        WindowInfoChangeResponse response = new WindowInfoChangeResponse();
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        DisplayMetrics screen = ScreenUtils.getRealMetrics3(context);
        // This density divides every size below, unlike getExtraSystemInfo, which divides by the
        // real metrics' own density.
        float density = metrics.density;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // From API 30 the window's current bounds, which follow multi-window sizes; before that
        // the resources' display metrics width and height.
        Rect bounds = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? windowManager.getCurrentWindowMetrics().getBounds()
                : new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);

        response.pixelRatio = density;
        response.screenWidth = Math.round(screen.widthPixels / density);
        response.screenHeight = Math.round(screen.heightPixels / density);
        response.windowWidth = Math.round(bounds.width() / density);
        response.windowHeight = Math.round(bounds.height() / density);
        // The status bar height is looked up by name in the android package; getIdentifier gives 0
        // when it is absent, and the height is then 0.
        int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
        response.statusBarHeight = statusBarId > 0 ? Math.round(resources.getDimensionPixelSize(statusBarId) / density) : 0;
        // A Surface rotation constant, 0 to 3 for 0, 90, 180 and 270 degrees.
        response.rotation = windowManager.getDefaultDisplay().getRotation();
        Configuration configuration = resources.getConfiguration();
        response.orientation = ScreenUtils.getOrientationName(configuration.orientation);
        // The current value of the shared fold posture monitor.
        response.foldStatus = FoldPostureMonitor.getInstance().status.getValue();

        // Pixels to dp, e.g. 132 px at 2.75 gives 48.
        int navigationBarHeight = Math.round(ScreenUtils.getNavigationBarHeight(context) / density);
        SafeArea safeArea = new SafeArea();
        safeArea.top = response.statusBarHeight;
        safeArea.right = response.windowWidth;
        // Only from API 30, where windowHeight comes from the full window bounds, is the
        // navigation bar taken off; left is not assigned here. E.g. window 873 dp, status bar 24,
        // navigation bar 48: bottom 825, height 801.
        safeArea.bottom = response.windowHeight - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? navigationBarHeight : 0);
        safeArea.width = safeArea.right - safeArea.left;
        safeArea.height = safeArea.bottom - safeArea.top;
        response.safeArea = safeArea;

        WindowInfoMtParam mt = new WindowInfoMtParam();
        mt.softMenuBarHeight = navigationBarHeight;
        // Any nonzero navigation bar height counts as enabled.
        mt.softMenuBarEnabled = navigationBarHeight > 0;
        // The same windowHeight, with nothing taken off as safeArea.bottom does.
        mt.realWindowHeight = response.windowHeight;
        // Resources.getSystem() carries the system-wide font scale, while the window's
        // configuration may carry a different one; both are reported so callers can compare.
        mt.screenFontScale = Resources.getSystem().getConfiguration().fontScale;
        mt.windowFontScale = configuration.fontScale;
        mt.windowPixelRatio = density;
        response._mt = mt;
        return response;
    }
}
