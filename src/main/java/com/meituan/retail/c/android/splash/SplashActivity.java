/*
 * Shows a splash screen that either displays a stored ad image or runs a short countdown, then
 * leaves for the home screen, an in-app target or a browser. onCreate binds the views, then
 * handleDisplay reads the stored splash data; missing data, an unparseable item or an empty image
 * URL fall back to a 2-second countdown. Otherwise showAd starts the image load and posts a
 * 3-second fallback, and the adHandled flag lets only the first of the fallback, load success or
 * load failure act. A loaded ad starts a 3-second countdown and may wire a jump button. Every exit
 * path except the browser one ends in finish, which clears the static instance and notifies the
 * listener.
 */
package com.meituan.retail.c.android.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.retail.common.android.utils.SubscriptionUtils;
import com.meituan.retail.c.android.image.ImageLoadListener;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.image.options.ImageOptions;
import com.meituan.retail.c.android.image.utils.ImageLoader;
import com.meituan.retail.c.android.image.utils.ImageUrlUtils;
import com.meituan.retail.c.android.launchtask.main.io.metrics.LaunchMetrics;
import com.meituan.retail.c.android.newhome.newmain.router.ExternalJumpIntercept;
import com.meituan.retail.c.android.newhome.utils.HomeActivityProvider;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.report.trace.PageTracer;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.DebugLog;
import com.meituan.retail.c.android.utils.LaunchConfigManager;
import com.meituan.retail.c.android.utils.LaunchTracker;
import com.meituan.retail.c.android.widget.WindowStyleUtils;
import com.meituan.retail.elephant.initimpl.app.AppRuntimeConfig;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import com.meituan.retail.android.splash.SplashItem;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SplashActivity extends AppCompatActivity {
  /**
   * Bound in initViews and used by the countdown and image listener, so they are null until
   * onCreate has run.
   */
  public PaintView splashImage;
  public View skipButton;
  public TextView skipCountText;

  /**
   * Set only when the loaded ad drawable is Animatable; stopGifDrawable stops it on exit.
   */
  public Animatable gifDrawable;

  /**
   * The running countdown; exit paths and onDestroy unsubscribe it so no further ticks call
   * startMain.
   */
  public Subscription countdownSubscription;
  /**
   * Claim flag shared by the 3-second fallback and both image-load callbacks: whichever runs first
   * sets it and the others return early.
   */
  public boolean adHandled;
  /**
   * Created only by showAd to post the fallback; onDestroy clears its pending callbacks so the
   * fallback cannot fire after the activity is gone.
   */
  public Handler delayHandler;
  /**
   * Set only in showAd; reportAdClick reports id 0 while it is still null.
   */
  public SplashItem splashItem = null;
  /**
   * Used by FirstDrawListener to post its own removal.
   */
  public Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Assigned in onCreate and cleared in finish, so getInstance returns null before creation and
   * after finishing.
   */
  public static SplashActivity instance;

  /**
   * Called at most once: finish invokes it and then drops it.
   */
  public SplashFinishListener finishListener;

  // Accessors used by the draw and image listeners.
  public static Animatable setGifDrawable(SplashActivity activity, Animatable gifDrawable) {
    // Returns the value just stored so callers can chain on it.
    activity.gifDrawable = gifDrawable;
    return gifDrawable;
  }

  public static void openBrowser(SplashActivity activity, String protocolStr) {
    activity.finishAndOpenBrowser(protocolStr);
  }

  public static void openTarget(SplashActivity activity, String protocolStr, ArrayList partnerPoiIds) {
    activity.finishAndOpenTarget(protocolStr, partnerPoiIds);
  }

  public static boolean setAdHandled(SplashActivity activity, boolean adHandled) {
    activity.adHandled = adHandled;
    return adHandled;
  }

  public static Handler getMainHandler(SplashActivity activity) {
    return activity.mainHandler;
  }

  public static boolean isAdHandled(SplashActivity activity) {
    return activity.adHandled;
  }

  public static PaintView getSplashImage(SplashActivity activity) {
    return activity.splashImage;
  }

  public static Animatable getGifDrawable(SplashActivity activity) {
    return activity.gifDrawable;
  }

  public static void beginLongCountdown(SplashActivity activity) {
    activity.startLongCountdown();
  }

  public static View getSkipButton(SplashActivity activity) {
    return activity.skipButton;
  }

  public static TextView getSkipCountText(SplashActivity activity) {
    return activity.skipCountText;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // The static instance is published before super.onCreate, so getInstance already sees this
    // activity during creation.
    LaunchTracker.mark("splash_created");
    SplashActivity.instance = this;
    super.onCreate(savedInstanceState);
    String pageInfoKey = getPageInfoKey();
    // Automatic page identification and page views are turned off for this page; onResume reports
    // the page view itself.
    Statistics.disablePageIdentify(pageInfoKey);
    Statistics.disableAutoPV(pageInfoKey);
    WindowStyleUtils.apply(this);
    LaunchConfigManager.getInstance().load();
    setContentView(R.layout.activity_splash);
    initViews();
  }

  private void initViews() {
    // These views must be bound before handleDisplay, because both the countdown and showAd use
    // them.
    splashImage = findViewById(R.id.sdv);
    skipButton = findViewById(R.id.btn_skip);
    skipCountText = findViewById(R.id.tv_skip_num);
    skipButton.setOnClickListener(this::onSkipClick);
    trackSplashPage();
    handleDisplay();
    registerDrawListener();
  }

  private void onSkipClick(View view) {
    // Navigation happens first; the report then reads splashItem, which finishing leaves
    // untouched.
    finishAndStartMain();
    reportAdClick();
  }

  private void reportAdClick() {
    SplashReporter.reportSkipClick(splashItem == null ? 0 : splashItem.id);
  }

  private void registerDrawListener() {
    getWindow()
        .getDecorView()
        .getViewTreeObserver()
        .addOnDrawListener(new FirstDrawListener(this));
  }

  private void trackSplashPage() {
    String page = getPageInfoKey();
    HashMap<String, Object> labs = new HashMap<>();
    labs.put("poi_id", PoiManager.getInstance().getPoiId());
    labs.put("stockPoiIds", PoiManager.getInstance().getStockPoiIds());
    // Labels the page with the current POI data and "test" or "market" for the runtime
    // environment.
    labs.put("environment", AppRuntimeConfig.getInstance().isTestEnv() ? "test" : "market");
    PageTracer.getInstance().trackPage(page, getPageId(), labs);
  }

  @Override
  public void onResume() {
    super.onResume();
    SplashReporter.reportPageView(this);
  }

  private String getPageInfoKey() {
    return AppUtil.generatePageInfoKey(this);
  }

  private void handleDisplay() {
    DebugLog.log("retail_splash", "handleDisplay");
    String splashData = SplashDataStore.getSplashData();
    DebugLog.log("retail_splash", "SplashActivity getSplashData:" + splashData);
    // Each of the three checks below (no stored data, a null parse result, an empty image URL)
    // falls back to the 2-second countdown without an ad.
    if (TextUtils.isEmpty(splashData)) {
      startShortCountdown();
      return;
    }
    SplashItem splashItem = SplashDataStore.parseSplashItem(splashData);
    DebugLog.log("retail_splash", "SplashActivity getSplashItem:" + splashItem);
    if (splashItem == null) {
      startShortCountdown();
      return;
    }
    String imageUrl = splashItem.url;
    DebugLog.log("retail_splash", "SplashActivity getSplashUrl:" + imageUrl);
    if (TextUtils.isEmpty(imageUrl)) {
      startShortCountdown();
      return;
    }
    showAd(splashItem);
  }

  private void showAd(@NonNull SplashItem splashItem) {
    this.splashItem = splashItem;
    LaunchTracker.setHasAd(true);
    String imageUrl = ImageUrlUtils.transform(splashItem.url);
    // Reset before the fallback and the load start, so that each of them can claim the ad.
    this.adHandled = false;
    this.delayHandler = new Handler(Looper.getMainLooper());
    // If neither load callback has claimed the ad within 3000 ms, onAdDrawn leaves for home.
    this.delayHandler.postDelayed(SplashActivity.this::onAdDrawn, 3000);
    LaunchTracker.mark("splash_load_ad_image_begin");
    DebugLog.log("retail_splash", "begin load image");
    ImageLoader.load(
        new ImageOptions.Builder(splashImage, imageUrl)
            .setLoadMode(1)
            .setCacheMode(2)
            .setAutoPlay(false)
            .setListener(new AdImageLoadListener(this, splashItem, imageUrl))
            .build());
  }

  /**
   * Runs as the timeout posted by showAd; it exits only if no image callback has set adHandled
   * yet.
   */
  public void onAdDrawn() {
    if (adHandled) return;
    adHandled = true;
    LaunchTracker.mark("splash_finish_with_no_ad");
    DebugLog.log("retail_splash", "start postDelayed");
    finishAndStartMain();
  }

  private void startShortCountdown() {
    // Used when there is no ad to show.
    final int MAX_LABEL_TIME = 2;
    startCountdown(MAX_LABEL_TIME);
  }

  private void startLongCountdown() {
    // Used after an ad image has been shown.
    final int MAX_LABEL_TIME = 3;
    startCountdown(MAX_LABEL_TIME);
  }

  /**
   * Limits the countdown to at most 3 ticks. interval emits 0, 1, 2, ... starting right away on
   * the main thread. With max 3: tick 0 shows the skip button and "3", tick 1 shows "2", tick 2
   * shows "1", and tick 3 calls startMain. With max 2, the exit comes at tick 2.
   */
  private void startCountdown(int maxTime) {
    final int MAX_LABEL_TIME = 3;
    final int max = Math.min(maxTime, MAX_LABEL_TIME);
    countdownSubscription =
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Subscriber<Long>() {
                  @Override
                  public void onCompleted() {
                    DebugLog.log("retail_splash", "onCompleted");
                  }

                  @Override
                  public void onError(Throwable e) {
                    DebugLog.error("retail_splash", "onError", e);
                    // A failing timer still ends on the home screen rather than leaving the splash
                    // up.
                    startMain(SplashActivity.this);
                  }

                  @Override
                  public void onNext(Long l) {
                    DebugLog.log("retail_splash", "onNext l:" + l);
                    // startMain unsubscribes this countdown, so this branch fires only once.
                    if (l >= max) {
                      startMain(SplashActivity.this);
                    } else {
                      if (l == 0) {
                        skipButton.setVisibility(View.VISIBLE);
                      }
                      skipCountText.setText(String.valueOf(max - l));
                    }
                  }
                });
  }

  private void stopGifDrawable() {
    if (gifDrawable != null) {
      DebugLog.logFormat("retail_splash", "stopGifDrawable", new Object[0]);
      gifDrawable.stop();
      // Cleared so that a later call does nothing.
      gifDrawable = null;
    }
  }

  public static void startMain(SplashActivity activity) {
    activity.finishAndStartMain();
  }

  /**
   * Shared exit to the home activity. It stops the animation and the countdown, then forwards a
   * non-empty "shortcut_extra" from the launching intent.
   */
  private void finishAndStartMain() {
    DebugLog.log("retail_splash", "finishDisplayAndStartMain");
    stopGifDrawable();
    if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
      countdownSubscription.unsubscribe();
    }
    LaunchMetrics.onSplashExit(this);
    Intent intent = new Intent(SplashActivity.this, HomeActivityProvider.getHomeActivityClass());
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      String shortcutExtra = extras.getString("shortcut_extra");
      if (!TextUtils.isEmpty(shortcutExtra)) {
        intent.putExtra("shortcut_extra", shortcutExtra);
      }
    }
    // Type 1 launches the intent directly with startActivity.
    launchIntent(intent, 1);
    MainLaunchNotifier.notifyMainStarted();
    // RESULT_OK is set before finish so that it is delivered with the result.
    setResult(Activity.RESULT_OK);
    finish();
  }

  /**
   * Leaves for the ad's in-app target. The intent is limited to this app's package, tagged as
   * coming from "splash", and carries "poi_ids" only when the list is non-empty.
   */
  private void finishAndOpenTarget(String protocolStr, ArrayList<Long> partnerPoiIds) {
    DebugLog.log("retail_splash", "finishDisplayAndStartTarget");
    stopGifDrawable();
    if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
      countdownSubscription.unsubscribe();
    }
    Uri uri = Uri.parse(protocolStr);
    if (uri == null) {
      DebugLog.log("retail_splash", "uri invalid: " + protocolStr);
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    intent.setPackage(getPackageName());
    intent.putExtra("to_target_from", "splash");
    if (!CollectionUtils.isEmpty(partnerPoiIds)) {
      intent.putExtra("poi_ids", partnerPoiIds);
    }
    LaunchMetrics.onSplashExit(this);
    // Type 2 routes the jump through ExternalJumpIntercept instead of starting it directly.
    launchIntent(intent, 2);
    finish();
  }

  private void launchIntent(Intent intent, int type) {
    // Any type other than 2 goes straight to startActivity.
    if (type != 2) {
      startActivity(intent);
    } else {
      ExternalJumpIntercept.getInstance().handleJump(SplashActivity.this, intent);
    }
  }

  /**
   * Opens the link in an external app that can view it; if none resolves, it returns and the
   * splash stays where it is. On success it ends this app's process instead of calling finish.
   */
  private void finishAndOpenBrowser(String protocolStr) {
    DebugLog.log("retail_splash", "finishAppAndOpenBrowser");
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(protocolStr));
    if (intent.resolveActivity(getPackageManager()) == null) {
      return;
    }
    startActivity(intent);
    Process.killProcess(Process.myPid());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (delayHandler != null) {
      // Passing null removes every pending callback, including the 3-second fallback.
      delayHandler.removeCallbacksAndMessages(null);
    }

    SubscriptionUtils.unsubscribe(countdownSubscription);
  }

  @Override
  public void finish() {
    super.finish();
    SplashActivity.instance = null;
    if (finishListener != null) {
      finishListener.onSplashFinish();
      finishListener = null;
    }
    overridePendingTransition(R.anim.maicai_home_pop_no_anim, R.anim.maicai_home_pop_no_anim);
    LaunchTracker.mark("splash_finish");
  }

  public static SplashActivity getInstance() {
    return instance;
  }

  public void setFinishListener(SplashFinishListener finishListener) {
    this.finishListener = finishListener;
  }

  @NonNull
  public String getPageId() {
    // Fixed page id passed to PageTracer in trackPage.
    return "c_z8yn8yqf";
  }

  public static class FirstDrawListener implements ViewTreeObserver.OnDrawListener {

    public final SplashActivity activity;

    public FirstDrawListener(SplashActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onDraw() {
      // Removal is posted instead of done here, because ViewTreeObserver does not allow removing
      // an OnDrawListener from inside onDraw; posting it at the front of the queue makes it run
      // next.
      Runnable removeRun = () -> removeDrawListener(this);
      SplashActivity.getMainHandler(this.activity).postAtFrontOfQueue(removeRun);
    }

    public static void removeDrawListener(FirstDrawListener listener) {
      listener.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(listener);
      LaunchTracker.mark("splash_ondraw");
    }
  }

  /**
   * Receives the result of showAd's image load. It is the success or failure side of the adHandled
   * race with the 3-second fallback.
   */
  public static class AdImageLoadListener implements ImageLoadListener {

    public final SplashItem splashItem;
    public final String imageUrl;
    public final SplashActivity activity;

    public AdImageLoadListener(SplashActivity activity, SplashItem splashItem, String imageUrl) {
      this.activity = activity;
      this.splashItem = splashItem;
      this.imageUrl = imageUrl;
    }

    /**
     * Left empty; this load reports its result through onDrawableReady.
     */
    @Override
    public void onBitmapReady(String url, Bitmap resource) {
    }

    @Override
    public void onDrawableReady(String url, Drawable resource) {
      // Recorded before the adHandled check, so the load end is marked even when the fallback has
      // already gone home.
      LaunchTracker.mark("splash_load_ad_image_end");
      if (SplashActivity.isAdHandled(this.activity)) {
        return;
      }
      SplashActivity.setAdHandled(this.activity, true);
      long id = this.splashItem.id;
      // A null drawable is treated the same as a load failure.
      if (resource == null) {
        SplashActivity.startMain(this.activity);
        ImageLoader.handleLoadFailure(this.imageUrl);
        return;
      }
      DebugLog.log("retail_splash", "load image finish");
      LaunchTracker.mark("splash_load_ad_image_show");
      LaunchTracker.onAdShown();
      SplashActivity.getSplashImage(this.activity).setImageDrawable(resource);
      if (resource instanceof Animatable) {
        SplashActivity.setGifDrawable(this.activity, (Animatable) resource);
        SplashActivity.getGifDrawable(this.activity).start();
      }
      // The 3-second countdown starts only after the ad image is on screen.
      SplashActivity.beginLongCountdown(this.activity);
      String jumpProtocol = this.splashItem.jumpProtocol;
      String jumpType = this.splashItem.jumpApp;
      DebugLog.log("retail_splash", "jumpProtocol:" + jumpProtocol + ", jumpType:" + jumpType);
      // The jump button is wired, and its exposure reported, only when both the protocol and the
      // jump type are non-empty.
      if (TextUtils.isEmpty(jumpProtocol) || TextUtils.isEmpty(jumpType)) {
        return;
      }
      SplashReporter.reportJumpExposure(this.splashItem.id);
      View jumpBtn = this.activity.findViewById(R.id.btn_splash_jump);
      ArrayList<Long> partnerPoiIds = this.splashItem.getPoiIds();
      jumpBtn.setOnClickListener(v -> {
        DebugLog.log("retail_splash", "onClick splash");
        if (!("app".equals(jumpType)
            && jumpProtocol.startsWith(
                Uri.parse(AppRuntimeConfig.getInstance().getAppSchemeUrl()).getScheme()))) {
          if ("other".equals(jumpType)
              && (jumpProtocol.startsWith("https://")
                  || jumpProtocol.startsWith("http://"))) {
            SplashActivity.openBrowser(this.activity, jumpProtocol);
            SplashReporter.reportJumpClick(id);
          }
          return;
        }
        SplashReporter.reportJumpClick(id);
        SplashActivity.openTarget(this.activity, jumpProtocol, partnerPoiIds);
      });
    }

    @Override
    public void onFailure(String url) {
      if (SplashActivity.isAdHandled(this.activity)) {
        return;
      }
      SplashActivity.setAdHandled(this.activity, true);
      DebugLog.log("retail_splash", "load onFail");
      SplashActivity.startMain(this.activity);
      ImageLoader.handleLoadFailure(this.imageUrl);
    }
  }
}
