/*
 * Wraps a video player view in a frame layout with a cover image and a loading layer on top, and
 * drives playback from a bound VideoBean. setImageLoader, setLayoutController and setVideoNode
 * should come before setData. setData binds the tracker, takes VideoConfig and Tracer from the
 * controller, sets up cover animations and prepares the player, starting it when autoPlay is set.
 * Player state changes arrive through playerCallback, which toggles cover and loading visibility,
 * reports metrics to the Tracer, notifies the VideoConfig status callback and sends module events
 * to the controller. Progress comes either from the player's own onProgress or, when
 * progressInterval is positive, from a main-thread Handler loop.
 */
package com.sankuai.litho;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.android.dynamiclayout.config.DebugConfig;
import com.meituan.android.dynamiclayout.config.FeatureConfig;
import com.meituan.android.dynamiclayout.controller.DynamicController;
import com.meituan.android.dynamiclayout.controller.event.Event;
import com.meituan.android.dynamiclayout.controller.event.EventScope;
import com.meituan.android.dynamiclayout.controller.presenter.ImageLoader;
import com.meituan.android.dynamiclayout.controller.video.VideoConfig;
import com.meituan.android.dynamiclayout.controller.video.VideoPlayer;
import com.meituan.android.dynamiclayout.trace.monitor.Tracer;
import com.meituan.android.dynamiclayout.utils.DynamicLog;
import com.meituan.android.dynamiclayout.viewnode.VideoViewNode;
import com.meituan.android.mtplayer.video.MTVideoPlayerView;
import com.meituan.android.mtplayer.video.PlayerType;
import com.meituan.android.mtplayer.video.VideoPlayerParam;
import com.meituan.android.mtplayer.video.callback.PlayStateCallback;
import com.meituan.android.mtplayer.video.error.PlayerError;
import com.meituan.retail.v.android.R;
import com.sankuai.litho.bean.VideoBean;
import com.sankuai.litho.utils.NodeFrameLayout;
import com.sankuai.litho.video.VideoTracker;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放控件
 * 1. 停止播放时显示封面
 * 2. 外部控制 显示/隐藏 封面
 * 3. 上报视频相关状态与事件
 */
public class VideoForLitho extends NodeFrameLayout implements VideoPlayer {
    // 界面参数

    private Context context;
    /**
     * Added first in the constructor, so it sits below the cover and loading layers; it is never
     * reassigned afterwards.
     */
    private MTVideoPlayerView player;
    /**
     * Starts GONE; updateCoverView, the image loader callback and the cover animations switch it
     * between VISIBLE and GONE.
     */
    private ImageView coverView;
    /**
     * Either animation may stay null, and a null animation makes the matching visibility change
     * happen at once.
     */
    private Animation coverShowAnimation;
    private Animation coverHideAnimation;
    /**
     * Inflated in initLoadingView; loadingStub is only found in the optimized layout and stays
     * null with the other one.
     */
    private View loadingView;
    private ViewStub loadingStub;

    // 数据
    private String videoUrl;
    /**
     * Taken from the first measure pass after binding and passed to the image loader, so the cover
     * is requested at the view's size.
     */
    private int coverWidth;
    private int coverHeight;
    /**
     * Makes onMeasure load the cover once per bound bean; reset clears it so a newly bound bean
     * loads its own cover.
     */
    private boolean coverLoaded;
    /**
     * Last volume pushed to the player, kept in 0..1, so setVolume can skip changes of 0.01 or
     * less.
     */
    private float volume;
    /**
     * Held weakly so this view does not keep the controller alive; get() may return null once the
     * controller is collected.
     */
    private WeakReference<DynamicController> layoutControllerRef;
    // 模块参数
    private VideoConfig videoConfig;
    /**
     * Used directly by loadCover and passed to the tracker in setData, so it must be set before
     * data is bound.
     */
    private ImageLoader imageLoader;
    /**
     * Filled in by bindLayoutController; the state callbacks and reporting methods call it without
     * a null check, so a controller must be bound before playback starts.
     */
    private Tracer tracer;
    private VideoBean videoData; // 配置参数

    private VideoViewNode videoNode;
    private VideoTracker videoTracker;
    /**
     * Last requested operation, read when the hide animation ends to decide whether the cover
     * stays on screen.
     */
    private VideoOperateState operateState;

