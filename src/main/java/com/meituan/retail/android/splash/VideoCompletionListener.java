/*
 * Holds the SplashVideoPlayer it was created for. On completion it reads that player's released
 * flag and current listener at call time rather than capturing them, so a listener cleared by
 * release is respected.
 */
package com.meituan.retail.android.splash;

import android.media.MediaPlayer;

import com.meituan.retail.common.android.utils.Logger;
import com.meituan.robust.PatchProxy;

/**
 * Forwards playback completion to the player's listener, unless the player has been released. The
 * listener gets the completion.
 */
public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final SplashVideoPlayer videoPlayer;

    public VideoCompletionListener(SplashVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        if (PatchProxy.isSupport(new Object[] {mediaPlayer}, videoPlayer, SplashVideoPlayer.changeQuickRedirect, 5203379)) {
            PatchProxy.accessDispatch(new Object[] {mediaPlayer}, videoPlayer, SplashVideoPlayer.changeQuickRedirect, 5203379);
        } else {
            Logger.logInfo(SplashVideoPlayer.TAG, "onCompletion");
            if (videoPlayer.released) {
                // 播放器已释放，忽略回调
                return;
            }
            // The listener is read into a local once, so the null check and the call use the same
            // reference.
            SplashVideoPlayer.PlaybackListener listener = videoPlayer.listener;
            if (listener != null) {
                listener.onCompletion();
            }
        }
    }

}
