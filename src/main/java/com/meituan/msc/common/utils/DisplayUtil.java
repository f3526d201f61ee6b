/*
 * Converts between dp and px using cached display metrics, reads status bar and screen sizes,
 * captures an activity's window as a bitmap, switches immersive mode on and off, and inspects or
 * changes window translucency. The static displayMetrics field starts from the application
 * context's metrics and is replaced, along with realDisplayMetrics, each time updateDisplayMetrics
 * runs, so every conversion method reads whichever metrics were stored last. Screenshots try
 * PixelCopy on Android 8.0 and above and fall back to the drawing-cache path when that request
 * throws or on older versions. enterImmersiveMode returns the previous UI flags, which
 * exitImmersiveMode expects back to restore them.
 */
package com.meituan.msc.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.view.CustomNavigationBar;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 屏幕缩放转换相关工具类。
 */
public final class DisplayUtil {
    private static final Map<String, ColorDrawable> colorMap = new ConcurrentHashMap<>(4);
    /**
     * Taken from the application context when the class loads; updateDisplayMetrics later swaps in
     * an activity's metrics, which every dp/px method then uses.
     */
    public static DisplayMetrics displayMetrics = MSCEnvHelper.getEnvInfo()
            .getApplicationContext().getResources().getDisplayMetrics();

    // getWindowManager().getDefaultDisplay()获取的数据是真实数据，可能超出app内可见viewport的大小
    public static DisplayMetrics realDisplayMetrics = new DisplayMetrics();
    /**
     * Lazily filled cache in px; zero means not yet computed, so getStatusBarHeight recomputes
     * until a positive value is stored.
     */
    public static int statusBarHeight;

    /**
     * Rounds up, so a partial dp counts as a whole one: 100 px at density 3 gives 33.33, returned
     * as 34. Without metrics the px value passes through unchanged.
     */
    public static int pxToDpCeil(int pxValue) {
        if (displayMetrics == null) {
            return pxValue;
        }
        return (int) Math.ceil(pxValue / displayMetrics.density);
    }

    /**
     * Rounds to nearest instead: 100 px at density 3 gives 33.33, returned as 33, while 101 px
     * gives 33.67, returned as 34.
     */
    public static int pxToDpRound(int pxValue) {
        if (displayMetrics == null) {
            return pxValue;
        }

        return (int) Math.round((double) (pxValue / displayMetrics.density));
    }

    /**
     * Receives the result of captureActivityScreen or captureDecorViewScreenshot; the PixelCopy
     * path calls onFailure on a non-success copy result.
     */
    public interface ScreenshotCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    public static void captureActivityScreen(Activity activity, ScreenshotCallback callback) {
        // A finishing or destroyed activity is skipped with only a warning, so the callback
        // receives neither method.
        if (activity.isFinishing() || activity.isDestroyed()) {
            MSCLogger.warn("DisplayUtil", "captureActivityScreen activity is null or finishing or destroyed or listener is null");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通过PixelCopy进行截屏
            View decorView = activity.getWindow().getDecorView().getRootView();
            int width = decorView.getWidth();
            int height = decorView.getHeight();
            // The decor view has no size before it is laid out; copying into a zero-sized bitmap
            // is not attempted and the callback is not invoked.
            if (width <= 0 || height <= 0) {
                MSCLogger.warn("DisplayUtil", "captureActivityScreen width or height <= 0");
                return;
            }

            final Bitmap bitmap = GraphicsUtils.createBitmapSafely(width, height, Bitmap.Config.ARGB_4444);

            PixelCopy.OnPixelCopyFinishedListener listener = new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    if (copyResult == PixelCopy.SUCCESS) {
                        callback.onSuccess(bitmap);
                    } else {
                        callback.onFailure();
                    }
                }
            };

