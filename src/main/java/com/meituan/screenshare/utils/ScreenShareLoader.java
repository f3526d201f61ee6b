/*
 * Prepares the three bitmaps a screenshot share needs (the QR code, the user's screenshot and the
 * QR centre logo), then hands the screenshot file to a callback on the main thread.
 * startAsyncShare moves the whole preparation onto a cached thread pool. prepareScreenShare then
 * starts the QR task on that pool, posts the two Picasso loads to the main thread through
 * HandlerExecutor, and blocks on a three-count latch for at most four seconds. Each task counts
 * the latch down when it finishes, skips or gives up, and stores its result in
 * ScreenShareManager's first, second or third bitmap slot. The finally block always posts the
 * callback's onSuccess to the main thread.
 */
package com.meituan.screenshare.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.screenshot.listener.IScreenShotListener;
import com.meituan.screenshare.ScreenShareManager;
import com.meituan.screenshare.ShareImageCallback;
import com.meituan.screenshare.entity.ScreenShareBean;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ShareCommonUtils;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.keymodule.ShareLaunchHelper;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareReporter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 全渠道-截屏分享 加载
 */
public final class ScreenShareLoader {

  /**
   * Shared worker pool that runs each prepareScreenShare call from startAsyncShare and each
   * QRCodeTask; prepareScreenShare blocks one of its threads while it waits.
   */
  public final static ExecutorService executor = Jarvis.newCachedThreadPool("screen-share");

  /**
   * Main-thread executor through which the Picasso loads and the final callback are posted; the
   * screenshot retry reuses its Handler for delayed posts.
   */
  public final static HandlerExecutor uiExecutor = new HandlerExecutor();

  /**
   * Holds image targets until their load ends; touched only on the main thread.
   */
  private static final Set<Target> pendingTargets = new HashSet<>();

  /**
   * 启动截屏分享加载能力，自带异步功能-内部线程池
   */
  public static void startAsyncShare(Context context, ScreenShareBean bean, IScreenShotListener.ScreenShotFile screenShotFile, @NonNull final ScreenShareCallback callback) {
    Runnable task = () -> prepareScreenShare(context, bean, screenShotFile, callback);
    // prepareScreenShare blocks on the latch, so it runs here on the pool; if the await ran on the
    // main thread, the two image tasks posted there could not run until the four-second timeout.
    executor.execute(task);
  }

  /**
   * 启动同步能力，同步等待结果
   * 原则：因为有多个请求，没有顺序依赖,总执行时间是"耗时最长的请求"
   * 最多等待4s，之后在UI线程回调：分享截屏图片
   */
  public static void prepareScreenShare(Context context, ScreenShareBean bean, IScreenShotListener.ScreenShotFile screenShotFile, final ScreenShareCallback callback) {
    // One count per task (QR code, screenshot, logo), so the latch opens as soon as the slowest
    // task finishes, skips or gives up.
    final int taskSize = 3;
    CountDownLatch latch = new CountDownLatch(taskSize);

    try {
      long startTime = System.currentTimeMillis();
      // 1 加载二维码 + lch加工
      executor.execute(new QRCodeTask(context, bean, latch));
      // 2 加载用户截屏图片
      uiExecutor.execute(new ScreenShotImageTask(context, screenShotFile, latch));
      // 3 加载二维码中心logo
      uiExecutor.execute(new LogoTask(context, bean, latch));
      // 4 等待所有请求完成 或者 等待4s超时
      latch.await(4, TimeUnit.SECONDS);
      // The await result is not checked, so this elapsed time is logged the same way after
      // completion or after the four-second timeout.
      long endTime = System.currentTimeMillis();
      DeskDataUtils.logShareTag("总执行耗时：" + (endTime - startTime));
    } catch (Exception e) {
      ((ShareImageCallback) callback).onFailure();
    } finally {
      //最后UI线程回调
      uiExecutor.execute(() -> runFallback(callback, screenShotFile));
    }
  }

  /**
   * Delivers only the original screenshot file; the prepared bitmaps reach the consumer through
   * the ScreenShareManager caches. The callback must be a ShareImageCallback, or the cast throws
   * ClassCastException.
   */
  public static void runFallback(ScreenShareCallback callback, IScreenShotListener.ScreenShotFile screenShotFile) {
    ((ShareImageCallback) callback).onSuccess(screenShotFile);
  }

  /**
   * 二维码加载及加工
   */
  public static final class QRCodeTask implements Runnable {

    public Context context;
    public final ScreenShareBean bean;
    public final CountDownLatch latch;

    public QRCodeTask(Context context, ScreenShareBean bean, CountDownLatch latch) {
      this.context = context;
      this.bean = bean;
      this.latch = latch;
    }