    // 播放状态
    private boolean firstPlay = true;
    /**
     * While true, reportProgress does nothing; reset sets it back to false.
     */
    private boolean stopped = false;
    /**
     * Bound to the main looper so the progress loop always runs on the UI thread, wherever
     * scheduleProgress is called from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onDetachedFromWindow() {
        // Stops playback and drops a pending delayed start, so a detached view neither plays nor
        // starts later on its own.
        if (DebugConfig.isDebug()) {
            DynamicLog.debug(logTag, "videoForLitho onDetachedFromWindow");
        }
        super.onDetachedFromWindow();
        stopPlayback();
        // delayedStart was posted with the View's postDelayed rather than the handler, so it has
        // to be removed through the View.
        removeCallbacks(delayedStart);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On reattach, restores the configured seek position and restarts when autoPlay is set;
        // before setData this does nothing.
        if (videoData != null && player != null) {
            if (videoData.seekPosition > 0) {
                player.seekTo(videoData.seekPosition);
            }
            if (videoData.autoPlay) {
                startPlay();
            }
        }
    }

    private boolean progressScheduled = false;

    /**
     * Posted by startPlay when playDelay is positive; for example, playDelay 500 runs
     * doStartPlayer half a second later.
     */
    private final Runnable delayedStart = new Runnable() {
        @Override
        public void run() {
            doStartPlayer();
        }
    };

    // 动画相关
    private boolean coverAllowed = true; // 为 false 时不展示封面和加载视图

    /**
     * The identity hash in hex tells apart the log lines of several instances.
     */
    private final String logTag = "VideoForLitho@" + Integer.toHexString(hashCode());

