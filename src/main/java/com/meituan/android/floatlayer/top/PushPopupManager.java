/*
 * Shows push popups as InnerPushFragment dialogs on the activity that TopActivityTracker reports
 * as top, through one lazily created instance. enqueue is the entry point: when a popup is already
 * current and the new one has priority 1, it starts the old popup's exit with hideDelayed and then
 * calls showPopup. showPopup records the params, fragment and host activity, then posts a
 * DismissTask that returns through getInstance to hidePopup once the duration has passed.
 * popupParams, fragment and activityRef are the shared state, and hidePopup clears them only for
 * the current popup's tag.
 */
package com.meituan.android.floatlayer.top;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.android.floatlayer.util.LogUtil;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.Lifecycle.ActivityLifecycleAdapter;

import java.lang.ref.WeakReference;

/**
 * 功能：展示push推送的弹窗
 * 逻辑：
 * 1、如果当前页面没有push弹窗，就展示
 * 2、如果当前页面已经有push弹窗，就看根据情况隐藏上一个弹窗，然后展示当前的弹窗
 * 3、当弹窗显示时间到的时候，会自动隐藏弹窗
 */
public final class PushPopupManager extends ActivityLifecycleAdapter {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * instance.
     */
    private static volatile PushPopupManager instance;//全局单例
    private InnerPushFragment fragment;//展示push弹窗的fragment
    private PushPopupParams popupParams;//当前展示的push信息
    private Handler mainHandler; // 主线程Handler
    /**
     * Weak so the popup's host activity can still be collected. Once it is gone, hidePopup and
     * hideDelayed find no fragment to act on.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Rebuilds the current popup on the present top activity. It first dismisses any fragment
     * under the same tag and the held fragment, then shows a fresh one marked ready. Unlike
     * showPopup, it posts no DismissTask, and any exception is swallowed.
     */
    private void restorePopup() {
        if (popupParams != null) {
            Activity activity = TopActivityTracker.getInstance().getTopActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            try {
                String tag = getTag(popupParams);
                Fragment prev = activity.getFragmentManager().findFragmentByTag(tag);
                if (prev instanceof InnerPushFragment) {
                    ((InnerPushFragment) prev).dismissAllowingStateLoss();
                }
                if (fragment != null) {
                    fragment.dismissAllowingStateLoss();
                }
                InnerPushFragment fragment = new InnerPushFragment();
                fragment.setParams(popupParams);
                fragment.markReady();
                this.fragment = fragment;
                this.fragment.show(activity.getFragmentManager(), tag);
                this.activityRef = new WeakReference<>(activity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 创建主线程Handler
     */
    private PushPopupManager() {
        // Binds the handler to the main looper, so every DismissTask runs on the main thread
        // whichever thread posted it.
        if (mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static synchronized PushPopupManager getInstance() {
        if (instance == null) {
            synchronized (PushPopupManager.class) {
                if (instance == null) {
                    instance = new PushPopupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static task that reaches the manager through getInstance and carries only a tag and an
     * animation flag. When it runs, hidePopup decides from the tag whether to clear the current
     * state.
     */
    private static class DismissTask implements Runnable {
        private final String tag;

        private final boolean animateExit;

        public DismissTask(String tag, boolean animateExit) {
            this.tag = tag;
            this.animateExit = animateExit;
        }

        @Override
        public void run() {
            PushPopupManager.getInstance().hidePopup(tag, animateExit);
        }
    }

    /**
     * 展示新的弹窗
     *
     * @param newPopupParams 弹窗的信息
     */
    private void showPopup(PushPopupParams newPopupParams) {
        // Returns without touching the current state when no live top activity exists or params is
        // null.
        Activity curPaneActivity = TopActivityTracker.getInstance().getTopActivity();
        if (curPaneActivity == null || curPaneActivity.isFinishing()) {
            LogUtil.log("manager内部判断activity不在前台，return");
            return;
        }
        if (newPopupParams == null) {
            LogUtil.log("popupParams：null");
            return;
        }
        InnerPushFragment fragment = new InnerPushFragment();
        fragment.setParams(newPopupParams);
        try {
            String tag = getTag(newPopupParams);
            // State is set before show, so a later enqueue and hidePopup's tag check treat this
            // popup as current.
            popupParams = newPopupParams;
            this.fragment = fragment;
            this.fragment.show(curPaneActivity.getFragmentManager(), tag);
            LogUtil.log("展示弹窗");
            // postDelayed takes getDuration as milliseconds, so 5000 dismisses the popup with its
            // exit animation five seconds after show. The task holds this popup's tag, so if a
            // popup with another tag is current by then, that popup's state is kept.
            mainHandler.postDelayed(new DismissTask(tag, true), newPopupParams.getDuration());//一定时间后自动消失
            // Records the host activity so later hides search the same FragmentManager even after
            // another activity comes to the top.
            this.activityRef = new WeakReference<>(curPaneActivity);
        } catch (Exception e) {
            //展示失败时忽略
        }
    }

    /**
     * 隐藏弹窗
     */
    private void hidePopup(String tag, boolean animateExit) {
        LogUtil.log("真正执行隐藏当前正在展示弹窗");
        // Looks the fragment up in the activity recorded at show time, not the current top one. If
        // that activity has been collected, no fragment is dismissed, but matching state is still
        // cleared.
        Activity activity = activityRef == null ? null : activityRef.get();
        Fragment prev = activity == null ? null : activity.getFragmentManager().findFragmentByTag(tag);
        if (prev instanceof InnerPushFragment) {
            ((InnerPushFragment) prev).updateAnimation(animateExit);
            ((InnerPushFragment) prev).dismissAllowingStateLoss();
        }
        // For example, popup A is replaced by B, and A's DismissTask later passes A's tag; since
        // that differs from B's tag, B stays current.
        if (popupParams != null && TextUtils.equals(tag, getTag(popupParams))) {//只清除与当前弹窗对应的状态
            popupParams = null;
            fragment = null;
        }
    }

    /**
     * 延迟隐藏弹窗
     */
    private void hideDelayed(String tag, boolean animateExit) {
        // Must run before showPopup in enqueue, because activityRef and popupParams still belong
        // to the old popup here.
        Activity activity = activityRef == null ? null : activityRef.get();
        Fragment prev = activity == null ? null : activity.getFragmentManager().findFragmentByTag(tag);
        // If no InnerPushFragment carries the tag, nothing is scheduled and the old popup keeps
        // only its own timed dismissal.
        if (prev != null && prev instanceof InnerPushFragment) {
            ((InnerPushFragment) prev).updateAnimation(animateExit);
            // Flags the exit animation now and dismisses the old fragment through hidePopup 900 ms
            // later.
            mainHandler.postDelayed(new DismissTask(tag, false), 900);
        }
    }

    /**
     * 当前页面移除弹窗
     *
     * @param params push的封装参数
     */
    public void dismiss(PushPopupParams params) {
        if (params != null) {
            // Hides the popup without the exit animation; a null params is ignored.
            hidePopup(getTag(params), false);
        }
    }

    /**
     * 展示通用弹窗
     *
     * @param newPopupParams 通用弹窗类
     */
    public void enqueue(@NonNull PushPopupParams newPopupParams) {
        // 1、上一个有没有展示的通用的push弹窗
        if (popupParams != null) {
            // 2、新弹窗优先级为1时，展示新弹窗并延迟隐藏旧弹窗
            if (newPopupParams.getPriority() == 1) {
                // When no popup is current, or the new priority is not 1, enqueue shows nothing at
                // all.
                hideDelayed(getTag(popupParams), true);
                showPopup(newPopupParams);
            }
        }
    }
}