    /**
     * Runs on the pool thread. Builds a share bean from the URL and prepares it for the SCREENSHOT
     * type. For one-code-multi-platform beans it rewrites the URL once through ShareLaunchHelper.
     * markShown is set before the rewrite result is checked, so a later call never rewrites again,
     * even when the first returned empty. Returns whether the bean is one-code-multi-platform.
     */
    public boolean processLchAndCheck(ScreenShareBean bean) {
      if (bean == null) {
        return false;
      }

      ShareBaseBean screenShareBean = ScreenShareUtils.buildShareBean(bean.getUrl(), bean);
      IShareBase.ShareType shareType = IShareBase.ShareType.SCREENSHOT;
      ShareBeanUtil.prepareBean(this.context, shareType, screenShareBean);

      if (bean.isOneCodeMultiPlatforms()) {
        // 一码多用时对二维码url做lch加工
        if (!bean.isShown() && !TextUtils.isEmpty(bean.getUrl())) {
          String newUrl = ShareLaunchHelper.buildLchUrl(this.context, screenShareBean, shareType, bean.getUrl());
          bean.markShown();
          if (!TextUtils.isEmpty(newUrl)) {
            bean.setUrl(newUrl);
          }
        }
        DeskDataUtils.logShareTag("截屏分享的二维码url经过lch参数处理后链接长度 = " + bean.getUrl().length() + ", 处理后的url = " + bean.getUrl());
      }

      return bean.isOneCodeMultiPlatforms();
    }


    @Override
    public void run() {
      long startTime = System.currentTimeMillis();
      // Skips drawing when there is no bean, no QR is wanted, a custom QR has no URL, or sharing
      // is off; the latch is still counted down so the wait is not stretched to the timeout.
      if (bean == null
              || !bean.isAddQRCode()
              || (bean.isCustomQR() && TextUtils.isEmpty(bean.getUrl()))
              || !ShareCommonUtils.isShareEnabled()) {
        DeskDataUtils.logShareTag("不执行二维码绘制");
        latch.countDown();
        return;
      }
      try {
        long now = System.currentTimeMillis();
        DeskDataUtils.logShareTag("开始执行二维码绘制  RequestQRTask 执行耗时：" + (now - startTime));
        Bitmap bitmap = null;
        // 二维码支持lch加工
        processLchAndCheck(bean);

        if (!TextUtils.isEmpty(bean.getUrl())) {

          // 检查长度
          if (bean.getUrl().length() > 377) {
            // Only logs; the over-long URL is still drawn below.
            DeskDataUtils.logShareTag("当前二维码链接url长度 = " + bean.getUrl().length() + ", 链接长度过长，存在扫码无法识别风险, bu = " + bean.getBuName() + " cid = " + bean.getCid());
          }

          // 绘制二维码
          ShareReporter.reportQrCodeShow("截屏", bean.getQrCodeId(), bean.getUrl(), bean.getUrl().length(), bean.getBuName(), bean.getCid());
          // The drawn QR goes to the third bitmap slot below.
          bitmap = ShareImageUtils.createQrCode(bean.getUrl());

        } else {
          // 分享二维码为空
          if (TextUtils.equals(context.getPackageName(), "com.sankuai.meituan")) {
            // With no URL, a fallback QR carrying only the lch value is drawn, and only when the
            // host package matches the fixed name above; otherwise bitmap stays null and nothing
            // is cached.
            ShareBaseBean screenShareBean = ScreenShareUtils.buildShareBean(bean.getUrl(), bean);
            String lchValue = ShareBeanUtil.buildLchValue(IShareBase.ShareType.SCREENSHOT, screenShareBean, false);
            String qrCodeUrl = "https://i.app.example/c/?lch=" + lchValue;
            bitmap = ShareImageUtils.createQrCode(qrCodeUrl);
          }
        }

        if (bitmap != null) {
          ScreenShareManager.getInstance().cacheThirdBitmap(bitmap);
        }
        latch.countDown();
        long endTime = System.currentTimeMillis();
        DeskDataUtils.logShareTag("RequestQRTask 执行耗时：" + (endTime - startTime));
      } catch (Exception e) {
        DeskDataUtils.logShareTag("RequestQRTask exception：" + e.getMessage());
        // A failure in the lch step or in drawing still releases the latch, so the waiting thread
        // is not held for the full four seconds.
        latch.countDown();
      }
    }
  }

  /**
   * 用户截屏图片加载
   */
  public static final class ScreenShotImageTask implements Runnable {

    public final Context context;
    public final IScreenShotListener.ScreenShotFile listener;
    /**
     * Retries already made. A failure retries while this is below 5, so a file that never loads
     * costs five retries 100 ms apart, six attempts in all, before the latch is released.
     */
    public int retryCount = 0;
    public final CountDownLatch latch;

