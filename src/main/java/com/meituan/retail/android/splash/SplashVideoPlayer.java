/*
 * Plays a local video file, muted, on a TextureView. Playback starts only once two independent
 * events have both happened: the player is prepared, and a Surface is bound to the view's texture.
 * play sets up the MediaPlayer and registers four listener objects that read and write this
 * instance's public fields. The prepared callback and the surface binding each call startIfReady,
 * so whichever arrives last starts playback. release tears everything down once and sets released,
 * which turns later callbacks into no-ops, and a later play call clears the flags again.
 */
package com.meituan.retail.android.splash;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.retail.common.android.utils.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.common.utils.FileUtils;

/**
 * 用于启动屏视频播放，基于 TextureView 和 MediaPlayer 管理播放流程
 */
public final class SplashVideoPlayer {

    public static ChangeQuickRedirect changeQuickRedirect;

    static final String TAG = "retail_splash_video_player";

    // 播放回调接口
    public interface PlaybackListener {
        void onCompletion();

        void onFirstFrameRendered();

        void onPlayError(int what, int extra);
    }

    public TextureView textureView;
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public PlaybackListener listener;
    /**
     * released, prepared and started are read by the listener classes and by startIfReady.
     * released stays true after release until play clears it.
     */
    public boolean released;
    public boolean prepared;
    public boolean started;
    // TextureView 的 SurfaceTexture 回调，在构造时创建
    public TextureView.SurfaceTextureListener surfaceCallbacks;

    public SplashVideoPlayer() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 16246074)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 16246074);
            return;
        }
        surfaceCallbacks = new TextureView.SurfaceTextureListener() {
            @Override
            public final void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
                Logger.logInfo(TAG, "onSurfaceTextureAvailable");
                // Binding and then trying to start covers the case where preparation finished
                // before the texture became available.
                bindSurface(texture);
                startIfReady();
            }

            @Override
            public final boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
                Logger.logInfo(TAG, "onSurfaceTextureDestroyed");
                // Losing the texture ends playback entirely. Returning true lets the TextureView
                // free the SurfaceTexture itself, while release only frees the Surface wrapper.
                release();
                return true;
            }

            @Override
            public final void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
            }

            @Override
            public final void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
            }
        };
    }

    // SurfaceTexture 绑定逻辑
    public final void bindSurface(SurfaceTexture texture) {
        if (PatchProxy.isSupport(new Object[] {texture}, this, changeQuickRedirect, 6143086)) {
            PatchProxy.accessDispatch(new Object[] {texture}, this, changeQuickRedirect, 6143086);
        } else {
            // Returns early when there is no player, after release, or for a null texture, so a
            // late callback cannot attach to a torn-down player.
            if (mediaPlayer == null || released || texture == null) {
                return;
            }
            // The earlier Surface is released before a new one is created, so at most one Surface
            // is held at a time.
            releaseSurface();
            surface = new Surface(texture);
            mediaPlayer.setSurface(surface);
            Logger.logInfo(TAG, "bindSurface: Surface bound");
        }
    }

    public final void play(@NonNull TextureView textureView, @NonNull String videoPath, 
            @NonNull PlaybackListener listener) {
        if (PatchProxy.isSupport(new Object[] {textureView, videoPath, listener}, this, changeQuickRedirect, 906739)) {
            PatchProxy.accessDispatch(new Object[] {textureView, videoPath, listener}, this, changeQuickRedirect, 906739);
        } else {
            // A missing file is reported as error -1, -1 without creating a player, and the
            // instance's fields stay as they were.
            if (!FileUtils.fileExists(videoPath)) {
                Logger.logError(TAG, "play: video file not exists, path=" + videoPath);
                listener.onPlayError(-1, -1);
                return;
            }
            // A non-null player means an earlier playback has not been released, so this call is
            // dropped without notifying its listener.
            if (mediaPlayer != null) {
                Logger.logError(TAG, "play: called while already playing, this should not happen!");
                return;
            }
            this.textureView = textureView;
            this.listener = listener;
            // released is cleared before any callback can fire; otherwise the listener classes
            // would ignore every event of this playback.
            released = false;
            prepared = false;
            started = false;

            textureView.setVisibility(View.VISIBLE);
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.setVolume(0.0f, 0.0f);

                // 注册 SurfaceTexture 回调，以便收到 onSurfaceTextureAvailable
                textureView.setSurfaceTextureListener(surfaceCallbacks);
                // TextureView 已可用时直接同步绑定 Surface，不依赖回调
                if (textureView.isAvailable()) {
                    bindSurface(textureView.getSurfaceTexture());
                    // prepared is still false here, so this startIfReady call returns at once, and
                    // the later onPrepared callback starts playback.
                    startIfReady();
                }

                mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
                mediaPlayer.setOnInfoListener(new VideoInfoListener(this));
                mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
                mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
                // The listeners are attached before prepareAsync so that the prepared or error
                // callback cannot be missed.
                mediaPlayer.prepareAsync();
                Logger.logInfo(TAG, "play: prepareAsync started, path=" + videoPath);
            } catch (Exception e) {
                Logger.logErrorWithCause(TAG, "play: exception", e);
                // The error goes through the method's argument, which still holds the listener
                // after release clears the field.
                listener.onPlayError(-1, -1);
                release();
            }
        }
    }

    public final void release() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10359414)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10359414);
        } else {
            if (released) {
                return;
            }
            // Setting released first makes repeated or re-entrant calls return immediately.
            released = true;
            prepared = false;
            started = false;
            Logger.logInfo(TAG, "release: start");
            if (mediaPlayer != null) {
                // stop and release are wrapped separately, so a failing stop still lets the player
                // be released.
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                }
                try {
                    mediaPlayer.release();
                } catch (Exception e) {
                }
                mediaPlayer = null;
            }
            releaseSurface();
            if (textureView != null) {
                // Detaching the callbacks keeps a later texture event from reaching this instance
                // after the view is hidden.
                textureView.setSurfaceTextureListener(null);
                textureView.setVisibility(View.GONE);
                textureView = null;
            }
            listener = null;
            Logger.logInfo(TAG, "release: done");
        }
    }

    public final void releaseSurface() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10229824)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10229824);
        } else {
            if (surface != null) {
                surface.release();
                surface = null;
            }
        }
    }

    // Surface 已绑定且 prepared 两个条件都满足才 start 视频
    public final void startIfReady() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5966567)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5966567);
        } else {
            // started keeps a second trigger, such as a repeated surface callback, from calling
            // start twice, and released blocks a start after teardown.
            if (released || started || !prepared || surface == null || mediaPlayer == null) {
                return;
            }
            try {
                mediaPlayer.start();
                started = true;
                Logger.logInfo(TAG, "startIfReady: started");
            } catch (Exception e) {
                Logger.logErrorWithCause(TAG, "startIfReady: start failed", e);
                // A failed start is reported as -1, -1 but does not release the player; any
                // teardown is left to a later release call.
                if (listener != null) {
                    listener.onPlayError(-1, -1);
                }
            }
        }
    }

}
