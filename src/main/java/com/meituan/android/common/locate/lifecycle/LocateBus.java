/*
 * Tracks whether the app has any started activity and passes foreground and background transitions
 * on to registered listeners. init hooks the Application's activity callbacks once. Start and stop
 * counts drive notifyForeground and notifyBg, which flip the shared isForeground flag, call UI
 * listeners in place, and hand the other listeners to an executor as one batch. Each listener goes
 * into one of four queues chosen by its interface type, and register can replay the current state
 * straight away (sticky). Until init has run and an activity starts, isForeground stays false.
 */
package com.meituan.android.common.locate.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.msi.lib.map.utils.report.ReceiverUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * App 生命周期 eventbus
 * 已完成功能：
 * 1.提供可注册的 app 前后台回调接口
 * 2.UI 监听在主线程回调，其它监听在子线程回调
 */
public class LocateBus {
    private static final String TAG = "LocateBus ";
    /**
     * Static and volatile, so it is read across threads without locking; false until the first
     * activity start, so a sticky background listener registered early gets onBackground at once.
     */
    private static volatile boolean isForeground = false;

    /**
     * The holder class is loaded on the first getInstance call, which is when the single LocateBus
     * is built.
     */
    public static final class InstanceHolder {
        public static LocateBus instance = new LocateBus();
    }

    public static LocateBus getInstance() {
        return InstanceHolder.instance;
    }

    // 后台异步回调
    private final ConcurrentLinkedQueue<OnBackgroundListener> mBgListeners = new ConcurrentLinkedQueue<>();
    // 后台主线程回调
    private final ConcurrentLinkedQueue<OnBackgroundListener> mBgUIListeners = new ConcurrentLinkedQueue<>();
    // 前台异步回调
    private final ConcurrentLinkedQueue<OnForegroundListener> mFgListeners = new ConcurrentLinkedQueue<>();
    // 前台主线程回调
    private final ConcurrentLinkedQueue<OnForegroundListener> mFgUIListeners = new ConcurrentLinkedQueue<>();

    // 可见 activity 数目
    private int mActivityVisibleCount = 0;

