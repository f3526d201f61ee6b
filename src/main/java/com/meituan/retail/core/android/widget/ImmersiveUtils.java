/*
 * Status-bar helpers for pages that draw behind the system bar. applyImmersiveStyle is the main
 * entry. Once its checks pass, it sets dark status-bar icons. With no view ids it clears the
 * full-screen layout flags and paints the bar a resource color. With view ids it lays content
 * under a transparent bar and moves each listed view down by the status-bar height. Every helper
 * that touches the window does nothing below API 23 and on the devices isSpecialStatusBarDevice
 * matches; the Activity-taking helpers only null-check and delegate to their Window forms.
 */
package com.meituan.retail.core.android.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Set;

public final class ImmersiveUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A null activity or a null window is ignored.
     */
    public static void resetStatusBar(@Nullable Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, 11634807)) {
            PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, 11634807);
            return;
        }
        if (activity != null && activity.getWindow() != null) {
            resetWindowStatusBar(activity.getWindow());
        }
    }

    public static void resetWindowStatusBar(@Nullable Window window) {
        if (PatchProxy.isSupport(new Object[]{window}, null, changeQuickRedirect, 11354498)) {
            PatchProxy.accessDispatch(new Object[]{window}, null, changeQuickRedirect, 11354498);
            return;
        }
        // Returns early on API levels or devices where none of these window helpers act.
        if (isSpecialStatusBarDevice() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (window != null) {
            final View windowDecorView = window.getDecorView();
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content be laid out behind the status bar.
            // The flags are OR'ed into the current value so other system UI flags on the decor
            // view are kept.
            windowDecorView.setSystemUiVisibility(windowDecorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Does nothing when isEnabled is false, below API 23, on special devices, or with a null
     * activity. durableViewIds picks the mode: empty gives a normally placed bar colored by
     * colorId, and non-empty gives a transparent bar over content with each listed view padded
     * down. colorId is read only in the empty case.
     */
    public static void applyImmersiveStyle(@Nullable Activity activity,
                                           boolean isEnabled,
                                           @ColorRes int colorId,
                                           @NonNull Set<Integer> durableViewIds) {
        if (PatchProxy.isSupport(new Object[]{activity, (byte) (isEnabled ? 1 : 0), (byte) 0, colorId, durableViewIds}, null, changeQuickRedirect, 2451305)) {
            PatchProxy.accessDispatch(new Object[]{activity, (byte) (isEnabled ? 1 : 0), (byte) 0, colorId, durableViewIds}, null, changeQuickRedirect, 2451305);
            return;
        }
        if (!isEnabled) {
            return;
        }
        if (isSpecialStatusBarDevice() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            return;
        }

        // Runs in both modes; it only adds the light-status-bar flag for dark icons and does not
        // change the bar color.
        setTransparentStatusBar(activity);
        if (durableViewIds.isEmpty()) {
            Logger2.logDebug("ImmersiveUtils", "normal style");
            // 取消全屏布局标记
            if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, 4285522)) {
                PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, 4285522);
            } else if (!isSpecialStatusBarDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && activity.getWindow() != null) {
                final View windowDecorView = activity.getWindow().getDecorView();
                windowDecorView.setSystemUiVisibility(windowDecorView.getSystemUiVisibility()
                        & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
            }
            // Resources.getColor(int, Theme) needs API 23, which the version check above already
            // ensures.
            setStatusBarColor(activity, activity.getResources().getColor(colorId, null));
        } else {
            Logger2.logDebug("ImmersiveUtils", "special style");
            // Content is first extended under the bar and the bar is then made transparent, so the
            // listed views must be padded to stay clear of it.
            resetStatusBar(activity);
            setStatusBarColor(activity, Color.TRANSPARENT);
            int statusHeight;
            if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, 15071268)) {
                statusHeight = (Integer) PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, 15071268);
            } else {
                // The height stays 0 when the system "status_bar_height" dimen is not found,
                // because getIdentifier returns 0 for a missing name; the views then get no extra
                // space.
                statusHeight = 0;
                Resources resources = activity.getResources();
                int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusHeight = resources.getDimensionPixelSize(resourceId);
                }
            }
            for (Integer viewId : durableViewIds) {
                View view = activity.findViewById(viewId);
                if (view == null) {
                    continue;
                }

                // The tag marks views that were already adjusted, so a second call does not add
                // the height again. With a 72 px bar and 16 px top padding, the first call gives
                // 88 px and later calls leave it at 88 px.
                Object tag = view.getTag(R.id.maicai_controls_immersive_view);
                if (tag instanceof Boolean && ((Boolean) tag)) {
                    continue;
                }
                view.setTag(R.id.maicai_controls_immersive_view, true);
                Logger2.logDebug("ImmersiveUtils", "set view padding");
                view.setPadding(view.getPaddingLeft(),
                        view.getPaddingTop() + statusHeight,
                        view.getPaddingRight(),
                        view.getPaddingBottom());
                ViewGroup.LayoutParams params = view.getLayoutParams();
                int height = params.height;
                // MATCH_PARENT and WRAP_CONTENT are negative constants, not sizes, so they are
                // left alone. Only an exact height is grown so the area under the new padding
                // keeps its size; 48 px becomes 120 px with a 72 px bar.
                if (height == ViewGroup.LayoutParams.MATCH_PARENT || height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    continue;
                }
                Logger2.logDebug("ImmersiveUtils", "set view height");
                params.height = height + statusHeight;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * True only on API 23 when Build.BRAND equals exactly "Xiaomi" or "Meizu"; the comparison is
     * case-sensitive.
     */
    public static boolean isSpecialStatusBarDevice() {
        if (PatchProxy.isSupport(new Object[]{}, null, changeQuickRedirect, 15922242)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{}, null, changeQuickRedirect, 15922242);
        }
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.M && (Build.BRAND.equals("Xiaomi") || Build.BRAND.equals("Meizu"));
    }

    public static void setStatusBarColor(@Nullable Activity activity, @ColorInt int color) {
        if (PatchProxy.isSupport(new Object[]{activity, color}, null, changeQuickRedirect, 8535537)) {
            PatchProxy.accessDispatch(new Object[]{activity, color}, null, changeQuickRedirect, 8535537);
            return;
        }
        if (activity != null && activity.getWindow() != null) {
            setWindowStatusBarColor(activity.getWindow(), color);
        }
    }

    public static void setWindowStatusBarColor(@Nullable Window window, @ColorInt int color) {
        if (PatchProxy.isSupport(new Object[]{window, color}, null, changeQuickRedirect, 6746383)) {
            PatchProxy.accessDispatch(new Object[]{window, color}, null, changeQuickRedirect, 6746383);
            return;
        }
        if (isSpecialStatusBarDevice() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (window != null) {
            // The window must draw system bar backgrounds and must not be translucent for
            // setStatusBarColor to take effect, so both flags are set before the color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Despite the name, this only sets the light-status-bar flag through setLightStatusBar; a null
     * activity or window is ignored.
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity, (byte) 0}, null, changeQuickRedirect, 8897898)) {
            PatchProxy.accessDispatch(new Object[]{activity, (byte) 0}, null, changeQuickRedirect, 8897898);
            return;
        }
        if (activity != null && activity.getWindow() != null) {
            setLightStatusBar(activity.getWindow());
        }
    }

    public static void setLightStatusBar(Window window) {
        if (PatchProxy.isSupport(new Object[]{window, (byte) 0}, null, changeQuickRedirect, 6136612)) {
            PatchProxy.accessDispatch(new Object[]{window, (byte) 0}, null, changeQuickRedirect, 6136612);
            return;
        }
        if (isSpecialStatusBarDevice() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (window != null) {
            final View windowDecorView = window.getDecorView();
            // OR'ing keeps any layout flags already set by resetWindowStatusBar.
            windowDecorView.setSystemUiVisibility(windowDecorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
