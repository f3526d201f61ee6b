/*
 * Watches MediaPlayer info events for a SplashVideoPlayer and turns only the rendering-start event
 * into a first-frame callback on the player's PlaybackListener. Every other info code is ignored.
 */
package com.meituan.retail.android.splash;

import android.media.MediaPlayer;

import com.meituan.retail.common.android.utils.Logger;
import com.meituan.robust.PatchProxy;

public final class VideoInfoListener implements MediaPlayer.OnInfoListener {

    public final SplashVideoPlayer videoPlayer;

    public VideoInfoListener(SplashVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (PatchProxy.isSupport(new Object[] {mediaPlayer, Integer.valueOf(what), Integer.valueOf(extra)}, videoPlayer,
                SplashVideoPlayer.changeQuickRedirect, 9782808)) {
            return (boolean) PatchProxy.accessDispatch(new Object[] {mediaPlayer, Integer.valueOf(what), Integer.valueOf(extra)}, videoPlayer, SplashVideoPlayer.changeQuickRedirect, 9782808);
        } else {
            // Returns true only for the rendering-start event on a player that is not yet
            // released, even when no listener is set. A released player and every other code
            // return false.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) { // what == 3, 第一帧已经渲染
                if (videoPlayer.released) {
                    // 播放器已释放，忽略回调
                    return false;
                }
                Logger.logInfo(SplashVideoPlayer.TAG, "onFirstFrameRendered");
                // The listener is read once into a local, so the null check and the call see the
                // same listener.
                SplashVideoPlayer.PlaybackListener listener = videoPlayer.listener;
                if (listener != null) {
                    listener.onFirstFrameRendered();
                }
                return true;
            }
            return false;
        }
    }

}