            // Posting the listener to the main looper means the callback methods run on the UI
            // thread regardless of the calling thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            try {
                PixelCopy.request(activity.getWindow(), bitmap, listener, handler);
            } catch (Throwable t) {
                MSCLogger.error("DisplayUtil", t, "captureActivityScreen");
                // If the PixelCopy request throws, the same callback is handed to the
                // drawing-cache path so the caller still gets a result.
                captureDecorViewScreenshot(activity, callback);
            }
        } else {
            // Android 8.0以下使用传统方式
            captureDecorViewScreenshot(activity, callback);
        }
    }

    /**
     * Calls Activity's hidden convertFromTranslucent through reflection; any lookup or invocation
     * failure is only logged.
     */
    public static void convertActivityFromTranslucent(Activity activity) {
        // Task Root页面不做转换
        if (activity.isTaskRoot()) {
            return;
        }
        try {
            // 尝试直接调用隐藏方法
            Method convertFromTranslucent = Activity.class.getDeclaredMethod("convertFromTranslucent");
            convertFromTranslucent.setAccessible(true);
            convertFromTranslucent.invoke(activity);
        } catch (Throwable e) {
            MSCLogger.error("DisplayUtil", e, "convertFromTranslucent");
        }
    }

    /**
     * Reads the "position" object and returns {left, top, width, height} in px; missing keys count
     * as 0, and null is returned if parsing throws, for example when "position" is not an object.
     */
    public static float[] parsePositionRect(JsonObject edge) {
        try {
            JsonObject position = edge.has("position") ? edge.get("position").getAsJsonObject() : null;

            float x = 0f, y = 0f, width = 0f, height = 0f;

            if (position != null) {
                x = dpToPxFloat((float) getJsonDouble(position, "left"));
                y = dpToPxFloat((float) getJsonDouble(position, "top"));

                // Width and height are scaled only when positive, so 0 or negative values are kept
                // as given: at density 2, width 50 becomes 100 but width -1 stays -1.
                width = (float) getJsonDouble(position, "width");
                if (width > 0) {
                    width = dpToPxFloat(width);
                }

                height = (float) getJsonDouble(position, "height");
                if (height > 0) {
                    height = dpToPxFloat(height);
                }
            }
            return new float[]{x, y, width, height};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the decor view's previous system UI flags for exitImmersiveMode, or -1 when the
     * context is not an Activity or has no window, in which case nothing changes.
     */
    public static int enterImmersiveMode(Context context) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        Window window = ((Activity) context).getWindow();
        if (window == null) {
            return -1;
        }
        //  设置全屏模式
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 保存原始的UI可见性标志
        int oldUiVisibility = window.getDecorView().getSystemUiVisibility();

        // Hides both the status and navigation bars, lays content out behind them, and keeps bars
        // auto-hiding after a swipe reveals them.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        return oldUiVisibility;
    }

    /**
     * Expects the value returned by enterImmersiveMode; restores those flags first, then removes
     * the fullscreen window flag added there.
     */
    public static void exitImmersiveMode(Context context, int oldUiVisibility) {
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        if (window == null) {
            return;
        }

        // 恢复原始的UI可见性标志
        window.getDecorView().setSystemUiVisibility(oldUiVisibility);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int getScreenHeight(Activity context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Absent keys yield 0; a present value that is not numeric makes getAsDouble throw, which
     * parsePositionRect turns into a null result.
     */
    public static double getJsonDouble(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsDouble() : 0;
    }

    public static int getStatusBarHeight() {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }

        // Looks up the platform's status_bar_height dimension by name, since it is not exposed as
        // a public constant.
        Resources systemResources = Resources.getSystem();
        // Android status bar height at the top of the screen.
        int statusBarHeightId = systemResources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            statusBarHeight = systemResources.getDimensionPixelOffset(statusBarHeightId);
        }

        // When the resource is missing or resolves to 0, falls back to 25 dp, e.g. 75 px at
        // density 3, so the cached value is never left at zero.
        if (statusBarHeight == 0) {
            statusBarHeight = dpToPxRounded(25);
        }
        return statusBarHeight;
    }

    // 判断Activity的窗口是否透明
    public static boolean isTranslucentWindow(Activity activity) {
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();

        if (window == null) {
            return false;
        }

        // Checks go from cheapest to most specific: an opaque pixel format wins, then window
        // alpha, then the decor background's own transparency.
        if (window.getAttributes().format == PixelFormat.OPAQUE) {
            // 不透明格式，提前返回
            return false;
        }

        if (window.getAttributes().alpha < 1.0f) {
            return true;
        }

        Drawable background = activity.getWindow().getDecorView().getBackground();
        // No background at all means nothing is painted behind content, so the window counts as
        // see-through.
        if (background == null) {
            return true;
        }

        if (background instanceof ColorDrawable) {
            return android.graphics.Color.alpha(((ColorDrawable) background).getColor()) < 255;
        }

        if (background instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) background).getBitmap();

            if (MSCHornRollbackConfig.enableRecycledBitmapCheck() && (bitmap == null || bitmap.isRecycled())) {
                return false;
            }

            return bitmap.hasAlpha();
        }

        if (background instanceof GradientDrawable) {
            return background.getAlpha() < 255;
        }

        // Other drawable types are judged by their reported opacity.
        return background.getOpacity() != PixelFormat.OPAQUE;
    }

    /**
     * 通过DrawingCache截图，用于Android 8.0以下或PixelCopy失败时
     */
    public static void captureDecorViewScreenshot(Activity activity, ScreenshotCallback callback) {
        Bitmap screenshot = null;
        // Scale values below 1 are treated as 1, so the bitmap is never larger than the view: a
        // 1080×1920 decor view with scale 2 yields 540×960.
        float scale = MSCConfig.getScreenshotScale();
        Window window = activity.getWindow();
        if (window != null && window.getDecorView() != null) {
            View decorView = window.getDecorView();
            try {
                decorView.setDrawingCacheEnabled(true);
                decorView.buildDrawingCache();

                Bitmap cacheBitmap = decorView.getDrawingCache();
                screenshot = GraphicsUtils.createScaledBitmapSafely(cacheBitmap, (int) (decorView.getMeasuredWidth() / (scale < 1 ? 1 : scale)),
                        (int) (decorView.getMeasuredHeight() / (scale < 1 ? 1 : scale)), true);
                // The cache is turned off and released right after scaling so the full-size
                // drawing cache is not kept around.
                decorView.setDrawingCacheEnabled(false);
                decorView.destroyDrawingCache();
            } catch (Throwable t) {
                MSCLogger.error("DisplayUtil", t, "screenshot");
            }
        }
        // onSuccess is called even when no window was available or capture threw, in which case
        // the bitmap passed is null.
        callback.onSuccess(screenshot);
    }

    /**
     * Until this runs, realDisplayMetrics is empty and getRealScreenHeight returns 0.
     */
    public static void updateDisplayMetrics(Activity activity) {
        displayMetrics = activity.getResources().getDisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getRealMetrics(realDisplayMetrics);
    }

    public static void setWindowTranslucent(Context context, Window window) {
        if (context == null || window == null) {
            return;
        }
        // Sets an opaque pixel format and a black background; failures are only logged.
        try {
            // 设置不透明背景
            window.setFormat(PixelFormat.OPAQUE);
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        } catch (Throwable t) {
            MSCLogger.error("DisplayUtil", t, "setWindowFromTranslucent");
        }
    }

    public static boolean checkRendererType(PageView view) {
        if (view != null) {
            view.getRendererType();
        }
        return false;
    }

    public static float pxToDp(float pxValue) {
        return pxValue / displayMetrics.density;
    }

    /**
     * dpToPxTruncated drops the fraction while the Rounded variants round it: 1.5 dp at density 3
     * is 4.5 px, giving 4 here and 5 from dpToPxRoundedFloat.
     */
    public static int dpToPxTruncated(float dpValue) {
        return (int) dpToPxFloat(dpValue);
    }

    public static int dpToPxTruncatedDouble(double dpValue) {
        return (int) (dpValue * displayMetrics.density);
    }

    public static int dpToPxRoundedCopy(float dpValue) {
        return Math.round(dpToPxFloat(dpValue));
    }

    public static int dpToPxRoundedFloat(float dpValue) {
        return Math.round(dpValue * displayMetrics.density);
    }

    public static float dpToPxFloat(float dpValue) {
        return dpValue * displayMetrics.density;
    }

    public static int dpToPxRounded(int dpValue) {
        return Math.round(dpValue * displayMetrics.density);
    }

    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    public static int getRealScreenHeight() {
        return realDisplayMetrics.heightPixels;
    }

    public static DisplayMetrics getDisplayMetrics2() {
        return displayMetrics;
    }

    /**
     * Sum in px of the status bar height and the custom navigation bar's fixed height.
     */
    public static int getTopBarHeight() {
        return getStatusBarHeight() + CustomNavigationBar.getFixedHeight();
    }

    /**
     * Asks the engine's renderer config which renderer the given route uses and compares it with
     * WEBVIEW.
     */
    public static boolean isPageWebView(MSCEngine mscEntity, String pageRoute) {
        return mscEntity.getRendererConfig().getRendererType(pageRoute) == RendererType.WEBVIEW;
    }

    /**
     * 是否有PageView的渲染容器类型
     */
    public static boolean hasRendererType(PageView view) {
        // Returns true for any non-null view; the renderer type read is not inspected.
        if (view != null) {
            view.getRendererType();
            return true;
        }
        return false;
    }
}
