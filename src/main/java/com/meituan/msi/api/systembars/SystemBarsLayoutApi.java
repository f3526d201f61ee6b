/*
 * Shows, hides or extends content under the status and navigation bars of the current activity. It
 * first checks that the activity, its window and an already created decor view exist. It then
 * starts from the decor view's current system UI flags and applies the layout mode and each bar's
 * visibility, in that order, and writes the result back with one setSystemUiVisibility call. A
 * null request field leaves that aspect unchanged, and every error return happens before any
 * window change.
 */
package com.meituan.msi.api.systembars;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

/**
 * Description: 设置系统状态栏、导航栏的显示和布局
 */

public class SystemBarsLayoutApi implements IMsiApi {

    /**
     * onUiThread is set because the window and the decor view are changed directly.
     */
    @MsiApiMethod(name = "setSystemBarsLayout", request = SystemBarsLayoutParam.class, onUiThread = true)
    public void setSystemBarsLayout(final SystemBarsLayoutParam param, final MsiContext msiContext) {
        Activity activity = msiContext.getActivity();

        if (activity == null || activity.isFinishing()) {
            //页面已销毁
            msiContext.onError("activity is null or finishing", ApiError.systemError(58999));
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            msiContext.onError("window is null", ApiError.systemError(58997));
            return;
        }

        // peekDecorView does not create the decor view, so a page whose view is not built yet gets
        // error 58995.
        View decorView = window.peekDecorView();
        if (decorView == null) {
            msiContext.onError("decorView is null", ApiError.systemError(58995));
            return;
        }

        // Later bit changes are made on this local copy, and nothing reaches the view until the
        // final write.
        int originSystemUiVisible = decorView.getSystemUiVisibility();
        boolean needUpdate = false;

        if (param.contentExtendMode != null) {
            Integer contentExtendMode = null;
            // An unrecognised mode is rejected as a client error.
            switch (param.contentExtendMode) {
                case "none":
                    // The none mode keeps content inside the bars: LAYOUT_STABLE is set and both
                    // flags that lay content out behind the bars are cleared.
                    contentExtendMode = (originSystemUiVisible | View.SYSTEM_UI_FLAG_LAYOUT_STABLE) & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN & ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
                case "systemBars":
                    // The systemBars mode lets content draw behind both bars, while statusBar
                    // below does so only behind the status bar.
                    contentExtendMode = originSystemUiVisible | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    break;
                case "statusBar":
                    contentExtendMode = originSystemUiVisible | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    break;
                default:
                    contentExtendMode = null;
                    break;
            }

            // Returning here before any window change means a bad mode leaves the page untouched,
            // even when visibility fields were also given.
            if (contentExtendMode == null) {
                msiContext.onError("invalid contentExtendMode: " + param.contentExtendMode, ApiError.clientError(29999));
                return;
            } else {
                originSystemUiVisible = contentExtendMode;
                needUpdate = true;
            }
        }

        if (param.statusBarVisible != null) {
            if (param.statusBarVisible) {
//                没隐藏
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                // Window flags change immediately here, unlike the system UI bits, which wait for
                // the final write.
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setStatusBarColor(Color.TRANSPARENT); // 透明

                originSystemUiVisible &= ~View.SYSTEM_UI_FLAG_FULLSCREEN; // 清空隐藏状态
            } else {
                // 隐藏状态栏
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                // Cutout mode exists from API 28; on older versions the status bar is hidden
                // without extending into the cutout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    // 允许window内容延伸到刘海区
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(params);
                }

                originSystemUiVisible |= View.SYSTEM_UI_FLAG_FULLSCREEN; // 设置全屏模式
            }
            needUpdate = true;
        }

        if (param.navigationBarVisible != null) {
            if (param.navigationBarVisible) {
                // 没隐藏
                window.setNavigationBarColor(Color.TRANSPARENT);
                originSystemUiVisible &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // 清空隐藏状态
            } else {
                originSystemUiVisible |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // 设置全屏模式
            }
            needUpdate = true;
        }

        if (needUpdate) {
            // Hidden state is read from the merged bits, so a bar hidden by an earlier call and
            // not mentioned now still counts as hidden.
            boolean statusBarHide = (originSystemUiVisible & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
            boolean navBarHide = (originSystemUiVisible & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;

            // Example: starting from 0 with mode statusBar, statusBarVisible false and no
            // navigation field gives LAYOUT_FULLSCREEN, LAYOUT_STABLE and FULLSCREEN. One bar is
            // hidden, so IMMERSIVE_STICKY is added and the bar backgrounds stay drawn.
            if (!statusBarHide && !navBarHide ) {
                // 所有栏都没隐藏：取消粘性沉浸模式
                originSystemUiVisible &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            else {
                originSystemUiVisible |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; // 粘性沉浸模式
            }

            if (statusBarHide && navBarHide) {
                // 顶部状态栏和底部导航栏都隐藏
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 不绘制系统栏背景
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 绘制系统栏背景
            }

            decorView.setSystemUiVisibility(originSystemUiVisible);
        }

        // Success is also reported when no field was given and nothing changed.
        msiContext.onSuccess("");
    }

}
