/*
 * Window-appearance helpers for container activities. One turns an activity translucent by
 * reflectively calling Activity's hidden convertToTranslucent, finding the listener parameter type
 * by scanning Activity's nested classes; the other makes the status bar transparent and lets
 * content draw behind it. Every reflective failure is caught and logged, so callers see no
 * exception.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.reflect.Method;

public final class TransparentThemeUtil {

    // 通过反射调用 Activity 的 convertToTranslucent，将页面转为半透明
    public static void convertActivityToTranslucent(Activity activity) {
        // On API levels up to UPSIDE_DOWN_CAKE the activity's current options are fetched
        // reflectively and passed along; on later levels null options are passed instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Object optionsObj = null;
            try {
                Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
                getActivityOptions.setAccessible(true);
                optionsObj = getActivityOptions.invoke(activity);
                Class translucentConversionListenerClazz = null;
                Class[] classes = Activity.class.getDeclaredClasses();
                // The loop keeps the last nested class whose simple name contains
                // TranslucentConversionListener; if none matches, the type stays null.
                for (Class className : classes) {
                    if (className.getSimpleName().contains("TranslucentConversionListener")) {
                        translucentConversionListenerClazz = className;
                    }
                }
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", new Class[]{translucentConversionListenerClazz, ActivityOptions.class});
                method.setAccessible(true);
                method.invoke(activity, new Object[]{null, optionsObj});
            } catch (Throwable e) {
                MSCLogger.logError("MSCTransparentThemeUtil", e, "convertActivityToTranslucentAfterL");
            }
        } else {
            Method method = null;
            try {
                Class translucentConversionListenerClazz = null;
                Class[] classes = Activity.class.getDeclaredClasses();
                for (Class className : classes) {
                    if (className.getSimpleName().contains("TranslucentConversionListener")) {
                        translucentConversionListenerClazz = className;
                    }
                }
                method = Activity.class.getDeclaredMethod("convertToTranslucent", new Class[]{translucentConversionListenerClazz, ActivityOptions.class});
                method.setAccessible(true);
                method.invoke(activity, new Object[]{null, null});
            } catch (Throwable e) {
                MSCLogger.logError("MSCTransparentThemeUtil", e, "convertActivityToTranslucentAfter14");
            }
        }
    }

    public static void setStatusBarTransparent(Activity activity) {
        // A null activity or a null window makes this call a no-op.
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        // 设置窗口最顶部透明 1.清除状态栏透明的flag 2.添加可以绘制状态栏的flag 3.支持全屏过度样式
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, which is why both flag calls come first.
        window.setStatusBarColor(Color.TRANSPARENT);
        // From API 23 (M) dark status-bar icons are also requested with
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which needs that level; older levels get only the
        // stable fullscreen layout flags, so content still extends under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
