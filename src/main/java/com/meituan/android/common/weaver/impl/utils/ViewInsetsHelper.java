/*
 * Provides display measurements and a check for whether the soft keyboard is showing over a view.
 * On API levels above Q the check reads the public WindowInsets. On older levels it reads the
 * content and visible insets of the view's hidden AttachInfo through reflection, whose handles
 * initReflection looks up once and caches in static fields. reflectionReady is set even when a
 * lookup fails, so lookups are not retried and the check then returns false. containerNames is a
 * fixed set filled when the class loads.
 */
package com.meituan.android.common.weaver.impl.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;

/**
 * 获取 View 的 Insets 相关工具类
 */
public final class ViewInsetsHelper {

    /**
     * Cached reflection handles; each stays null until initReflection finds it.
     */
    public static Method viewRootImplMethod;
    public static Field attachInfoField;
    public static Field visibleInsetsField;
    public static Field contentInsetsField;
    public static Class<?> attachInfoClass;
    /**
     * True after the first initReflection call, whether or not it succeeded.
     */
    public static boolean reflectionReady;

    /**
     * 像素转换
     *
     * @param context 应用上下文
     * @param dp      dp 值
     * @return px 值
     */
    public static int dpToPx(Context context, float dp) {
        // The cast truncates; e.g. 10 dp at density 2.75 gives 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 获取屏幕高度
     *
     * @param context 应用的上下文
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics gives the full display size, including areas taken by system decorations.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 应用的上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 检测键盘是否弹起
     *
     * @param activity 应用的 activity
     * @param view     待测试的 View
     */
    public static boolean isSoftInputVisible(@NonNull final Activity activity, @NonNull final View view) {
        if (!view.isAttachedToWindow()) {
            return false;
        }

        // The mask keeps only the adjust bits and drops the state bits. Only pan or unspecified
        // modes go on, since every other mode returns false.
        final int maskedMode = activity.getWindow().getAttributes().softInputMode
                & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
        final boolean adjustPan = maskedMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                || maskedMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED;
        if (!adjustPan) {
            return false;
        }

        // 判断键盘是否弹起
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            WindowInsets insets = view.getRootWindowInsets();
            if (insets != null && insets.isVisible(WindowInsets.Type.ime())) {
                Insets keyboardInsets = insets.getSystemWindowInsets();
                Insets barInsets = insets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars()
                        | WindowInsets.Type.displayCutout());
                // The system window insets include the keyboard, while the other set holds only
                // bars and cutout. So a bottom of e.g. 900 against 130 means the keyboard covers
                // more than the navigation bar.
                return keyboardInsets.bottom > barInsets.bottom;
            }
        } else {
            // Android 10 及以下，通过反射读取 AttachInfo 的 Insets
            if (!reflectionReady) {
                initReflection();
            }
            Rect contentInsets = null;
            // All four handles must be present; a failed lookup leaves one of them null, and this
            // read is skipped.
            if (viewRootImplMethod != null && attachInfoClass != null && contentInsetsField != null
                    && attachInfoField != null) {
                try {
                    //noinspection JavaReflectionMemberAccess,JavaReflectionInvocation
                    Object viewRootImpl = viewRootImplMethod.invoke(view);
                    if (viewRootImpl != null) {
                        Object attachInfo = attachInfoField.get(viewRootImpl);
                        contentInsets = (Rect) contentInsetsField.get(attachInfo);
                    }
                } catch (ReflectiveOperationException e) {
                    // 反射失败时忽略
                }
            }
            if (!reflectionReady) {
                initReflection();
            }
            Rect visibleInsets = null;
            if (viewRootImplMethod != null && attachInfoClass != null && visibleInsetsField != null
                    && attachInfoField != null) {
                try {
                    Object viewRootImpl = viewRootImplMethod.invoke(view);
                    if (viewRootImpl != null) {
                        Object attachInfo = attachInfoField.get(viewRootImpl);
                        visibleInsets = (Rect) visibleInsetsField.get(attachInfo);
                    }
                } catch (ReflectiveOperationException e) {
                    // 反射失败时忽略
                }
            }
            // A visible bottom inset larger than the content bottom inset counts as a shown
            // keyboard, e.g. 800 against 100 returns true; if either read failed, the method
            // returns false.
            if (contentInsets != null && visibleInsets != null) {
                return visibleInsets.bottom > contentInsets.bottom;
            }
        }
        return false;
    }

    /**
     * attachInfoField is assigned after the other lookups, so any lookup that throws leaves it
     * null, and both reads in isSoftInputVisible are skipped.
     */
    @SuppressLint({"DiscouragedPrivateApi", "PrivateApi"})
    public static void initReflection() {
        try {
            viewRootImplMethod = View.class.getDeclaredMethod("getViewRootImpl");
            //noinspection JavaReflectionMemberAccess
            attachInfoClass = Class.forName("android.view.View$AttachInfo");
            visibleInsetsField = attachInfoClass.getDeclaredField("mVisibleInsets");
            contentInsetsField = attachInfoClass.getDeclaredField("mContentInsets");
            Class<?> viewRootImplClass = Class.forName("android.view.ViewRootImpl");
            attachInfoField = viewRootImplClass.getDeclaredField("mAttachInfo");
            visibleInsetsField.setAccessible(true);
            contentInsetsField.setAccessible(true);
            attachInfoField.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            // 反射失败时忽略
        }
        reflectionReady = true;
    }

    /**
     * Holds five names, added once in the static block below.
     */
    public static final HashSet containerNames = new HashSet();

    static {
        containerNames.add("MRN");
        containerNames.add("CSR");
        containerNames.add("SSR");

        containerNames.add("新容器");
        containerNames.add("网络实验室");
    }
}
