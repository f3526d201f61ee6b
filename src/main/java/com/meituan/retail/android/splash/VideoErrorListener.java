/*
 * Relays MediaPlayer errors from a SplashVideoPlayer to its PlaybackListener with the player's own
 * what and extra codes, unless the player has already been released. The error is logged in every
 * case.
 */
package com.meituan.retail.android.splash;

import android.media.MediaPlayer;

import com.meituan.retail.common.android.utils.Logger;
import com.meituan.robust.PatchProxy;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    public final SplashVideoPlayer videoPlayer;

    public VideoErrorListener(SplashVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (PatchProxy.isSupport(new Object[] {mediaPlayer, Integer.valueOf(what), Integer.valueOf(extra)}, videoPlayer,
                SplashVideoPlayer.changeQuickRedirect, 1420283)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[] {mediaPlayer, Integer.valueOf(what), Integer.valueOf(extra)}, videoPlayer, SplashVideoPlayer.changeQuickRedirect, 1420283);
        } else {
            Logger.logError(SplashVideoPlayer.TAG, "onError: what=" + what + ", extra=" + extra);
            // Returning true here as well marks the error as handled, so by MediaPlayer's contract
            // the completion listener is not called afterwards.
            if (videoPlayer.released) {
                // 播放器已释放，忽略回调
                return true;
            }
            // Unlike the -1, -1 codes that SplashVideoPlayer reports on its own failures, these
            // codes come straight from MediaPlayer.
            SplashVideoPlayer.PlaybackListener listener = videoPlayer.listener;
            if (listener != null) {
                listener.onPlayError(what, extra);
            }
            // 返回true，表示错误已处理
            return true;
        }
    }

}
