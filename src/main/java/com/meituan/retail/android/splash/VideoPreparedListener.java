/*
 * Marks its SplashVideoPlayer as prepared when MediaPlayer finishes prepareAsync, then asks the
 * player to start; the start succeeds only if a surface is already bound.
 */
package com.meituan.retail.android.splash;

import android.media.MediaPlayer;

import com.meituan.retail.common.android.utils.Logger;
import com.meituan.robust.PatchProxy;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final SplashVideoPlayer videoPlayer;

    public VideoPreparedListener(SplashVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        if (PatchProxy.isSupport(new Object[] {mediaPlayer}, videoPlayer, SplashVideoPlayer.changeQuickRedirect, 8983618)) {
            PatchProxy.accessDispatch(new Object[] {mediaPlayer}, videoPlayer, SplashVideoPlayer.changeQuickRedirect, 8983618);
        } else {
            if (videoPlayer.released) {
                // 播放器已释放，忽略回调
                return;
            }
            Logger.logInfo(SplashVideoPlayer.TAG, "onPrepared");
            // The flag must be set before startIfReady, which returns early while prepared is
            // false. If the surface arrives later, its callback starts playback instead.
            videoPlayer.prepared = true;
            videoPlayer.startIfReady();
        }
    }

}