    public ScreenShotImageTask(Context context, IScreenShotListener.ScreenShotFile listener, CountDownLatch latch) {
      this.context = context;
      this.latch = latch;
      this.listener = listener;
    }

    @Override
    public void run() {
      // A null context, null file or empty path skips the load and releases the latch at once.
      if (context == null || listener == null || TextUtils.isEmpty(listener.path)) {
        DeskDataUtils.logShareTag("不执行截屏图片加载 " + listener);
        latch.countDown();
        return;
      }
      long startTime = System.currentTimeMillis();
      DeskDataUtils.logShareTag("开始执行截屏图片加载  RequestScreenShotImageTask");
      File file = new File(listener.path);
      // Picasso's into(Target) must be called on the main thread, which is why this task is posted
      // through uiExecutor.
      Picasso.with(context).load(Uri.fromFile(file))
              .into(new Target() {
                @Override
                public void onPrepareLoad(Drawable drawable) {
                  // Picasso holds a Target only weakly, so this anonymous target is pinned in
                  // pendingTargets until one of the callbacks removes it.
                  pendingTargets.add(this);
                }


                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                  pendingTargets.remove(this);
                  // The screenshot fills the first bitmap slot.
                  ScreenShareManager.getInstance().cacheFirstBitmap(bitmap);
                  latch.countDown();
                  long endTime = System.currentTimeMillis();
                  DeskDataUtils.logShareTag("RequestScreenShotImageTask 执行耗时：" + (endTime - startTime));
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                  pendingTargets.remove(this);
                  DeskDataUtils.logShareTag("RequestScreenShotImageTask fail 执行次数：" + retryCount);
                  if (retryCount < 5) {
                    ScreenShotImageTask.this.retryCount++;
                    // Re-posts the whole task after 100 ms with the incremented counter. For
                    // example, failures seen at retryCount 0 through 4 each schedule a retry, and
                    // the failure seen at 5 releases the latch.
                    HandlerExecutor.getHandler(uiExecutor).postDelayed(ScreenShotImageTask.this, 100);
                  } else {
                    ScreenShotImageTask.this.latch.countDown();
                  }
                }
              });
    }
  }

  /**
   * Logo加载
   */
  public final static class LogoTask implements Runnable {

    public final Context context;
    public final ScreenShareBean bean;
    public final CountDownLatch latch;

    public LogoTask(Context context, ScreenShareBean bean, CountDownLatch latch) {
      this.context = context;
      this.bean = bean;
      this.latch = latch;
    }

    @Override
    public void run() {
      long startTime = System.currentTimeMillis();
      // Skips when there is no bean, no QR is wanted, no logo URL is set or sharing is off; the
      // second slot is left untouched on this path.
      if (bean == null || !bean.isAddQRCode() || TextUtils.isEmpty(bean.getLogoImageUrl()) || !ShareCommonUtils.isShareEnabled()) {
        DeskDataUtils.logShareTag("不执行logo加载  RequestLogoTask ");
        latch.countDown();
        return;
      }
      DeskDataUtils.logShareTag("开始执行logo加载  RequestLogoTask ");
      Picasso.with(context).load(bean.getLogoImageUrl()).into(new Target() {
        @Override
        public void onPrepareLoad(Drawable drawable) {
          // Same weak-reference pinning as the screenshot target.
          pendingTargets.add(this);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
          pendingTargets.remove(this);
          ScreenShareManager.getInstance().cacheSecondBitmap(bitmap);

          latch.countDown();
          long endTime = System.currentTimeMillis();
          DeskDataUtils.logShareTag("RequestLogoTask success 执行耗时：" + (endTime - startTime));
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
          // 加载失败
          pendingTargets.remove(this);
          // Failure stores null in the second slot and, unlike the screenshot load, does not
          // retry.
          ScreenShareManager.getInstance().cacheSecondBitmap(null);
          latch.countDown();
          long endTime = System.currentTimeMillis();
          DeskDataUtils.logShareTag("RequestLogoTask fail 执行耗时：" + (endTime - startTime));
        }
      });
    }
  }

  /**
   * 主线程执行器
   */
  public static final class HandlerExecutor implements Executor {

    /**
     * Bound to the main Looper, so every posted command runs on the UI thread in post order.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
      handler.post(command);
    }

    /**
     * Exposes the handler so callers can use postDelayed, which execute does not offer.
     */
    public static Handler getHandler(HandlerExecutor that) {
      return that.handler;
    }
  }

  /**
   * Implementations passed into this class must also be ShareImageCallback, since
   * prepareScreenShare and runFallback cast to it.
   */
  public interface ScreenShareCallback {
    void onSuccess(IScreenShotListener.ScreenShotFile file);

    void onFailure();
  }


}
