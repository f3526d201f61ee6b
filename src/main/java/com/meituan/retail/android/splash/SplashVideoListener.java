package com.meituan.retail.android.splash;

import com.meituan.retail.common.android.utils.LogUtils3;

/**
 * Listens to splash video playback. Completion and first-frame events are only logged, while a
 * playback error releases the ad view's video player.
 */
public final class SplashVideoListener implements SplashVideoPlayer.PlaybackListener {
    public final StartupAdView adView;

    public SplashVideoListener(StartupAdView startupAdView) {
        this.adView = startupAdView;
    }

    @Override
    public final void onCompletion() {
        LogUtils3.logInfo("retail_splash", "onCompletion: 视频播放完成");
    }

    @Override
    public final void onFirstFrameRendered() {
        LogUtils3.logInfo("retail_splash", "onFirstFrameRendered: 视频首帧渲染完成");
    }

    @Override
    public final void onPlayError(int what, int extra) {
        LogUtils3.logError("retail_splash", "onPlayError: 视频播放失败，what=" + what + ", extra=" + extra);
        // Only the error path acts on playback: the player held by the view is released, and this
        // callback neither closes nor replaces the ad.
        this.adView.videoPlayer.release();
    }
}
