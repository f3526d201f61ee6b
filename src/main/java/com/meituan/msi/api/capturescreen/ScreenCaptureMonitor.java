/*
 * Watches the media store's external images collection and turns matching changes into
 * onScreenshot calls on the subclass, which also decides through shouldCapture whether events
 * matter. start builds a resolver and a ScreenshotContentObserver, hooks an activity-switch
 * listener into the application and registers the observer. The listener re-registers on each
 * resume and unregisters when the app goes to background. Register and unregister tasks run on a
 * serial pool and share the registered flag, and release undoes what start set up.
 */
package com.meituan.msi.api.capturescreen;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.meituan.android.aurora.AuroraApplication;
import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.module.ScreenshotUtils;
import com.meituan.msi.util.GrayscaleManager;
import com.meituan.msi.util.ThreadUtils2;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通过系统内容监听器，监听系统截图事件
 * 使用注意事项：
 * 1. 不要多实例
 * 2. 触发的事件，需要在子线程中进行注册、注销
 * 3. 需要在对应的生命周期中调用 {@link #start()}、{@link #release()}
 */
public abstract class ScreenCaptureMonitor implements ScreenCaptureCallback{
  /**
   * Changed only inside queued tasks; getAndSet lets each change from false to true or back act
   * once, even when several tasks are queued.
   */
  public AtomicBoolean registered = new AtomicBoolean(false);
  public ContentResolverProxy resolver;
  public ScreenshotContentObserver observer = null;
  public AuroraApplication application;
  public ActivitySwitchListener activityCallback;

  /**
   * 缓存组件实例
   * 注册内容监听者，判断当前页面，当前页面是否是首页、需要更新注册信息
   * 页面切换，则需要更新注册信息
   * 对象释放
   */
  public final void start() {
    // Clearing earlier state first keeps a repeated start from leaving a second lifecycle callback
    // attached.
    release();

    resolver = Privacy.createContentResolver(MsiEnvironment.getContext(), "msi_default_buzId");
    observer = new ScreenshotContentObserver(this);
    if (application == null) {
      application = (AuroraApplication) AuroraApplication.getInstance();
    }
    if (activityCallback == null) {
      activityCallback = new ActivitySwitchListener(this);
    }
    if (application != null) {
      application.registerActivityLifecycleCallbacks(activityCallback);
    }
    registerObserver();
  }

  public final void registerObserver() {
    // 在首页不监听截屏事件
    if (application != null) {
      Activity top = application.getTopActivity();
      if (top != null) {
        String activityName = top.getClass().getName();
        if (activityName.equals("com.meituan.android.pt.homepage.activity.MainActivity")) {
          MsiLogger.e("HomeActivity, not register screenshot observer");
          if (registered.get()) {
            MsiLogger.e("resume from other activity, unregister screenshot observer");
            // Coming back to the home page from another activity drops the current registration,
            // so screenshots taken there are not reported.
            unregisterObserver();
          }
          return;
        }
      }
    }

    // The fields are copied before queuing, so a later release that nulls them cannot change what
    // this task registers.
    final ContentResolverProxy currentResolver = resolver;
    final ScreenshotContentObserver currentObserver = observer;
    ThreadUtils2.SerialPool.serialExecute(new Runnable() {
      @Override
      public void run() {
        // Only the task that flips registered from false to true registers, so several queued
        // resumes still give one registration.
        if (!registered.getAndSet(true)) {
          if (currentResolver != null && currentObserver != null) {
            currentResolver.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, currentObserver);
          }
        }
      }
    });
  }

  public final void release() {
    unregisterObserver();

    if (this.application != null && this.activityCallback != null) {
      this.application.unregisterActivityLifecycleCallbacks(this.activityCallback);
    }
    resolver = null;
    observer = null;
    application = null;
    activityCallback = null;
  }

  public final void unregisterObserver() {
    final ContentResolverProxy currentResolver = resolver;
    final ScreenshotContentObserver currentObserver = observer;
    ThreadUtils2.SerialPool.serialExecute(new Runnable() {
      @Override
      public void run() {
        // Unregisters only if a registration is recorded; a second queued call finds the flag
        // already false and does nothing.
        if (registered.getAndSet(false)) {
          if (currentResolver != null && currentObserver != null) {
            currentResolver.unregisterContentObserver(currentObserver);
          }
        }
      }
    });
  }

  public static final class ScreenshotContentObserver extends ContentObserver {
    /**
     * Held weakly so the observer, which the resolver keeps while registered, does not keep the
     * monitor alive.
     */
    public final WeakReference<ScreenCaptureCallback> callbackRef;
    public volatile long lastTime;
    public volatile String lastPath;

    public ScreenshotContentObserver(ScreenCaptureCallback callback) {
      // With a null handler, onChange is called directly instead of being posted to a looper.
      super(null);
      callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
      super.onChange(selfChange, uri);
      ScreenCaptureCallback callback = callbackRef.get();
      long currentTimeSec = System.currentTimeMillis() / 1000;
      if (callback != null && uri != null) {
        if (!callback.shouldCapture()) {
          return;
        }
        // This path needs storage read permission and the gray flag, and looks up the latest
        // screenshot instead of acting on any change.
        if (ScreenshotUtils.hasStorageReadPermission(callback.getContext()) && GrayscaleManager.isRollBackBundle("new_screen_capture")) {
          long currentTime = System.currentTimeMillis() / 1000;
          // Throttle in whole seconds: with lastTime 100 and now 101, only the device branch
          // needing one second passes; otherwise the next event must come at 102 or later.
          if (currentTime - lastTime >= (ScreenshotUtils.isOppoAndroid11() ? 1 : 2)) {
            lastTime = System.currentTimeMillis() / 1000;
            String externalURIPath = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath();
            String eventUri = uri.getPath();
            // Only URIs whose path begins with the external images collection path are looked up.
            if ((eventUri != null && !TextUtils.isEmpty(externalURIPath))
                && (!TextUtils.isEmpty(uri.getPath())) && uri.getPath().startsWith
                (externalURIPath)) {
              ScreenCaptureMonitor.ScreenInfo info =
                  ScreenshotUtils.queryLatestScreenshot(uri, callback, lastTime);
              if (info != null) {
                String path;
                // The reported path comes from the query result directly on these devices and is
                // built by ScreenshotUtils on others; the duplicate check below compares whichever
                // is chosen.
                if (ScreenshotUtils.isOppoOrOneplus()) {
                  path = info.path;
                } else {
                  path = ScreenshotUtils.buildFullPath(info);
                }
                // 同一截图路径只回调一次
                if (!TextUtils.equals(lastPath, path)) {
                  lastPath = path;
                  callback.onScreenshot();
                }
              }
            }
          }
        } else if (!ScreenshotUtils.hasStorageReadPermission(callback.getContext())
            && GrayscaleManager.isRollBackBundle("new_screen_capture")) {
          // Without read permission while the same gray flag is on, the event is dropped instead
          // of using the simple path below.
          return;
        } else {
          // 一秒内不重复触发
          if (currentTimeSec - lastTime > 1) {
            // Reached only when the gap exceeds one whole second: after an event at second 100,
            // one at 101 is skipped and one at 102 passes.
            lastTime = currentTimeSec;
            // The bare collection URI is not reported, yet it still uses up the throttle window
            // because lastTime was already updated.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
              callback.onScreenshot();
            }
          }
        }
      }
    }
  }

  /**
   * Filled by ScreenshotUtils from its query; toString leaves out path.
   */
  public static final class ScreenInfo {
    public String name;
    public String path;
    public long time;

    @Override
    public final String toString() {
      return "ScreenInfo{" +
          "name='" + name + '\'' +
          ", time=" + time +
          '}';
    }
  }

  public static final class ActivitySwitchListener extends ActivitySwitchCallbacks {
    public final WeakReference<ScreenCaptureMonitor> monitorRef;

    public ActivitySwitchListener(ScreenCaptureMonitor monitor) {
      monitorRef = new WeakReference<>(monitor);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
      // Each resume re-runs the home-page check, so moving to or from the home activity toggles
      // registration.
      ScreenCaptureMonitor monitor = monitorRef.get();
      if (monitor != null) {
        monitor.registerObserver();
      }
    }

    @Override
    public final void onBackground() {
      // Going to background unregisters but keeps resolver and observer, so the next resume can
      // register them again.
      ScreenCaptureMonitor monitor = monitorRef.get();
      if (monitor != null) {
        monitor.unregisterObserver();
      }
    }
  }
}
