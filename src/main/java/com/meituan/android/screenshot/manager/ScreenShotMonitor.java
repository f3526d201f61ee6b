/*
 * Detects new screenshots by watching the external images content URI. A lazily created singleton
 * builds a ContentObserver on the main looper in init and schedules further setup on a background
 * executor, while registerObserver attaches the observer through the privacy content resolver.
 * Each change that passes the feature switch, a time throttle, a path check and a storage-read
 * permission check starts one ScreenShotProcessorTask. The processing flag keeps at most one task
 * in flight, and the task clears it through resetProcessing.
 */
package com.meituan.android.screenshot.manager;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.strictmode.b_2;

import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.screenshot.task.ScreenShotProcessorTask;
import com.meituan.android.screenshot.utils.ScreenShotHornUtil;
import com.meituan.android.screenshot.utils.ScreenShotLogger;
import com.sankuai.android.jarvis.Jarvis;

public final class ScreenShotMonitor {
  public static ScreenShotMonitor instance;
  /**
   * Time of the last accepted change in whole seconds, used for throttling and passed to the task
   * as its screen time.
   */
  public long lastTime;
  /**
   * Set by onChange before a task starts and cleared by resetProcessing; while it is true, further
   * changes start no task.
   */
  public volatile boolean processing = false;
  public ScreenShotObserver observer;
  /**
   * Set only after registerContentObserver returns, so a skipped or failed registration can be
   * retried by a later registerObserver call.
   */
  public volatile boolean registered = false;

  public static ScreenShotMonitor getInstance() {
    if (instance == null) {
      instance = new ScreenShotMonitor();
    }
    return instance;
  }

  public final void init(Application application) {
    // A non-null observer means init already ran, so repeated calls do nothing.
    if (this.observer != null) {
      return;
    }
    observer = new ScreenShotObserver(application, new Handler(Looper.getMainLooper()));
    Jarvis.obtainExecutor().execute(new b_2(this, application, 3));
  }

  public final boolean isOppoAboveR() {
    return "OPPO".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
  }

  public final boolean isRedmiAboveS() {
    return ("".equalsIgnoreCase(Build.BRAND)
        || "Redmi".equalsIgnoreCase(Build.BRAND))
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
  }

  // 截屏之后将截屏状态置为false
  public void resetProcessing() {
    processing = false;
  }

  // Observer to watch for changes in content
  public final class ScreenShotObserver extends ContentObserver {
    public Application application;

    public ScreenShotObserver(Application application, Handler handler) {
      super(handler);
      this.application = application;
    }

    @Override
    public final void onChange(boolean selfChange, final Uri uri) {
      if (!ScreenShotHornUtil.getInstance().isEnabled()) {
        return;
      }
      // Ignore changes that arrive too soon after the previous one
      if ((System.currentTimeMillis() / 1000) - lastTime <
          (isOppoAboveR() || isRedmiAboveS() ? 1 : 2)) {
        return;
      }
      // lastTime advances even if the path or permission check later rejects the change, which
      // restarts the throttle window.
      lastTime = System.currentTimeMillis() / 1000;
      String path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath();
      // Only URIs whose path starts with the images collection path pass.
      if (uri != null && uri.getPath() != null && !TextUtils.isEmpty(path)
          && uri.getPath().startsWith(path)) {
        if (hasPermission(application)) {
          if (!processing) {
            processing = true;
            ScreenShotProcessorTask screenShotProcessorTask =
                new ScreenShotProcessorTask(application, uri, lastTime);
            screenShotProcessorTask.execute(new Void[]{});
          }
        }
      }
    }

    private boolean hasPermission(Application application) {
      // Permission counts as granted only for a positive checkPermission result, and a null guard
      // counts as denied.
      return Privacy.createPermissionGuard() != null
                 && Privacy.createPermissionGuard()
                        .checkPermission(application, "Storage.read", "") > 0;
    }
  }

  /**
   * Returns without effect when already registered, when the feature switch is off, or when no
   * resolver proxy is available. Exceptions are logged, not thrown.
   */
  public static void registerObserver(ScreenShotMonitor monitor, Application application) {
    try {
      if (monitor.registered) {
        return;
      }
      if (!ScreenShotHornUtil.getInstance().isEnabled()) {
        return;
      }
      ContentResolverProxy contentResolverProxy = Privacy.createContentResolver(application, "");
      if (contentResolverProxy != null) {
        // From Android Q on, notifyForDescendants is true, so changes to individual image URIs
        // under the collection are also reported.
        contentResolverProxy.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q,
            monitor.observer);
        monitor.registered = true;
      }
    } catch (Exception e) {
      ScreenShotLogger.logException(e);
    }
  }
}