    // 监听到退到后台
    @MainThread
    private void notifyBg() {
        // Set before any callback runs, so listeners, and sticky registrations made meanwhile,
        // already see the new state.
        isForeground = false;
        // UI listeners run synchronously in the calling lifecycle callback; each is wrapped so one
        // throwing listener does not stop the rest.
        for(OnBackgroundListener listener : mBgUIListeners) {
            try {
                listener.onBackground();
            } catch(Throwable throwable) {
                LocateLogUtil.log2Logan(TAG + "notifyPostUIBg failed: " + throwable.getMessage(), 2);
            }
        }

        // All async listeners go to the executor as one task, so they run after every UI listener
        // has been called, on whatever thread the executor supplies.
        lifeCycleCallbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LocateLogUtil.log2Logan(TAG + "notifyPostAsyncBg", 2);
                for(OnBackgroundListener listener : mBgListeners) {
                    try {
                        listener.onBackground();
                    } catch(Throwable throwable) {
                        LocateLogUtil.log2Logan(TAG + "notifyPostAsyncBg failed: " + throwable.getMessage(), 2);
                    }
                }
            }
        });
    }

    @MainThread
    private void notifyForeground() {
        // Mirrors notifyBg: flag first, then UI listeners in place, then one executor task for the
        // rest.
        isForeground = true;
        for(OnForegroundListener listener : mFgUIListeners) {
            try {
                listener.onForeground();
            } catch(Throwable throwable) {
                LocateLogUtil.log2Logan(TAG + "notifyUIForeground failed: " + throwable.getMessage(), 2);
            }
        }

        lifeCycleCallbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LocateLogUtil.log2Logan(TAG + "notifyAsyncForeground", 2);
                for(OnForegroundListener listener : mFgListeners) {
                    try {
                        listener.onForeground();
                    } catch(Throwable throwable) {
                        LocateLogUtil.log2Logan(TAG + "notifyAsyncForeground failed: " + throwable.getMessage(), 2);
                    }
                }
            }
        });
    }

    /**
     * Replays the current state once, on the caller's thread rather than the main thread or
     * executor; an object implementing both interfaces gets only the call that matches
     * isForeground.
     */
    private void stickyCallBack(Object listener) {
        try {
            if(listener instanceof OnBackgroundListener && !isForeground) {
                ((OnBackgroundListener) listener).onBackground();
            }
            if(listener instanceof OnForegroundListener && isForeground) {
                ((OnForegroundListener) listener).onForeground();
            }
        } catch(Throwable throwable) {
            LocateLogUtil.log2Logan(TAG + throwable.getLocalizedMessage(), 2);
        }
    }

    /**
     * Guards init so the lifecycle callbacks are registered at most once.
     */
    private final AtomicBoolean mInit = new AtomicBoolean(false);

    @AnyThread
    public void init(@NonNull final Application application) {
        // Only the first caller wins; later calls, even with a different Application, are ignored.
        if(mInit.compareAndSet(false, true)) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    // Example: A starts (1, foreground event), B starts (2, nothing), A stops (1),
                    // B stops (0, background event).
                    mActivityVisibleCount++;
                    if(mActivityVisibleCount == 1) {
                        notifyForeground();
                    }
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {

                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    mActivityVisibleCount--;
                    // A stop without a matching start, such as an activity already visible before
                    // init, would go to -1; it is clamped to 0 and still reported as background.
                    if(mActivityVisibleCount <= 0) {
                        mActivityVisibleCount = 0;
                        notifyBg();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {

                }
            });
        }
    }

    /**
     * 注册 OnBackgroundListener，粘性
     *
     * @param onBackgroundListener 待注册listener
     */
    @AnyThread
    public void register(@NonNull OnBackgroundListener onBackgroundListener) {
        register(onBackgroundListener, true);
    }

    /**
     * Routed by the same UI subtype check as register, so the object is looked up in the queue it
     * was added to; remove drops one occurrence, and a listener registered twice stays once.
     */
    public void unregister(@NonNull OnBackgroundListener onBackgroundListener) {
        if(onBackgroundListener instanceof OnBackgroundUIListener) {
            mBgUIListeners.remove(onBackgroundListener);
        } else {
            mBgListeners.remove(onBackgroundListener);
        }
    }

    /**
     * 注册 OnBackgroundListener
     *
     * @param onBackgroundListener 待注册listener
     * @param sticky               是否粘性
     */
    @AnyThread
    public void register(@NonNull OnBackgroundListener onBackgroundListener, boolean sticky) {
        // The queues allow duplicates, so registering the same object twice makes it called twice
        // per event.
        if(onBackgroundListener instanceof OnBackgroundUIListener) {
            mBgUIListeners.add(onBackgroundListener);
        } else {
            mBgListeners.add(onBackgroundListener);
        }

        // When sticky, the listener is told the current state now instead of waiting for the next
        // transition.
        if(sticky) {
            stickyCallBack(onBackgroundListener);
        }
    }

    public void unregister(@NonNull OnForegroundListener onForegroundListener) {
        if(onForegroundListener instanceof OnForegroundUIListener) {
            mFgUIListeners.remove(onForegroundListener);
        } else {
            mFgListeners.remove(onForegroundListener);
        }
    }

    /**
     * 注册 OnForegroundListener， 粘性
     *
     * @param onForegroundListener 待注册listener
     */
    public void register(@NonNull OnForegroundListener onForegroundListener) {
        register(onForegroundListener, true);
    }

    /**
     * 注册 OnForegroundListener，可能粘性
     *
     * @param onForegroundListener 待注册listener
     * @param sticky               是否粘性
     */
    public void register(@NonNull OnForegroundListener onForegroundListener, boolean sticky) {
        if(onForegroundListener instanceof OnForegroundUIListener) {
            mFgUIListeners.add(onForegroundListener);
        } else {
            mFgListeners.add(onForegroundListener);
        }

        if(sticky) {
            stickyCallBack(onForegroundListener);
        }
    }

    public boolean isForeground() {
        return isForeground;
    }

    /**
     * 在独立子线程中回调
     */
    public interface OnBackgroundListener {
        /**
         * Called from notifyBg, on the executor or, for OnBackgroundUIListener, inside the
         * lifecycle callback, and also from register when sticky.
         */
        void onBackground();
    }

    /**
     * 在主线程中回调
     */
    public interface OnBackgroundUIListener extends OnBackgroundListener {

    }

    /**
     * 在独立子线程中回调
     */
    public interface OnForegroundListener {
        void onForeground();
    }

    /**
     * 在主线程中回调
     */
    public interface OnForegroundUIListener extends OnForegroundListener {

    }

    /**
     * Field initializers run during construction, so the executor exists before any notify method
     * can run.
     */
    private final Executor lifeCycleCallbackExecutor = ReceiverUtils.createExecutor("Locate-AppBus");
}