    // 封面加载
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cover loads on the first measure after binding, using the measured sizes; an
        // UNSPECIFIED spec can give a size of 0, which is passed on as is.
        if (!coverLoaded && videoData != null && !TextUtils.isEmpty(videoData.coverUrl)) {
            coverWidth = MeasureSpec.getSize(widthMeasureSpec);
            coverHeight = MeasureSpec.getSize(heightMeasureSpec);
            loadCover();
            coverLoaded = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void loadCover() {
        if (videoData != null) {
            // On success the cover is shown only if the player is not playing at that moment, so a
            // late image does not cover running video; on failure the cover is cleared and hidden.
            imageLoader.loadImage(videoData.coverUrl, null, coverWidth, coverHeight, new ImageLoader.Callback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    if (coverView != null) {
                        coverView.setImageDrawable(drawable);
                        if (player != null && player.isPlaying()) {
                            coverView.setVisibility(GONE);
                        } else {
                            coverView.setVisibility(VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailed(Drawable placeholder) {
                    if (coverView != null) {
                        coverView.setImageDrawable(null);
                        coverView.setVisibility(GONE);
                    }
                }
            });
        }
    }

    public VideoForLitho(@NonNull Context context) {
        super(context);
        this.context = context;
        videoTracker = new VideoTracker();
        // The order of the addView calls sets the z-order: player at the bottom, then the cover,
        // with the loading layer added last in initLoadingView.
        player = new MTVideoPlayerView(context);
        addView(player, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverView = new ImageView(context); // 需要再加载loading 元素
        addView(coverView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setVisibility(GONE);
        initLoadingView();
    }

    private void initLoadingView() {
        // The feature flag picks the layout; only the optimized one has a ViewStub, which
        // setLoadingVisibility inflates the first time it is made visible.
        if (FeatureConfig.useOptimizedLoadingLayer()) {
            loadingView = LayoutInflater.from(context).inflate(R.layout.flexbox_loading_optimize_layer, null);
            loadingStub = loadingView.findViewById(R.id.loading_progress_viewstub);
        } else {
            loadingView = LayoutInflater.from(context).inflate(R.layout.flexbox_loading_layer, null);
        }
        // The layout was inflated with no parent, so its layout params are supplied here, centred
        // and filling the view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(loadingView, layoutParams);
        loadingView.setVisibility(GONE);
    }

    /**
     * 提供给 VideoConfig 的播放控制
     */
    private VideoConfig.PlayerControl videoConfigCallback = new VideoConfig.PlayerControl() {
        @Override
        public void setMuted(boolean shouldMute) {
            // Maps to the cover rather than audio: true shows it, false hides it;
            // setCoverVisibility calls this with its own flag.
            if (shouldMute) {
                showCoverView();
            } else {
                hideCoverView();
            }
        }

        @Override
        public void setVolume(float volume) {
            // Out-of-range values and tiny changes are dropped; for example, with current 0.5 a
            // request of 0.505 is ignored and 0.52 is applied to both channels.
            if (!isPlayable() || volume < 0 || volume > 1) {
                return;
            }
            if (Math.abs(volume - VideoForLitho.this.volume) > .01f) {
                player.setVolume(volume, volume);
                VideoForLitho.this.volume = volume;
            }
        }

        @Override
        public void setDataSource(String url) {
            videoUrl = url;
        }

        @Override
        public int getDuration() {
            // These getters return 0 or false when no URL is bound, so callers never query a
            // player that has no source.
            return isPlayable() ? player.getDuration() : 0;
        }

        @Override
        public int getCurrentPosition() {
            return isPlayable() ? player.getCurrentPosition() : 0;
        }

        @Override
        public boolean isPlaying() {
            return isPlayable() && player.isPlaying();
        }
    };

    public void setData(VideoBean videoData) {
        // The tracker is bound with the current videoNode and imageLoader, so both must already be
        // set; initPlayback then applies the bean.
        this.videoData = videoData;
        videoTracker.bind(context, this, videoNode, imageLoader);
        initPlayback();
    }

    public void setVideoNode(VideoViewNode videoNode) {
        bindViewNode(videoNode);
        this.videoNode = videoNode;
    }

    private void initPlayback() {
        // The controller is bound first because setupCoverAnimation and prepareConfig read
        // videoConfig; the cover is set before preparePlayer, so an autoPlay start sees its state.
        bindLayoutController();
        setupCoverAnimation();
        updateCoverView();
        preparePlayer();
    }

    /**
     * 某些全局配置从 DynamicController来
     */
    private void bindLayoutController() {
        // videoConfig and tracer are only replaced when the controller is still reachable;
        // otherwise the earlier values stay.
        if (layoutControllerRef != null) {
            DynamicController layoutController = layoutControllerRef.get();
            if (layoutController != null) {
                videoConfig = layoutController.getVideoConfig();
                tracer = layoutController.getTracer();
            }
        }
        if (videoConfig != null) {
            // Routes the config's play control calls (cover toggle, volume, duration, position)
            // back into this view.
            videoConfig.setPlayerControl(videoConfigCallback);
        }
    }

    private void updateCoverView() {
        if (coverView == null) {
            return;
        }
        // Shows the cover whenever a cover URL exists, even before the image has loaded; without a
        // URL the image is cleared.
        if (videoData != null && !TextUtils.isEmpty(videoData.coverUrl)) {
            coverView.setVisibility(VISIBLE);
        } else {
            coverView.setImageDrawable(null);
            coverView.setVisibility(GONE);
        }
    }

    private void preparePlayer() {
        // A missing player, bean or URL is reported as a "video_url_empty" failure, and nothing
        // else is configured.
        if (player == null || videoData == null || TextUtils.isEmpty(videoData.videoUrl)) {
            reportFailure("video_url_empty", null);
            return;
        }
        applyDataSource();
        prepareConfig();

        //设置播放器种类
        if (FeatureConfig.useXPlayer()) {
            player.setPlayerType(PlayerType.TYPE_XPLAYER);
        } else {
            player.setPlayerType(PlayerType.TYPE_ANDROID);
        }
        if (DebugConfig.isDebug()) {
            DynamicLog.debug(logTag, "当前播放器 = %s", FeatureConfig.useXPlayer() ? "xPlayer" : "android");
        }

        //设置播放状态回调
        player.setPlayStateCallback(this.playerCallback);
        if (videoData != null) {
            player.setDisplayMode(videoData.displayMode);
        }
        player.setLooping(videoData.loop);
        // Muted overrides the bean's volume with 0; the value chosen is stored in volume, so later
        // setVolume calls compare against it.
        if (videoData.muted) {
            volume = 0;
            player.setVolume(volume, volume);
        } else {
            volume = videoData.volume;
            player.setVolume(volume, volume);
        }
        // The seek is applied before any start, so playback begins at seekPosition.
        if (videoData.seekPosition > 0) {
            player.seekTo(videoData.seekPosition);
        }
        if (videoData.autoPlay) {
            startPlay();
        }
    }

    private void applyDataSource() {
        if (videoData == null || player == null || TextUtils.isEmpty(videoData.videoUrl)) {
            return;
        }
        VideoPlayerParam param = new VideoPlayerParam(videoData.videoUrl);
        if (videoData.cacheEnabled) {
            // Every instance passes the same cache name when caching is enabled.
            param.enableCache(context, "MTFlexBoxVideoCache");//开启缓存
        }
        player.setDataSource(param);
    }

    private void prepareConfig() {
        if (player != null && videoConfig != null) {
            videoConfig.getMediaPlayer();
        }
    }

    private VideoConfig.IVideoStatusCallback getIVideoStatusCallback() {
        if (videoConfig != null) {
            return videoConfig.getVideoStatusCallback();
        }
        return null;
    }

    private void reportProgress() {
        // The polled variant: it skips while the duration is not yet positive or while stopped,
        // then sends the same three notifications as dispatchProgress with values read from the
        // player.
        if (player == null || player.getDuration() <= 0 || stopped) {
            return;
        }
        VideoConfig.IVideoStatusCallback callback = getIVideoStatusCallback();
        if (callback != null && player != null) {
            callback.onProgressUpdate(this, player.getCurrentPosition(), player.getDuration());
        }
        if (videoTracker != null && player != null) {
            videoTracker.updateProgress(player.getCurrentPosition(), player.getDuration());
        }
        dispatchVideoStatusToXML(videoData.progressEvent);
    }

    /**
     * The push variant used by onProgress: it forwards the given values to the status callback and
     * the tracker, then sends progressEvent.
     */
    private void dispatchProgress(int currentPosition, int duration) {
        VideoConfig.IVideoStatusCallback callback = getIVideoStatusCallback();
        if (callback != null) {
            callback.onProgressUpdate(this, currentPosition, duration);
        }
        if (videoTracker != null) {
            videoTracker.updateProgress(currentPosition, duration);
        }
        if (videoData != null) {
            dispatchVideoStatusToXML(videoData.progressEvent);
        }
    }

    private void notifyStatus(int status) {
        VideoConfig.IVideoStatusCallback callback = getIVideoStatusCallback();
        if (callback != null) {
            callback.onPlayStateChanged(this, status);
        }
    }


    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself after each report, so it runs every progressInterval milliseconds
            // until cancelProgress or stopPlayback removes it.
            reportProgress();
            if (videoData != null) {
                handler.postDelayed(progressRunnable, videoData.progressInterval);
            }
        }
    };

    private enum VideoOperateState {
        START, PAUSE, STOP, RELEASE
    }


    private PlayStateCallback playerCallback = new PlayStateCallback() {

        @Override
        public void onProgress(int currentPosition, int duration, int extra) {
            // 已开启定时刷新进度时，不再由这里回调进度
            if (videoData != null && videoData.progressInterval > 0) {
                return;
            }
            dispatchProgress(currentPosition, duration);
        }

        @Override
        public void onStateChanged(int state, PlayerError error) {

            if (DebugConfig.isDebug()) {
                DynamicLog.debug(logTag, "videoSDK 状态回调 state = %s, errorMsg = %s, url = %s", state, error, videoData != null ? videoData.videoUrl : "");
            }
            // 恢复停播后的动画操作
            coverAllowed = true;
            if (videoTracker != null) {
                videoTracker.onPlayState(state, videoData != null && videoData.loop);
            }
            // Each state number goes to its own handling; among these cases only 3 hides the cover
            // and only 5 can show the loading layer.
            switch (state) {
                case -1:
                    onError(error);
                    break;
                case 0:
                    notifyStatus(0);
                    break;
                case 1:
                    notifyStatus(1);
                    break;
                case 2:
                    // Closes the loading span opened in doStartPlayer.
                    tracer.loadingSpan.end = SystemClock.uptimeMillis();
                    tracer.setExtra("videoUrl = " + (videoData != null ? videoData.videoUrl : ""));
                    notifyStatus(2);
                    break;
                case 3:
                    onPlaying();
                    break;
                case 4:
                    // Suppresses the cover and loading layer, stops the progress loop and sends
                    // pauseEvent.
                    coverAllowed = false;
                    cancelProgress();
                    if (videoData != null) {
                        dispatchVideoStatusToXML(videoData.pauseEvent);
                    }
                    notifyStatus(4);
                    break;
                case 5:
                    if (videoData != null && videoData.showLoading) {
                        setLoadingVisibility(true);
                    }
                    notifyStatus(5);
                    break;
                case 6:
                    // Sends pauseEvent as well, but leaves the progress loop running and the cover
                    // allowed.
                    if (videoData != null) {
                        dispatchVideoStatusToXML(videoData.pauseEvent);
                    }
                    notifyStatus(6);
                    break;
                case 7:
                    // While looping this state is ignored, so a looping video never sends endEvent
                    // or status 7.
                    if (videoData != null && !videoData.loop) {
                        reportProgressEvent("MTFVideoEndCompleted");
                        dispatchVideoStatusToXML(videoData.endEvent);
                        notifyStatus(7);
                    }
                    break;
            }
        }
    };

    private void reportProgressEvent(String title) {
        // Progress is a percentage: position 15000 of duration 60000 gives 25. It stays -1 when
        // the duration is unknown, and the completion title sets it to 1 whatever the position.
        float progress = -1;
        if (player != null) {
            float duration = player.getDuration();
            float position = player.getCurrentPosition();
            if (duration > 0) {
                progress = position / duration * 100;
            }
        }
        if (TextUtils.equals(title, "MTFVideoEndCompleted")) {
            progress = 1;
        }
        tracer.reportMetric("MTFlexboxVideoPlayProgress", progress, title, "videoUrl = " + (videoData != null ? videoData.videoUrl : ""));
    }


    private void dispatchVideoStatusToXML(String type) {
        // An empty type means the bean configured no event for this moment. The payload carries
        // the player's currentTime and duration, and the MODULE-scoped event is dropped if the
        // controller is gone.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        try {
            Event event = new Event(type, EventScope.MODULE, context);
            JSONObject params = new JSONObject();
            params.put("currentTime", player != null ? player.getCurrentPosition() : 0);
            params.put("duration", player != null ? player.getDuration() : 0);
            event.setData(params);
            DynamicController layoutController = layoutControllerRef.get();
            if (layoutController != null)
                layoutController.sendEvent(event);
        } catch (JSONException e) {
            if (DebugConfig.isDebug()) {
                DynamicLog.error(logTag, e, "failed to dispatchVideoStatusToXML");
            }
        }
    }

    private void showCoverView() {
        if (DebugConfig.isDebug()) {
            DynamicLog.debug(logTag, "showCoverView");
        }
        // Does nothing while coverAllowed is false. A running hide animation is cancelled before
        // the cover is made visible, so the hide sequence does not override the show.
        if (coverView != null && coverAllowed) {
            if (coverHideAnimation != null) {
                coverHideAnimation.cancel();
            }
            coverView.setVisibility(VISIBLE);
            if (coverShowAnimation != null) {
                coverShowAnimation.reset();
                coverView.startAnimation(coverShowAnimation);
            }
        }
    }

    private void hideCoverView() {
        if (coverShowAnimation != null) {
            coverShowAnimation.cancel();
        }
        // Skips a cover that is already GONE so the hide animation is not replayed. With no hide
        // animation the cover goes at once; otherwise the listener decides at the end.
        if (coverView != null && coverView.getVisibility() != GONE) {
            if (coverHideAnimation != null) {
                coverHideAnimation.reset();
                coverView.startAnimation(coverHideAnimation);
            } else {
                coverView.setVisibility(GONE);
            }
        }
    }

    private void setupCoverAnimation() {
        if (videoData == null) {
            return;
        }
        if (videoData.coverAnimationEnabled) {//需要动画
            // Animations from VideoConfig take precedence; the factory fallback builds a hide
            // animation only when the config supplies neither.
            if (videoConfig != null) {
                coverShowAnimation = videoConfig.getInAnimation();
                coverHideAnimation = videoConfig.getOutAnimation();
            }
            if (coverHideAnimation == null && coverShowAnimation == null) {
                coverHideAnimation = AnimationFactory.createAnimation(videoData.coverAnimationType);
            }
            if (coverHideAnimation != null) { // 注册动画回调
                coverHideAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (DebugConfig.isDebug()) {
                            DynamicLog.debug(logTag, "coverView 隐藏动画开始， url = %s", videoData != null ? videoData.videoUrl : "");
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (coverView == null) {
                            return;
                        }
                        // After a stop or release request the cover stays up once the fade ends;
                        // for any other state it is hidden.
                        if (operateState == VideoOperateState.STOP || operateState == VideoOperateState.RELEASE) {
                            if (DebugConfig.isDebug()) {
                                DynamicLog.debug(logTag, "coverView 隐藏动画结束,继续展示封面,operate = %s, url = %s", operateState, videoData != null ? videoData.videoUrl : "");
                            }
                            coverView.setVisibility(VISIBLE);
                        } else {
                            if (DebugConfig.isDebug()) {
                                DynamicLog.debug(logTag, "coverView 隐藏动画结束,隐藏封面,operate = %s, url = %s", operateState, videoData != null ? videoData.videoUrl : "");
                            }
                            coverView.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    private void reportFailure(String stage, PlayerError error) {
        // logId and bid stay empty when the controller is gone; the same description goes to both
        // the fail metric and the error report.
        String logId = "";
        String bid = "";
        if (layoutControllerRef != null) {
            DynamicController controller = layoutControllerRef.get();
            if (controller != null) {
                logId = controller.getLogId();
                bid = controller.getBid();
            }
        }
        String desc = "videoUrl = " + (videoData != null ? videoData.videoUrl : "") + "code = " + (error != null ? String.valueOf(error.code) : "") + "message = " + (error != null ? String.valueOf(error.message) : "");
        tracer.reportFailMetric("MTFVideoPlayFail", 0, logId, desc);
        tracer.reportError(logId, bid, stage, desc);
    }

    /**
     * Reports the failure and an error progress metric, removes the loading layer and notifies
     * status -1.
     */
    private void onError(PlayerError error) {
        if (DebugConfig.isDebug()) {
            DynamicLog.debug(logTag, "当前状态-> error, url = %s", videoData != null ? videoData.videoUrl : "");
        }
        reportFailure("video_error", error);
        reportProgressEvent("MTFVideoEndError");
        setLoadingVisibility(false);
        notifyStatus(-1);
    }

    private void scheduleProgress() {
        // Remove any pending run first. A new post is made only when the interval is positive;
        // cancelProgress() and stopPlayback() clear the flag.
        handler.removeCallbacks(progressRunnable);
        if (videoData != null && videoData.progressInterval > 0) {
            handler.postDelayed(progressRunnable, videoData.progressInterval);
            progressScheduled = true;
        }
    }

    private void cancelProgress() {
        handler.removeCallbacks(progressRunnable);
        progressScheduled = false;
    }

    private void onPlaying() {
        if (DebugConfig.isDebug()) {
            String url = "";
            if (videoData != null) {
                url = videoData.videoUrl;
            }
            DynamicLog.debug(logTag, "当前状态-> playing, url = %s", url);
        }

        // The play span end and status 2000 fire once per start cycle; stopPlayback re-arms
        // firstPlay. The success metric is sent on every playing state.
        if (firstPlay) {
            firstPlay = false;//只触发1次
            tracer.playSpan.end = SystemClock.uptimeMillis();
            tracer.setExtra("videoUrl = " + (videoData != null ? videoData.videoUrl : ""));
            notifyStatus(2000);
        }
        tracer.reportMetric("MTFVideoPlaySuccess", 1, "MTFVideoPlaySuccess", "videoUrl = " + (videoData != null ? videoData.videoUrl : ""));
        //手动关闭Loading动画
        setLoadingVisibility(false);
        hideCoverView();
        if (videoData != null) {
            dispatchVideoStatusToXML(videoData.playEvent);
        }
        notifyStatus(3);
    }

    private void pausePlayback() {
        if (DebugConfig.isDebug()) {
            DynamicLog.debug(logTag, "当前操作-> 调用暂停 url = %s", videoData != null ? videoData.videoUrl : "");
        }
        // Records PAUSE and stops the progress loop even when the player is not playing at the
        // moment.
        operateState = VideoOperateState.PAUSE;
        cancelProgress();
        if (isPlayable() && player.isPlaying()) {
            player.pause();
        }
    }

    private void startPlay() {
        if (DebugConfig.isDebug()) {
            DynamicLog.debug(logTag, "当前操作-> 调用播放 url = %s", videoData != null ? videoData.videoUrl : "");
        }
        // Records START even when no bean is bound, which affects how the hide animation finishes.
        // playDelay is in milliseconds.
        operateState = VideoOperateState.START;
        if (videoData == null) {
            return;
        }
        if (videoData.playDelay > 0) {
            postDelayed(delayedStart, videoData.playDelay);
        } else {
            doStartPlayer();
        }
    }

    private void doStartPlayer() {
        if (videoData == null) {
            return;
        }
        // With showLoading the cover is hidden and the spinner shown while buffering; otherwise
        // the cover stays up until onPlaying hides it.
        if (isPlayable() && !player.isPlaying()) {//避免重复播放
            if (videoData.showLoading) {
                hideCoverView();
                setLoadingVisibility(true);
            } else {
                showCoverView();
                setLoadingVisibility(false);
            }
            player.setPlaySpeed(videoData.playSpeed);
            if (DebugConfig.isDebug()) {
                DynamicLog.debug(logTag, "开始开启视频播放 url = %s", videoData != null ? videoData.videoUrl : "");
            }
            // 播放逻辑
            player.start();
            // Both spans start right after start(); the playing state and state 2 close them
            // later.
            tracer.playSpan.start = SystemClock.uptimeMillis();
            tracer.loadingSpan.start = SystemClock.uptimeMillis();
            scheduleProgress();
        }
    }

    private void stopPlayback() {
        // Forces coverAllowed back on so the cover reappears even after a pause had suppressed it,
        // and re-arms firstPlay for the next start.
        coverAllowed = true;
        showCoverView();
        if (player != null) {
            player.stop();
        }
        cancelProgress();
        firstPlay = true;
        progressScheduled = false;
    }

    private boolean isPlayable() {
        return player != null && videoData != null && !TextUtils.isEmpty(videoData.videoUrl);
    }

    private void setLoadingVisibility(boolean show) {
        if (loadingView == null) {
            return;
        }
        // The loading layer shows only while coverAllowed is true; hiding hides the whole layer
        // and leaves the stub inflated.
        if (show && coverAllowed) {
            if (loadingStub != null) {
                loadingStub.setVisibility(VISIBLE);
            }
            loadingView.setVisibility(VISIBLE);
        } else {
            loadingView.setVisibility(GONE);
        }
    }


    /**
     * 暴露给外部的方法
     */

    public boolean isVideoPlaying() {
        // The public getters go through videoConfigCallback, so they share its rule of returning 0
        // or false when the view has no URL.
        return videoConfigCallback != null && videoConfigCallback.isPlaying();
    }

    public void reset() {
        // Stops while videoData is still set, then clears the bean and the flags so the next
        // setData starts clean.
        stopPlayback();
        videoData = null;
        coverLoaded = false;
        stopped = false;
    }


    // 当前播放时间
    public int getCurrentTime() {
        return videoConfigCallback != null ? videoConfigCallback.getCurrentPosition() : 0;
    }

    // 视频总时长
    public int getVideoDuration() {
        return videoConfigCallback != null ? videoConfigCallback.getDuration() : 0;
    }

    public void setLayoutController(DynamicController controller) {
        // A new weak reference replaces any earlier one; it takes effect at the next setData.
        layoutControllerRef = new WeakReference<>(controller);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        pausePlayback();
    }

    public void startPlayback() {
        startPlay();
    }

    public void setCoverVisibility(boolean coverVisibility) {
        if (videoConfigCallback != null) {
            // Passing true shows the cover and false hides it, through the same path VideoConfig
            // uses.
            videoConfigCallback.setMuted(coverVisibility);
        }
    }

    public void setVolume(float volume) {
        if (videoConfigCallback != null) {
            videoConfigCallback.setVolume(volume);
        }
    }

    public void setVideoUrl(String url) {
        if (videoConfigCallback != null) {
            videoConfigCallback.setDataSource(url);
        }
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
