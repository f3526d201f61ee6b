package com.meituan.retail.android.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.meituan.android.cashier.oneclick.fragment.ScreenActionRunnable;
import com.meituan.android.edfu.cardscanner.msi.ResultDispatchTask;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.android.utils.StorageUtilProxy;
import com.meituan.retail.v.android.R;

import java.lang.ref.WeakReference;

/**
 * 基于 View 的 Loading 实现
 * 带入超时机制
 */
public final class LoadingPluginImpl implements LoadingPlugin {

    private static final String TAG = "LoadingPluginImpl";
    
    /**
     * Bound to the main looper so the timeout task runs on the UI thread whatever thread called
     * showLoading.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * A weak reference so this plugin does not keep the Activity alive. getActivity returns null
     * before init, after clear, or once the Activity is collected.
     */
    public WeakReference<Activity> activityRef;
    public FrameLayout container;
    public View loadingView;
    public Runnable timeoutTask;
    /**
     * Guards against showing twice. It is set true in showLoading when the show is posted and in
     * showOnUiThread, and reset by dismissOnUiThread and clear.
     */
    public boolean showing = false;

    /**
     * 在UI线程中显示Loading
     */
    public static void showOnUiThread(LoadingPluginImpl plugin, Activity activity) {
        try {
            plugin.setupLoadingContainer2(activity);
            plugin.showing = true;
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "showLoading() UI线程执行异常", e);
        }
    }

    /**
     * 在UI线程中隐藏Loading
     */
    /** The shared runnable's arm for this plugin: hides the loading. */
    public static void handleActivity(LoadingPluginImpl plugin, Activity activity) {
        dismissOnUiThread(plugin, activity);
    }

    public static void dismissOnUiThread(LoadingPluginImpl plugin, Activity activity) {
        try {
            // A null container means the loading is already hidden, so repeated dismiss calls do
            // nothing.
            if (plugin.container != null) {
                plugin.removeLoadingContainer2(activity);
                plugin.loadingView = null;
                plugin.container = null;
                plugin.showing = false;
                Logger2.logInfo(TAG, "dismissLoading() 成功隐藏Loading");
            } else {
                Logger2.logInfo(TAG, "dismissLoading() Loading已经被隐藏");
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "dismissLoading() UI线程执行异常", e);
        }
    }

    @Override
    public synchronized void showLoading() {
        if (showing) {
            Logger2.logInfo(TAG, "showLoading() Loading已经在显示中");
            return;
        }

        // The flag is written before the Activity check, so it is recorded even when nothing is
        // shown.
        StorageUtilProxy.putShownFlag(1);
        Logger2.logInfo(TAG, "showLoading() 显示Loading");
        final Activity activity = getActivity();
        // init must run first; otherwise activityRef is null and the call returns here.
        if (activity == null || activity.isFinishing()) {
            Logger2.logError(TAG, "showLoading() Activity为空或已结束");
            return;
        }

        try {
            // 在UI线程中显示Loading
            showing = true;
            activity.runOnUiThread(new ResultDispatchTask(this, activity, 1));

            // 设置10秒超时，自动关闭Loading
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    Logger2.logInfo(TAG, "10秒超时，自动关闭Loading");
                    dismissLoading();
                }
            };
            // The delay is in milliseconds: 10000 ms gives the 10-second auto-dismiss.
            // dismissLoading or clear cancel it before it fires.
            handler.postDelayed(timeoutTask, 10000);

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "showLoading() 执行异常", e);
        }
    }

    @Override
    public void init(Activity activity) {
        Logger2.logInfo(TAG, "init() 初始化Loading");
        if (activity == null) {
            Logger2.logError(TAG, "init() Activity为空");
            return;
        }
        this.activityRef = new WeakReference<>(activity);
    }


    @Override
    public void dismissLoading() {
        Logger2.logInfo(TAG, "dismissLoading() 隐藏Loading");

        // 取消超时任务
        if (timeoutTask != null) {
            // The timeout is cancelled before the Activity check, so it is removed even when the
            // Activity is already gone.
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }

        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            Logger2.logInfo(TAG, "dismissLoading() Activity为空或已结束");
            return;
        }

        try {
            // 在UI线程中隐藏Loading
            activity.runOnUiThread(new ScreenActionRunnable(this, activity, 2));
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "dismissLoading() 执行异常", e);
        }
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Order matters: dismissLoading reads activityRef, so it must run before the reference is
     * cleared below.
     */
    @Override
    public void clear() {
        Logger2.logInfo(TAG, "clear() 清理Loading资源");
        
        // 取消所有延迟任务
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }

        // 隐藏Loading
        dismissLoading();

        // 清理引用
        activityRef = null;
        // Reset directly, because dismissLoading skips the UI work when the Activity is null or
        // finishing.
        showing = false;
    }

    /**
     * 创建Loading容器
     */
    public void createLoadingContainer2(Activity activity) {
        // container must be assigned before createLoadingView2, which inflates against it. It has
        // no background, so the full-screen overlay stays transparent.
        try {
            // 创建全屏容器
            container = new FrameLayout(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            container.setLayoutParams(params);

            // 不设置任何背景，保持完全透明

            // 创建Loading视图
            createLoadingView2(activity);

            // 将Loading视图添加到容器中
            container.addView(loadingView);

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "createLoadingContainer() 执行异常", e);
        }
    }

    /**
     * 创建Loading视图
     */
    public void createLoadingView2(Activity activity) {
        // Inflating with container as parent but without attaching resolves the layout's root
        // params. They are then replaced with MATCH_PARENT.
        try {
            // 使用项目中已有的loading布局
            loadingView = activity.getLayoutInflater().inflate(
                    R.layout.maicai_controls_view_loading,
                    container,
                    false);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            loadingView.setLayoutParams(params);

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "createLoadingView() 执行异常", e);
        }
    }

    /**
     * 设置Loading容器到Activity的根布局中
     */
    public void setupLoadingContainer2(Activity activity) {
        try {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();

            // 检查decorView是否为ViewGroup
            if (!(decorView instanceof ViewGroup)) {
                Logger2.logError(TAG, "顶层View并非ViewGroup，无法显示Loading");
                return;
            }

            createLoadingContainer2(activity);

            // 添加Loading容器到DecorView
            addViewToDecorView(activity, decorView);

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "setupLoadingContainer() 执行异常", e);
        }
    }

    /**
     * 添加视图到DecorView
     */
    private void addViewToDecorView(Activity activity, View decorView) {

        try {
            // 将Loading容器添加到DecorView
            ((ViewGroup) decorView).addView(container);
            Logger2.logInfo(TAG, "成功添加Loading容器到DecorView");
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "添加视图到DecorView时发生异常", e);
        }
    }
    
    /**
     * 移除Loading容器
     */
    private void removeLoadingContainer2(Activity activity) {
        try {
            View decorView = activity.getWindow().getDecorView();
            if (decorView instanceof ViewGroup) {
                ((ViewGroup) decorView).removeView(container);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "removeLoadingContainer() 执行异常", e);
        }
    }
}
