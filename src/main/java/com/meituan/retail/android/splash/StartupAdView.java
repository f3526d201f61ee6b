/*
 * Shows the launch splash inside a FrameLayout: display stores the activity and result listener,
 * then either runs the default splash or, in anchor mode with a splash item and its preloaded
 * picture data, starts a load timeout, an optional video and the local image load. Once
 * showAdImage runs, a seconds countdown appears on the skip button, and the jump area is wired
 * when the item has a jump target. Ending goes through runAnchorEffect, which may shrink the
 * view's rounded outline onto an anchor rectangle before closing, then closeSplash, clearEffect
 * and realClose, which hides the view and calls the SplashResultListener. DelayedTask reads and
 * sets the shared imageLoaded flag, so its timeout does nothing once the image has been shown.
 */
package com.meituan.retail.android.splash;

import com.meituan.robust.ChangeQuickRedirect;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.msi.MsiEventHelper;
import com.meituan.retail.c.android.image.utils.ImageRequests;
import com.meituan.retail.c.android.launchtask.main.io.splash.SplashTargetHolder;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.android.report.trace.TraceWriter;
import com.meituan.retail.common.android.utils.LaunchEventRecorder;
import com.meituan.retail.common.android.utils.LaunchMonitor;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.v.android.R;
import com.squareup.picasso.AnimatedDrawable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class StartupAdView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    static final String TAG = "retail_splash";

    /** Told when the splash has closed: the activity (null once collected) and how long it ran. */
    public interface SplashResultListener {
        void onSplashFinished(Activity activity, int nativeDuration);
    }

    /**
     * Created only in showAd to post the load timeout; it stays null on the default path, which is
     * why realClose checks it before clearing callbacks.
     */
    public Handler handler;
    /**
     * Held weakly so this view does not keep the activity alive.
     */
    public WeakReference<Activity> activityRef;
    public SplashResultListener listener;
    public ImageView imageView;
    public View skipButton;
    public TextView skipNumText;

    /**
     * Set by countdown so clearEffect can cancel it; null before any countdown and after
     * clearEffect.
     */
    public Countdown countDownTimer;
    /**
     * Set only when handleDisplay takes the ad path; otherwise it stays null and close logging
     * falls back to id -1.
     */
    public SplashItem splashItem = null;
    /**
     * Cleared in showAd and set by showAdImage or by DelayedTask on timeout; DelayedTask skips its
     * work once it is true.
     */
    public boolean imageLoaded;
    public AnimatedDrawable animatedDrawable;
    public TextureView videoView;
    public SplashVideoPlayer videoPlayer;

    public StartupAdView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    /**
     * Inflates the splash layout into this view and looks up its children; the player is created
     * here, so realClose finds it non-null even when no video was played.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.activity_splash, this);
        imageView = findViewById(R.id.sdv);
        imageView.setBackgroundResource(R.drawable.bg_image);
        skipButton = findViewById(R.id.btn_skip);
        skipNumText = findViewById(R.id.tv_skip_num);
        videoView = findViewById(R.id.textureView);
        skipButton.setOnClickListener(new SkipClickListener(this));
        videoPlayer = new SplashVideoPlayer();
    }

    /**
     * Stores the activity weakly and the result listener, which realClose later uses, records
     * launch milestones and a page view, then picks what to show.
     */
    public final void display(Activity activity, SplashResultListener splashResultListener) {
        activityRef = new WeakReference<>(activity);
        listener = splashResultListener;
        LaunchMonitor.addStep("splash_created");
        LaunchEventRecorder.getInstance().recordSplashActivityCreate();
        reportPV();
        handleDisplay();
    }

    /**
     * Builds the page-view payload from the current store (id, type and stock ids), the
     * environment as test or market, and an empty custom map, then records it under this view's
     * page key and report cid.
     */
    private void reportPV() {
        String pageName = getPageInfoKey();
        HashMap<String, Object> map = new HashMap<>();
        map.put("poi_id", PoiManager2.getInstance().getPoiId2());
        map.put("poi_type", PoiManager2.getInstance().getStoreEntity().getPoiType());
        map.put("stockPoiIds", PoiManager2.getInstance().getStockPois());
        map.put("environment", AppInitManager.getInstance().isTestEnv() ? "test" : "market");
        HashMap<String, Object> custom = new HashMap<>();
        map.put("custom", custom);
        TraceWriter.getInstance().recordPageView(pageName, getReportCID(), map);
    }

    private String getPageInfoKey() {
        return AppUtil.generatePageInfoKey(this);
    }

    /**
     * Falls back to the default splash unless anchor mode is on and both a splash item and its
     * preloaded picture data exist; only the ad path stores splashItem and records it as shown.
     */
    private void handleDisplay() {
        LogUtils3.logInfo(TAG, "handleDisplay");
        // 根据模式展示
        if (!SplashManager.getInstance().isAnchorEffectMode()) {
            // 正常模式：直接展示默认启动页
            showDefault();
            return;
        }

        // anchor 模式：校验广告数据
        SplashItem splashItem = SplashManager.getInstance().getSplashItem();
        if (splashItem == null) {
            showDefault();
            return;
        }

        // 广告预加载失败时回退默认启动页
        PicData data = SplashManager.getInstance().getSplashPath(splashItem);
        if (data == null) {
            showDefault();
            return;
        }

        this.splashItem = splashItem;
        showAd(splashItem);
        SplashManager.getInstance().recordSplashShown();
    }

    private void showAd(final SplashItem splashItem) {
        LaunchMonitor.setAdvertShown(true);
        LaunchEventRecorder.getInstance().recordSplashAd();
        imageLoaded = false;
        // A non-positive item duration means 3 seconds; e.g. duration 0 gives 3, so the timeout
        // below fires after 3000 ms.
        int duration = splashItem.duration > 0 ? splashItem.duration : 3;
        handler = new Handler(Looper.getMainLooper());
        long delayMillis = TimeUnit.SECONDS.toMillis(duration);
        // If the image has not loaded within the ad duration, DelayedTask ends the splash through
        // runAnchorEffect.
        handler.postDelayed(new DelayedTask(this), delayMillis);

        LaunchMonitor.addStep("splash_load_ad_image_begin");

        PicData data = SplashManager.getInstance().getSplashPath(splashItem);
        if (data == null) {
            showDefault();
            return;
        }

        LogUtils3.logInfo(TAG, "begin load image url: " + data.url + "localpath: " + data.localUrl);

        // 如果有视频组件，播放视频
        if (!TextUtils.isEmpty(splashItem.videoComponentUrl) && "video".equals(data.type)) {
            // Video needs both a component url and the picture type video; the image request below
            // runs either way.
            playVideo(splashItem);
        }

        // The same start time and duration go to both the preload callback and the image target.
        long startTime = System.currentTimeMillis();
        SplashTargetHolder.attachCallback(new PreloadResultCallback(this, splashItem, duration, startTime));

        String localUrl = data.localUrl;
        // Loads from the local path of the preloaded picture, not its remote url.
        ImageRequests
                .buildRequest(getContext(), localUrl)
                .into(new SplashImageTarget(this, startTime, splashItem, duration));
    }

    /**
     * Hides the skip button, then closes at once or waits. A wait outside 1 to 3 seconds closes
     * immediately; e.g. 2 starts a 2000 ms countdown whose finish calls closeAuto, while 0 or 5
     * close right away.
     */
    public final void showDefault() {
        LaunchMonitor.setAdvertShown(false);
        skipButton.setVisibility(GONE);
        int waitTime = SplashUtils.getWaitTimeNoAd();
        if (waitTime <= 0 || waitTime > 3) {
            LogUtils3.logInfo(TAG, "default splash no need wait waitTime: " + waitTime);
            closeAuto();
        } else {
            // 显示默认启动页一段时间后结束
            countdown(waitTime, new CountDownListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtils3.logInfo(TAG, "default splash count down:" + millisUntilFinished);
                }

                @Override
                public void finish() {
                    LogUtils3.logInfo(TAG, "default splash finish");
                    closeAuto();
                }
            });
        }
    }

    /**
     * An automatic close publishes finish with zero effect time before tearing down.
     */
    public final void closeAuto() {
        closeSplash(true);
    }

    /**
     * autoClose is false after the anchor effect, which has already published finish with the
     * effect length, so finish is not published twice.
     */
    public final void closeSplash(boolean autoClose) {
        LogUtils3.logInfo(TAG, "[ANCHOR_TRACE] stage=splash_close splashId=" + (splashItem != null ? splashItem.id : -1) + " reason=auto_or_skip");
        SplashManager.getInstance().recordLastPlayedSplash();
        if (autoClose) {
            SplashManager.getInstance().publishSplashFinish(0);
        }
        clearEffect();
        realClose(0);
    }

    /**
     * Stops a running drawable animation and countdown and nulls both fields, so a second call
     * leaves them alone; the finish event below is sent on every call.
     */
    public final void clearEffect() {
        // stop gif
        if (animatedDrawable != null) {
            LogUtils3.logDebug(TAG, "stopGifDrawable");
            animatedDrawable.stop();
            animatedDrawable = null;
        }

        // clear countdown
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // 通知 msi 隐藏开屏
        JsonObject eventData = new JsonObject();
        eventData.addProperty("timestamp", System.currentTimeMillis());
        MsiEventHelper.sendEvent("xx_msc_splash_finish", "imaicai", eventData, true);
    }

    /**
     * Final teardown: drops pending handler work such as the load timeout, releases the video,
     * unsubscribes the position listener, hides the view and, if a listener was given, reports the
     * activity and the duration passed in.
     */
    public final void realClose(final int nativeDuration) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // 释放视频播放器
        if (videoPlayer != null) {
            videoPlayer.release();
        }

        SplashManager.getInstance().unsubscribeMscPositionListener();
        LaunchMonitor.addStep("splash_finish");
        setVisibility(View.GONE);
        if (listener != null) {
            Activity activity = activityRef != null ? activityRef.get() : null;
            listener.onSplashFinished(activity, nativeDuration);
        }
    }

    /**
     * Marks the image loaded so the timeout task does nothing, shows the starting seconds on the
     * skip button and starts a countdown of the same length.
     */
    public final void showAdImage(AnimatedDrawable animatedDrawable, SplashItem splashItem, int duration) {
        imageLoaded = true;
        updateCountdownUI(duration);
        countdown(duration, new CountdownListenerImpl(this));
        LogUtils3.logInfo(TAG, "load image finish");
        LaunchMonitor.addStep("splash_load_ad_image_show");

        LaunchMonitor.skipLaunchCheck();


        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(animatedDrawable);

        // Only animatable drawables are kept and started, so clearEffect stops just those.
        if (animatedDrawable instanceof Animatable) {
            this.animatedDrawable = animatedDrawable;
            animatedDrawable.start();
        }

        setupJumpTarget(splashItem);
    }

    private void setupJumpTarget(SplashItem splashItem) {
        String jumpProtocol = splashItem.jumpProtocol;
        String jumpType = splashItem.jumpApp;

        LogUtils3.logInfo(TAG, "jumpProtocol:" + jumpProtocol + ", jumpType:" + jumpType);

        // Without both a jump protocol and a jump app, no show report is sent and the jump area
        // gets no click handler.
        if (TextUtils.isEmpty(jumpProtocol) || TextUtils.isEmpty(jumpType)) {
            return;
        }

        String mscPositionName = SplashManager.getInstance().getPositionName();
        SplashReporter.reportShow(splashItem, mscPositionName);
        findViewById(R.id.btn_splash_jump).setOnClickListener(new AdClickListener(this, splashItem, jumpType, jumpProtocol));
    }

    private void playVideo(SplashItem splashItem) {
        // Returns quietly when the video view or player is missing or no local video path exists,
        // leaving the image as the only content.
        if (videoView == null || videoPlayer == null) {
            return;
        }

        String videoPath = SplashManager.getInstance().getVideoLocalPath(splashItem);
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        LogUtils3.logInfo(TAG, "playVideo: 开始播放视频，路径=" + videoPath);
        videoPlayer.play(videoView, videoPath, new SplashVideoListener(this));
    }

    /**
     * When the anchor effect applies, finish is published first with the effect length and the
     * splash closes only after the animation; otherwise it closes at once. E.g. type 1 with scale
     * time 300 and alpha time 200 publishes 500, and an unknown type publishes 0.
     */
    public final void runAnchorEffect() {
        // 使用 MSC 位置数据决定是否需要动画
        if (shouldShowAnchorEffect()) {
            // 按 banner 类型计算动效总时长（缩放 + 渐隐）
            int type = splashItem.anchor.type;
            int totalDuration;
            if (type == 1) {
                totalDuration = SplashManager.getInstance().getTopBannerScaleTime()
                        + SplashManager.getInstance().getTopBannerAlphaTime();
            } else if (type == 2) {
                totalDuration = SplashManager.getInstance().getMiddleBannerScaleTime()
                        + SplashManager.getInstance().getMiddleBannerAlphaTime();
            } else {
                totalDuration = 0;
            }
            SplashManager.getInstance().publishSplashFinish(totalDuration);
            runAnchorEffectThen(() -> closeSplash(false));
        } else {
            closeAuto();
        }
    }

    private boolean shouldShowAnchorEffect() {
        return SplashManager.getInstance().shouldShowAnchorEffect(splashItem);
    }

    /**
     * Animates the view from full size onto the anchor rectangle, then fades out before running
     * onEnd; each early exit and any caught exception run onEnd directly so closing is not
     * stalled.
     */
    private void runAnchorEffectThen(final Runnable onEnd) {
        LogUtils3.logInfo(TAG, "[MSC_POSITION] Starting runAnchorEffectThen, getting anchor config");
        AnchorConfig cfg = getAnchorConfigOrNull(splashItem);
        if (cfg == null) {
            LogUtils3.logWarn(TAG, "[MSC_POSITION] AnchorConfig is null, ending animation early");
            onEnd.run();
            return;
        }

        try {
            LogUtils3.logInfo(TAG, "[MSC_POSITION] AnchorConfig obtained: left=" + cfg.left +
                    ", top=" + cfg.top + ", width=" + cfg.width + ", height=" + cfg.height);

            // 读取每种 banner 类型的动效时间
            final int type = splashItem.anchor.type;
            // Here any type other than 1 takes the middle banner times.
            cfg.duration = (type == 1) ? SplashManager.getInstance().getTopBannerScaleTime()
                    : SplashManager.getInstance().getMiddleBannerScaleTime();
            // 渐隐时间按 banner 类型区分
            final int fadeMs = (type == 1) ? SplashManager.getInstance().getTopBannerAlphaTime()
                    : SplashManager.getInstance().getMiddleBannerAlphaTime();

            // The skip button is disabled and hidden so it cannot be pressed during the animation.
            if (skipButton != null) {
                skipButton.setEnabled(false);
                skipButton.setVisibility(GONE);
            }

            int vw = getWidth();
            int vh = getHeight();

            // A view that has not been laid out has zero size, so the animation is skipped and the
            // splash closes.
            if (vw <= 0 || vh <= 0) {
                LogUtils3.logWarn(TAG, "[ANCHOR_TRACE] stage=skip_animation splashId=" + (splashItem != null ? splashItem.id : -1) + " reason=invalid_view_size w=" + vw + " h=" + vh);
                onEnd.run();
                return;
            }

            // The end rectangle is clamped into the view; e.g. on a 1080-wide view, left -10 and
            // width 1100 give left 0 and right min(1080, 1100) = 1080.
            int left = Math.max(0, cfg.left);
            int top = Math.max(0, cfg.top);
            int right = Math.min(vw, left + cfg.width);
            int bottom = Math.min(vh, top + cfg.height);

            Rect startRect = new Rect(0, 0, vw, vh);
            Rect endRect = new Rect(left, top, right, bottom);

            LogUtils3.logInfo(TAG, "[MSC_POSITION] Animation rects - Start: " + startRect.toString() +
                    ", End: " + endRect.toString());

            // 使用 Outline 进行圆角裁剪
            setClipToOutline(true);
            // The outline starts at the full view size; OutlineAnimationListener gets both
            // rectangles and the config, including its radius.
            setOutlineProvider(new RoundRectOutlineProvider(vw, vh));

            // 显式 Interpolator，结束后执行渐隐
            ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
            // cfg.duration is the per-type scale time in milliseconds, set above.
            anim.setDuration(cfg.duration);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addUpdateListener(new OutlineAnimationListener(this, startRect, endRect, cfg));
            // The fade listener gets the per-type fade time and onEnd, which runAnchorEffect sets
            // to close without publishing finish again.
            anim.addListener(new FadeOutEndListener(this, fadeMs, onEnd));
            anim.start();
        } catch (Exception e) {
            LogUtils3.logErrorWithCause(TAG, "[MSC_POSITION] Error in runAnchorEffectThen: " + e.getMessage(), e);
            // 出错时直接执行回调，避免流程卡住
            onEnd.run();
        }
    }

    @Nullable
    private AnchorConfig getAnchorConfigOrNull(SplashItem item) {
        try {
            AnchorConfig cfg = new AnchorConfig();

            // 从 SplashManager 获取 MSC 位置数据
            SplashManager.AnchorPosition pos = SplashManager.getInstance().getAnchorPositionData(item);

            if (pos != null) {
                float scale = getResources().getDisplayMetrics().density;
                cfg.left = (int) (pos.left * scale);
                cfg.top = (int) (pos.top * scale);
                cfg.width = (int) (pos.width * scale);
                cfg.height = (int) (pos.height * scale);
                cfg.radius = (int) (pos.cornerRadius * scale);
            } else {
                LogUtils3.logWarn(TAG, "[MSC_POSITION] No matching MSC position data available for current splashItem, anchor effect disabled");
                return null;
            }

            return cfg;
        } catch (Exception e) {
            LogUtils3.logErrorWithCause(TAG, "[MSC_POSITION] Error in getAnchorConfigOrNull: " + e.getMessage(), e);
            return null;
        }
    }

    public interface CountDownListener {
        void finish();

        void onTick(long millisUntilFinished);
    }

    /**
     * Replaces the stored timer and starts it; seconds become milliseconds in long arithmetic,
     * e.g. 5 gives 5000 ms with one-second ticks.
     */
    public final void countdown(int duration, CountDownListener listener) {
        countDownTimer = new Countdown(duration * 1000L, listener);
        countDownTimer.start();
    }

    /**
     * Makes the skip button visible with the starting number of seconds.
     */
    private void updateCountdownUI(int leftSec) {
        skipButton.setVisibility(VISIBLE);
        skipNumText.setText(String.valueOf(leftSec));
    }

    /**
     * Anchor target in pixels relative to this view, with the corner radius in pixels and the
     * scale animation length in milliseconds.
     */
    public static final class AnchorConfig {
        public int left;
        public int top;
        public int width;
        public int height;
        public int radius;
        public int duration;
    }

    // region getReportCid
    @NonNull
    public String getReportCID() {
        return "c_z8yn8yqf";
    }
    // endregion
}
