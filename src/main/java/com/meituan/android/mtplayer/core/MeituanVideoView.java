package com.meituan.android.mtplayer.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.mtplayer.utils.PlayerLogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 基于SurfaceView的视频播放视图，通过ControllerCallback回调播放状态
 */

public class MeituanVideoView extends BasePlayerView {

    /**
     * Static hook that every PatchProxy.isSupport check in the outer class reads; each nested
     * class declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Log tag shared by every PlayerLogger call here, including those made from the inner
     * callbacks and threads.
     */
    private static final String TAG = MeituanVideoView.class.getSimpleName();

    //播放视图
    private SurfaceView surfaceView = null;

    //播放视图的SurfaceHolder
    private SurfaceHolder surfaceHolder = null;

    //播放数据源
    private DataSource dataSource = null;

    //音量
    private Pair<Float, Float> volume = null;

    //UI交互接口
    private List<ControllerCallback> callbacks = null;

    //播放器
    private VideoPlayer player = null;

    //播放器回调
    private PlayerCallback fsPlayerCallback;

    //消息分发，多线程切换
    private PlayerMessageHandler handler = null;

    //Timer
    private Timer timer = null;

    //ProgressTask
    private TimerTask progressTask = null;

    //播放进度
    private int seekPosition = 0;

    //视频时长
    private int duration = 0;

    //暂停的时候停在哪里
    private int pausePosition = 0;

    //开始播放的位置
    private int startPosition = 0;

    //是否播放中被打断
    private boolean wasPlaying = false;

    //是否用户设置暂停
    private boolean paused = false;

    //是否准备完成
    private boolean prepared = false;

    //正在播放
    private boolean videoOnPlay = false;

    //Surface生命周期回调
    private SurfaceHolder.Callback surfaceCallback;

    /**
     * Builds the player event bridge and the surface callback, then adds a hidden SurfaceView; no
     * player exists until start() shows the view and its surface is created.
     */
    public MeituanVideoView(Context context) {
        super(context);
        // When PatchProxy claims the call, accessDispatch runs instead and fsPlayerCallback,
        // surfaceCallback and the surface view are all left unset.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "eda99c3034a9ec75ca60ad3892f95927", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "eda99c3034a9ec75ca60ad3892f95927", new Class[]{Context.class}, Void.TYPE);
        } else {
            // Turns events from the VideoPlayer into handler messages, so controller callbacks run
            // on the main looper rather than on the thread that reports the event.
            this.fsPlayerCallback = new PlayerCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                // Marks the view prepared, announces MSG_PREPARED, reapplies any cached volume,
                // then decides whether to start. Only a looping source that has not been paused is
                // played at once through play(); otherwise playback waits for a later play() call,
                // and a position saved by surfaceDestroyed is restored first.
                @Override
                public void onPrepared() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0fea7d0defc1a8ffc5a23e5469cbf3bc", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0fea7d0defc1a8ffc5a23e5469cbf3bc", new Class[0], Void.TYPE);
                        return;
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onPrepared");
                    // Set before anything else so that play(), reached below or from a controller
                    // reacting to MSG_PREPARED, is no longer ignored.
                    MeituanVideoView.this.prepared = true;
                    MeituanVideoView.this.postEmptyMessage(MeituanVideoView.this.handler, 2);
                    // The volume cached by setVolume outlives each player, so a newly prepared
                    // player gets the last requested levels.
                    if(MeituanVideoView.this.volume != null) {
                        MeituanVideoView.this.player.setVolume(MeituanVideoView.this.volume.first.floatValue(), MeituanVideoView.this.volume.second.floatValue());
                    }

                    // Example: a looping source with paused false takes the else branch and plays;
                    // a non-looping source with startPosition 4000 starts, seeks to 4000 and
                    // pauses again; with startPosition 0 nothing happens here.
                    if(!MeituanVideoView.this.dataSource.isLooping() || MeituanVideoView.this.paused) {
                        if(MeituanVideoView.this.startPosition > 0) {
                            MeituanVideoView.this.player.start();
                            // These three calls touch neither videoOnPlay nor the handler, so
                            // controllers still see only the prepared, not-playing state.
                            MeituanVideoView.this.player.seekTo(MeituanVideoView.this.startPosition);
                            MeituanVideoView.this.player.pause();
                        }

                    } else {
                        // play() sees prepared already true and picks its branch from wasPlaying
                        // and seekPosition.
                        MeituanVideoView.this.play();
                    }
                }

                // Clears videoOnPlay so a later pause() does nothing and resume() goes through
                // play() instead of restarting directly.
                @Override
                public void onCompletion() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f4502b5dee10351691280e6fa874450e", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f4502b5dee10351691280e6fa874450e", new Class[0], Void.TYPE);
                        return;
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onCompletion");
                    MeituanVideoView.this.videoOnPlay = false;
                    // postEmptyMessage drops any completion message still queued, so controllers
                    // get one notice per pending completion.
                    MeituanVideoView.this.postEmptyMessage(MeituanVideoView.this.handler, 6);
                }

                // Only logs; seek completion is not forwarded to controllers, and progress after a
                // seek comes from seekTo's own MSG_PROGRESS.
                @Override
                public void onSeekComplete() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "360f8e77cc9ea7b31c03cab7815c7570", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "360f8e77cc9ea7b31c03cab7815c7570", new Class[0], Void.TYPE);
                        return;
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onSeekComplete");
                }

                // The percent travels in arg1; postMessage drops a buffering message still queued,
                // so controllers see only the newest percent when updates outpace the main thread.
                @Override
                public void onBufferingUpdate(int percent) {
                    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(percent)}, this, changeQuickRedirect, false, "2a5e5c31665e41d3f9bae65a348b734f", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{Integer.valueOf(percent)}, this, changeQuickRedirect, false, "2a5e5c31665e41d3f9bae65a348b734f", new Class[]{Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onBufferingUpdate percent(" + percent + ")");
                    Message msg = new Message();
                    msg.what = 8;
                    msg.arg1 = percent;
                    MeituanVideoView.this.postMessage(MeituanVideoView.this.handler, msg);
                }

                // Width and height travel in arg1 and arg2 of MSG_VIDEO_SIZE; this class does not
                // resize the surface from them.
                @Override
                public void onVideoSizeChanged(int width, int height) {
                    Class[] clsArr = new Class[]{Integer.TYPE, Integer.TYPE};
                    Class[] clsArr2 = clsArr;
                    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(width), Integer.valueOf(height)}, this, changeQuickRedirect, false, "8b1946d388c7ec4e8056d9d050cdd40a", 4611686018427387904L, clsArr2, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{Integer.valueOf(width), Integer.valueOf(height)}, this, changeQuickRedirect, false, "8b1946d388c7ec4e8056d9d050cdd40a", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onVideoSizeChanged width(" + width + "),height(" + height + ")");
                    Message msg = new Message();
                    msg.what = 9;
                    msg.arg1 = width;
                    msg.arg2 = height;
                    MeituanVideoView.this.postMessage(MeituanVideoView.this.handler, msg);
                }

                // Outside the PatchProxy path this always returns true to the player, before any
                // controller has seen the error; the controllers' own onError results are not
                // passed back.
                @Override
                public boolean onError(int what, int extra) {
                    boolean handled = true;
                    Class[] clsArr = new Class[]{Integer.TYPE, Integer.TYPE};
                    Class[] clsArr2 = clsArr;
                    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(what), Integer.valueOf(extra)}, this, changeQuickRedirect, false, "3c77fd9afef9f19086cc3281f016a932", 4611686018427387904L, clsArr2, Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(what), Integer.valueOf(extra)}, this, changeQuickRedirect, false, "3c77fd9afef9f19086cc3281f016a932", new Class[]{Integer.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onError what(" + what + "),extra(" + extra + ")");
                    Message msg = new Message();
                    msg.what = 10;
                    msg.arg1 = what;
                    msg.arg2 = extra;
                    MeituanVideoView.this.postMessage(MeituanVideoView.this.handler, msg);
                    return handled;
                }

                // Info events are only logged and claimed as handled; none reach the controllers.
                @Override
                public boolean onInfo(int what, int extra) {
                    boolean handled = true;
                    Class[] clsArr = new Class[]{Integer.TYPE, Integer.TYPE};
                    Class[] clsArr2 = clsArr;
                    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(what), Integer.valueOf(extra)}, this, changeQuickRedirect, false, "bc85106c1fa8ac3699d195c8233faea9", 4611686018427387904L, clsArr2, Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(what), Integer.valueOf(extra)}, this, changeQuickRedirect, false, "bc85106c1fa8ac3699d195c8233faea9", new Class[]{Integer.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onInfo what(" + what + "),extra(" + extra + ")");
                    return handled;
                }
            };
            // The surface callback must exist before setupSurfaceView registers it on the new
            // holder.
            this.surfaceCallback = new SurfaceCallback();
            setupSurfaceView();
        }
    }

    /**
     * Ties the player's lifetime to the surface: a created surface opens the video, and a
     * destroyed one stops and drops the player after remembering where playback was.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        public static ChangeQuickRedirect changeQuickRedirect;
        private SurfaceCallback() {
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            if (PatchProxy.isSupport(new Object[]{surfaceHolder}, this, changeQuickRedirect, false, "3ff6cef2bc25c905603e53e421f6fda5", 4611686018427387904L, new Class[]{SurfaceHolder.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{surfaceHolder}, this, changeQuickRedirect, false, "3ff6cef2bc25c905603e53e421f6fda5", new Class[]{SurfaceHolder.class}, Void.TYPE);
                return;
            }
            PlayerLogger.log(MeituanVideoView.TAG, "entry surfaceCreated");
            // The holder is stored before openVideo, whose worker thread reads it under the view's
            // lock and quits if it is null.
            MeituanVideoView.this.surfaceHolder = surfaceHolder;
            MeituanVideoView.this.openVideo();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            Class[] clsArr = new Class[]{SurfaceHolder.class, Integer.TYPE, Integer.TYPE, Integer.TYPE};
            Class[] clsArr2 = clsArr;
            if (PatchProxy.isSupport(new Object[]{surfaceHolder, Integer.valueOf(format), Integer.valueOf(width), Integer.valueOf(height)}, this, changeQuickRedirect, false, "949bed825aa07fdc65707021f308d475", 4611686018427387904L, clsArr2, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{surfaceHolder, Integer.valueOf(format), Integer.valueOf(width), Integer.valueOf(height)}, this, changeQuickRedirect, false, "949bed825aa07fdc65707021f308d475", new Class[]{SurfaceHolder.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                return;
            }
            // Size or format changes are only logged; the player keeps the display it was given.
            PlayerLogger.log(MeituanVideoView.TAG, "entry surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if (PatchProxy.isSupport(new Object[]{surfaceHolder}, this, changeQuickRedirect, false, "e19f8dc43dd0ab70531fc7e86ff13cdc", 4611686018427387904L, new Class[]{SurfaceHolder.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{surfaceHolder}, this, changeQuickRedirect, false, "e19f8dc43dd0ab70531fc7e86ff13cdc", new Class[]{SurfaceHolder.class}, Void.TYPE);
                return;
            }
            PlayerLogger.log(MeituanVideoView.TAG, "entry surfaceDestroyed");
            // Read before the player is dropped, so the next onPrepared can return to this point;
            // with no player the position is 0.
            MeituanVideoView.this.startPosition = MeituanVideoView.this.getCurrentPosition();
            // Cleared first so play() ignores requests until a new player reports preparation.
            MeituanVideoView.this.prepared = false;
            // Locks the same monitor that openVideo's thread holds while it reads surfaceHolder
            // and creates the player, so the two cannot interleave on those fields.
            synchronized (MeituanVideoView.this) {
                if (MeituanVideoView.this.player != null) {
                    // A playing player is paused and videoOnPlay cleared before stop, in the same
                    // order stop() uses.
                    if (MeituanVideoView.this.videoOnPlay) {
                        MeituanVideoView.this.player.pause();
                        MeituanVideoView.this.videoOnPlay = false;
                    }
                    MeituanVideoView.this.player.stop();
                    MeituanVideoView.this.player = null;
                }
                if (MeituanVideoView.this.surfaceHolder != null) {
                    // Releasing the surface and clearing the holder makes an openVideo thread that
                    // has not yet taken the lock find no holder and return.
                    MeituanVideoView.this.surfaceHolder.getSurface().release();
                    MeituanVideoView.this.surfaceHolder = null;
                }
            }
        }
    }

    /**
     * Constructor used when inflating from layout attributes; its setup is the same as the
     * one-argument constructor, with its own copy of the player event bridge.
     */
    public MeituanVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // As in the other constructors, a PatchProxy takeover skips all of the setup below.
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "58c53f856f8167ed70f89de616c99000", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "58c53f856f8167ed70f89de616c99000", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            // Behaves like the bridge in the first constructor: events become handler messages,
            // and onPrepared either restores startPosition or auto-plays a looping source.
            this.fsPlayerCallback = new PlayerCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPrepared() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0fea7d0defc1a8ffc5a23e5469cbf3bc", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0fea7d0defc1a8ffc5a23e5469cbf3bc", new Class[0], Void.TYPE);
                        return;
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onPrepared");
                    MeituanVideoView.this.prepared = true;
                    MeituanVideoView.this.postEmptyMessage(MeituanVideoView.this.handler, 2);
                    if(MeituanVideoView.this.volume != null) {
                        MeituanVideoView.this.player.setVolume(MeituanVideoView.this.volume.first.floatValue(), MeituanVideoView.this.volume.second.floatValue());
                    }

                    // Same gate as in the first constructor: a non-looping or paused source never
                    // starts playing here.
                    if(!MeituanVideoView.this.dataSource.isLooping() || MeituanVideoView.this.paused) {
                        if(MeituanVideoView.this.startPosition > 0) {
                            MeituanVideoView.this.player.start();
                            MeituanVideoView.this.player.seekTo(MeituanVideoView.this.startPosition);
                            MeituanVideoView.this.player.pause();
                        }

                    } else {
                        MeituanVideoView.this.play();
                    }
                }

                @Override
                public void onCompletion() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f4502b5dee10351691280e6fa874450e", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f4502b5dee10351691280e6fa874450e", new Class[0], Void.TYPE);
                        return;
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onCompletion");
                    // Clearing videoOnPlay also makes pause() skip the player until play() or
                    // replay() marks it playing again.
                    MeituanVideoView.this.videoOnPlay = false;
                    MeituanVideoView.this.postEmptyMessage(MeituanVideoView.this.handler, 6);
                }

                @Override
                public void onSeekComplete() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "360f8e77cc9ea7b31c03cab7815c7570", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "360f8e77cc9ea7b31c03cab7815c7570", new Class[0], Void.TYPE);
                        return;
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onSeekComplete");
                }

                @Override
                public void onBufferingUpdate(int percent) {
                    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(percent)}, this, changeQuickRedirect, false, "2a5e5c31665e41d3f9bae65a348b734f", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{Integer.valueOf(percent)}, this, changeQuickRedirect, false, "2a5e5c31665e41d3f9bae65a348b734f", new Class[]{Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onBufferingUpdate percent(" + percent + ")");
                    // A fresh Message is built per event because postMessage hands it to the
                    // handler, which owns it until dispatch.
                    Message msg = new Message();
                    msg.what = 8;
                    msg.arg1 = percent;
                    MeituanVideoView.this.postMessage(MeituanVideoView.this.handler, msg);
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {
                    Class[] clsArr = new Class[]{Integer.TYPE, Integer.TYPE};
                    Class[] clsArr2 = clsArr;
                    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(width), Integer.valueOf(height)}, this, changeQuickRedirect, false, "8b1946d388c7ec4e8056d9d050cdd40a", 4611686018427387904L, clsArr2, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{Integer.valueOf(width), Integer.valueOf(height)}, this, changeQuickRedirect, false, "8b1946d388c7ec4e8056d9d050cdd40a", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onVideoSizeChanged width(" + width + "),height(" + height + ")");
                    Message msg = new Message();
                    msg.what = 9;
                    msg.arg1 = width;
                    msg.arg2 = height;
                    MeituanVideoView.this.postMessage(MeituanVideoView.this.handler, msg);
                }

                @Override
                public boolean onError(int what, int extra) {
                    boolean handled = true;
                    Class[] clsArr = new Class[]{Integer.TYPE, Integer.TYPE};
                    Class[] clsArr2 = clsArr;
                    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(what), Integer.valueOf(extra)}, this, changeQuickRedirect, false, "3c77fd9afef9f19086cc3281f016a932", 4611686018427387904L, clsArr2, Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(what), Integer.valueOf(extra)}, this, changeQuickRedirect, false, "3c77fd9afef9f19086cc3281f016a932", new Class[]{Integer.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onError what(" + what + "),extra(" + extra + ")");
                    Message msg = new Message();
                    msg.what = 10;
                    msg.arg1 = what;
                    msg.arg2 = extra;
                    MeituanVideoView.this.postMessage(MeituanVideoView.this.handler, msg);
                    return handled;
                }

                @Override
                public boolean onInfo(int what, int extra) {
                    boolean handled = true;
                    Class[] clsArr = new Class[]{Integer.TYPE, Integer.TYPE};
                    Class[] clsArr2 = clsArr;
                    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(what), Integer.valueOf(extra)}, this, changeQuickRedirect, false, "bc85106c1fa8ac3699d195c8233faea9", 4611686018427387904L, clsArr2, Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(what), Integer.valueOf(extra)}, this, changeQuickRedirect, false, "bc85106c1fa8ac3699d195c8233faea9", new Class[]{Integer.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onInfo what(" + what + "),extra(" + extra + ")");
                    return handled;
                }
            };
            // Created before setupSurfaceView so the new holder has a callback to register.
            this.surfaceCallback = new SurfaceCallback();
            setupSurfaceView();
        }
    }

    /**
     * Constructor taking a default style; apart from passing defStyle to the base class, its setup
     * is identical to the other two.
     */
    @SuppressLint({"NewApi"})
    public MeituanVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyle)}, this, changeQuickRedirect, false, "ade611c77eab3242921f473598a35edc", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyle)}, this, changeQuickRedirect, false, "ade611c77eab3242921f473598a35edc", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            this.fsPlayerCallback = new PlayerCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPrepared() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0fea7d0defc1a8ffc5a23e5469cbf3bc", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0fea7d0defc1a8ffc5a23e5469cbf3bc", new Class[0], Void.TYPE);
                        return;
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onPrepared");
                    MeituanVideoView.this.prepared = true;
                    MeituanVideoView.this.postEmptyMessage(MeituanVideoView.this.handler, 2);
                    if(MeituanVideoView.this.volume != null) {
                        MeituanVideoView.this.player.setVolume(MeituanVideoView.this.volume.first.floatValue(), MeituanVideoView.this.volume.second.floatValue());
                    }

                    // As above, looping without a pause is the only case that plays without an
                    // outside play() call.
                    if(!MeituanVideoView.this.dataSource.isLooping() || MeituanVideoView.this.paused) {
                        if(MeituanVideoView.this.startPosition > 0) {
                            MeituanVideoView.this.player.start();
                            MeituanVideoView.this.player.seekTo(MeituanVideoView.this.startPosition);
                            MeituanVideoView.this.player.pause();
                        }

                    } else {
                        MeituanVideoView.this.play();
                    }
                }

                @Override
                public void onCompletion() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f4502b5dee10351691280e6fa874450e", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f4502b5dee10351691280e6fa874450e", new Class[0], Void.TYPE);
                        return;
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onCompletion");
                    MeituanVideoView.this.videoOnPlay = false;
                    // MSG_COMPLETION replaces any completion message still waiting in the queue.
                    MeituanVideoView.this.postEmptyMessage(MeituanVideoView.this.handler, 6);
                }

                @Override
                public void onSeekComplete() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "360f8e77cc9ea7b31c03cab7815c7570", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "360f8e77cc9ea7b31c03cab7815c7570", new Class[0], Void.TYPE);
                        return;
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onSeekComplete");
                }

                @Override
                public void onBufferingUpdate(int percent) {
                    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(percent)}, this, changeQuickRedirect, false, "2a5e5c31665e41d3f9bae65a348b734f", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{Integer.valueOf(percent)}, this, changeQuickRedirect, false, "2a5e5c31665e41d3f9bae65a348b734f", new Class[]{Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onBufferingUpdate percent(" + percent + ")");
                    Message msg = new Message();
                    msg.what = 8;
                    msg.arg1 = percent;
                    MeituanVideoView.this.postMessage(MeituanVideoView.this.handler, msg);
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {
                    Class[] clsArr = new Class[]{Integer.TYPE, Integer.TYPE};
                    Class[] clsArr2 = clsArr;
                    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(width), Integer.valueOf(height)}, this, changeQuickRedirect, false, "8b1946d388c7ec4e8056d9d050cdd40a", 4611686018427387904L, clsArr2, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{Integer.valueOf(width), Integer.valueOf(height)}, this, changeQuickRedirect, false, "8b1946d388c7ec4e8056d9d050cdd40a", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onVideoSizeChanged width(" + width + "),height(" + height + ")");
                    Message msg = new Message();
                    msg.what = 9;
                    msg.arg1 = width;
                    msg.arg2 = height;
                    MeituanVideoView.this.postMessage(MeituanVideoView.this.handler, msg);
                }

                @Override
                public boolean onError(int what, int extra) {
                    boolean handled = true;
                    Class[] clsArr = new Class[]{Integer.TYPE, Integer.TYPE};
                    Class[] clsArr2 = clsArr;
                    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(what), Integer.valueOf(extra)}, this, changeQuickRedirect, false, "3c77fd9afef9f19086cc3281f016a932", 4611686018427387904L, clsArr2, Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(what), Integer.valueOf(extra)}, this, changeQuickRedirect, false, "3c77fd9afef9f19086cc3281f016a932", new Class[]{Integer.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onError what(" + what + "),extra(" + extra + ")");
                    Message msg = new Message();
                    msg.what = 10;
                    msg.arg1 = what;
                    msg.arg2 = extra;
                    MeituanVideoView.this.postMessage(MeituanVideoView.this.handler, msg);
                    // The true returned here is the player-facing answer; the controllers' verdict
                    // is decided later on the main thread.
                    return handled;
                }

                @Override
                public boolean onInfo(int what, int extra) {
                    boolean handled = true;
                    Class[] clsArr = new Class[]{Integer.TYPE, Integer.TYPE};
                    Class[] clsArr2 = clsArr;
                    if (PatchProxy.isSupport(new Object[]{Integer.valueOf(what), Integer.valueOf(extra)}, this, changeQuickRedirect, false, "bc85106c1fa8ac3699d195c8233faea9", 4611686018427387904L, clsArr2, Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(what), Integer.valueOf(extra)}, this, changeQuickRedirect, false, "bc85106c1fa8ac3699d195c8233faea9", new Class[]{Integer.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
                    }
                    PlayerLogger.log(MeituanVideoView.TAG, "entry mFSPlayerCallback onInfo what(" + what + "),extra(" + extra + ")");
                    return handled;
                }
            };
            // Registered on the holder by setupSurfaceView, so surface creation can drive
            // openVideo.
            this.surfaceCallback = new SurfaceCallback();
            setupSurfaceView();
        }
    }

    /**
     * Replaces any existing SurfaceView with a fresh hidden one that fills this view. The old one
     * is detached, hidden and its surface released before the references are dropped, and the new
     * holder gets surfaceCallback so surface events reach openVideo and the teardown.
     */
    private void setupSurfaceView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8b6ed5c57d3c049fc993ed4c6d5a214a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8b6ed5c57d3c049fc993ed4c6d5a214a", new Class[0], Void.TYPE);
            return;
        }
        if (this.surfaceView != null) {
            removeView(this.surfaceView);
            this.surfaceView.setVisibility(View.GONE);
            this.surfaceView.getHolder().getSurface().release();
            this.surfaceView = null;
            this.surfaceHolder = null;
        }
        this.surfaceView = new SurfaceView(getContext());
        // Kept GONE here; start() shows it only after the handler and timer exist.
        this.surfaceView.setVisibility(View.GONE);
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.addCallback(this.surfaceCallback);
        // -1 for both sizes is ViewGroup.LayoutParams.MATCH_PARENT, so the surface covers the
        // whole view.
        addView(this.surfaceView, new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * Replaces the timer, its task and the message handler with fresh ones. Messages still pending
     * on the old handler are dropped, so a restart does not deliver stale events to controllers.
     */
    private void startProgressTimer() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4f3c97aac25b54f9250cd7ae1d1b9a0b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4f3c97aac25b54f9250cd7ae1d1b9a0b", new Class[0], Void.TYPE);
            return;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
        if (this.progressTask != null) {
            this.progressTask.cancel();
            this.progressTask = null;
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        // Bound to the main looper, so every controller callback runs on the UI thread whichever
        // thread posts the message.
        this.handler = new PlayerMessageHandler(Looper.getMainLooper());
        this.timer = new Timer();
        this.progressTask = new ProgressTask();
        // First tick after 500 ms, then every 1000 ms; ProgressTask counts stalls in steps of
        // 1000, matching this period.
        this.timer.schedule(this.progressTask, 500L, 1000L);
    }

    /**
     * Does nothing without a data source. Otherwise the player work runs on a new thread, so
     * setDataSource and prepareAsync do not block the calling thread.
     */
    private void openVideo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "952f8b1cc4dca246403c2c5a7cb51b8a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "952f8b1cc4dca246403c2c5a7cb51b8a", new Class[0], Void.TYPE);
        } else if (this.dataSource == null) {
            // The surface stays up; a later surfaceCreated is what calls openVideo again.
            PlayerLogger.log(TAG, "openVideo() mPlayParam is null, do nothing");
        } else {
            new Thread() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e1c44b59060bc91dec8e029157a47e0f", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e1c44b59060bc91dec8e029157a47e0f", new Class[0], Void.TYPE);
                    } else {
                        final SurfaceHolder holder;
                        VideoPlayer player;
                        // A surface destroyed before this point makes the thread return without
                        // creating a player.
                        synchronized (MeituanVideoView.this) {
                            holder = MeituanVideoView.this.surfaceHolder;
                            if (holder == null) {
                                return;
                            }
                            player = MeituanVideoView.this.player;
                            // An existing player is reused; only a null one is replaced by a new
                            // DefaultVideoPlayer wired to fsPlayerCallback.
                            if (player == null) {
                                PlayerLogger.log(MeituanVideoView.TAG, "openVideo() mPlayer is null, create mPlayer");
                                player = new DefaultVideoPlayer(MeituanVideoView.this.fsPlayerCallback);
                                MeituanVideoView.this.player = player;
                            }
                        }
                        // These calls run outside the lock on local copies, so a teardown that
                        // nulls the fields meanwhile does not turn them into null dereferences.
                        player.setDisplay(holder);
                        player.setDataSource(MeituanVideoView.this.dataSource);
                        player.prepareAsync();
                        // MSG_START follows prepareAsync, so controllers get onStart once
                        // preparation has been requested; it is dropped if the handler is null at
                        // this moment.
                        MeituanVideoView.this.postEmptyMessage(MeituanVideoView.this.handler, 1);
                    }
                }
            }.start();
            // Logged as soon as the worker thread is started, before any player call on it has
            // run.
            PlayerLogger.log(TAG, "openVideo() has invoked play method of player");
        }
    }

    /**
     * Replaces any queued message of the same kind with a new one, so repeated events collapse
     * into the latest; a null handler, as before start() or after stop(), drops the event without
     * error.
     */
    private void postEmptyMessage(Handler targetHandler, int what) {
        if (PatchProxy.isSupport(new Object[]{targetHandler, new Integer(what)}, this, changeQuickRedirect, false, "b801a310012cb1476e8ef98495707e98", 4611686018427387904L, new Class[]{Handler.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{targetHandler, new Integer(what)}, this, changeQuickRedirect, false, "b801a310012cb1476e8ef98495707e98", new Class[]{Handler.class, Integer.TYPE}, Void.TYPE);
        } else if (targetHandler != null) {
            targetHandler.removeMessages(what);
            targetHandler.sendEmptyMessage(what);
        }
    }

    /**
     * Same coalescing as postEmptyMessage but keeps the message's arguments, so a newer buffering,
     * size or error message supersedes a queued one with the same what.
     */
    private void postMessage(Handler targetHandler, Message msg) {
        if (PatchProxy.isSupport(new Object[]{targetHandler, msg}, this, changeQuickRedirect, false, "03819de15ccfd37c256f349a567e67ea", 4611686018427387904L, new Class[]{Handler.class, Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{targetHandler, msg}, this, changeQuickRedirect, false, "03819de15ccfd37c256f349a567e67ea", new Class[]{Handler.class, Message.class}, Void.TYPE);
        } else if (targetHandler != null) {
            targetHandler.removeMessages(msg.what);
            targetHandler.sendMessage(msg);
        }
    }

    /**
     * Registers a controller once; contains uses equals, so an equal callback added again is
     * ignored. PlayerMessageHandler iterates this list on the main thread, so controllers must not
     * add or remove callbacks from inside a notification, where the for-each loop can throw
     * ConcurrentModificationException.
     */
    @Override
    public void addControllerCallback(ControllerCallback ctrCallback) {
        if (PatchProxy.isSupport(new Object[]{ctrCallback}, this, changeQuickRedirect, false, "752b842bb0b704982030d011a828e14e", 4611686018427387904L, new Class[]{ControllerCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ctrCallback}, this, changeQuickRedirect, false, "752b842bb0b704982030d011a828e14e", new Class[]{ControllerCallback.class}, Void.TYPE);
            return;
        }
        PlayerLogger.log(TAG, "addPlayerControllerCallback");
        if (this.callbacks == null) {
            this.callbacks = new ArrayList<>();
        }
        if (!this.callbacks.contains(ctrCallback)) {
            this.callbacks.add(ctrCallback);
        }
    }

    /**
     * Removing an unregistered callback, or any callback before the first add, has no effect.
     */
    @Override
    public void removeControllerCallback(ControllerCallback ctrCallback) {
        if (PatchProxy.isSupport(new Object[]{ctrCallback}, this, changeQuickRedirect, false, "31d0f036afc0b983bb4ba94727170a97", 4611686018427387904L, new Class[]{ControllerCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ctrCallback}, this, changeQuickRedirect, false, "31d0f036afc0b983bb4ba94727170a97", new Class[]{ControllerCallback.class}, Void.TYPE);
            return;
        }
        PlayerLogger.log(TAG, "removePlayerControllerCallback");
        if (this.callbacks != null) {
            this.callbacks.remove(ctrCallback);
        }
    }

    /**
     * Only stores the source; it is used at the next openVideo, run when a surface is created, and
     * onPrepared reads its looping flag. stop() leaves it in place.
     */
    @Override
    public void setDataSource(DataSource params) {
        this.dataSource = params;
    }

    /**
     * Cached as a pair so onPrepared can reapply it to a later player, and applied at once when a
     * player exists.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (PatchProxy.isSupport(new Object[]{new Float(leftVolume), new Float(rightVolume)}, this, changeQuickRedirect, false, "ad585beef31ed9a2af7748f5d40372fe", 4611686018427387904L, new Class[]{Float.TYPE, Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Float(leftVolume), new Float(rightVolume)}, this, changeQuickRedirect, false, "ad585beef31ed9a2af7748f5d40372fe", new Class[]{Float.TYPE, Float.TYPE}, Void.TYPE);
            return;
        }
        this.volume = new Pair<>(Float.valueOf(leftVolume), Float.valueOf(rightVolume));
        if (this.player != null) {
            this.player.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Rebuilds the surface view and the timer and handler, then shows the surface; the player is
     * opened from surfaceCreated, not here. The handler is created before the surface is shown, so
     * MSG_START from openVideo has somewhere to go.
     */
    @Override
    public void start() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "bd0eeb8da8a292d14ca1460ddac24e9c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "bd0eeb8da8a292d14ca1460ddac24e9c", new Class[0], Void.TYPE);
            return;
        }
        setupSurfaceView();
        startProgressTimer();
        if (this.surfaceView != null) {
            this.surfaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored until onPrepared has set prepared. Picks one of three paths from the state: restore
     * a pause made by togglePlayPause, continue from a remembered seek position, or start fresh
     * with MSG_PLAY.
     */
    @Override
    public void play() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4e94152f6b917687f78d3e20887443d6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4e94152f6b917687f78d3e20887443d6", new Class[0], Void.TYPE);
        } else if (this.prepared) {
            this.videoOnPlay = true;
            // wasPlaying is left true by togglePlayPause after it paused; the player is started,
            // moved to pausePosition and paused again through pause(), so it stays paused and
            // controllers get MSG_PAUSE.
            if (wasPlaying) {
                this.player.start();
                this.player.seekTo(pausePosition);
                pause();
            } else if (seekPosition > 0) {
                this.player.seekTo(seekPosition);
                resume();
            } else {
                // Only this first-time path posts MSG_PLAY.
                this.player.start();
                postEmptyMessage(this.handler, 3);
            }
        }
    }

    /**
     * Without a prepared player the whole start() sequence runs again. Otherwise seekTo(0) moves
     * to the beginning and posts progress 0, and the player restarts without MSG_PLAY or
     * MSG_RESUME.
     */
    @Override
    public void replay() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "469d0f3d3fa6109514070b662ba376b9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "469d0f3d3fa6109514070b662ba376b9", new Class[0], Void.TYPE);
        } else if (this.player == null || !this.prepared) {
            start();
        } else {
            seekTo(0);
            this.player.start();
            this.videoOnPlay = true;
        }
    }

    /**
     * Clears paused, then either restarts a player that play() has already marked playing, posting
     * MSG_RESUME, or hands over to play() when the player is prepared but not marked. Since only
     * togglePlayPause writes wasPlaying, a direct resume() after a toggled pause goes to play(),
     * which pauses again at pausePosition.
     */
    @Override
    public void resume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "aa472ae0a5008cecde98259c026e6324", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "aa472ae0a5008cecde98259c026e6324", new Class[0], Void.TYPE);
            return;
        }
        PlayerLogger.log(TAG, "entry resume,isVideoOnPlay==" + this.videoOnPlay);
        this.paused = false;
        // videoOnPlay stays true across pause(), so this branch is the normal way back after an
        // ordinary pause.
        if (this.player != null && this.videoOnPlay && !wasPlaying) {
            this.player.start();
            postEmptyMessage(this.handler, 4);
        } else if (this.player != null && this.prepared) {
            play();
        }
    }

    /**
     * paused is set even when nothing is playing, which stops a later onPrepared from auto-playing
     * a looping source. The player is paused and its position saved only when play() or replay()
     * has marked it playing; videoOnPlay is left true so resume() can restart directly.
     */
    @Override
    public void pause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3ae9967a91a3e84b547c3742422e8804", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3ae9967a91a3e84b547c3742422e8804", new Class[0], Void.TYPE);
            return;
        }
        PlayerLogger.log(TAG, "entry pause,isVideoOnPlay==" + this.videoOnPlay);
        if (this.player != null && this.videoOnPlay) {
            this.player.pause();
            // Read after pausing, so it matches where the player stopped; play() seeks back here
            // on its wasPlaying path.
            this.pausePosition = getCurrentPosition();
            postEmptyMessage(this.handler, 5);
        }
        this.paused = true;
    }

    /**
     * Tears down the timer, task, handler, player and surface view in that order, then clears
     * prepared. An exception from any step is caught and ignored, leaving the later steps undone.
     * dataSource, volume, callbacks, wasPlaying and the saved positions are kept, so start() can
     * play the same source again.
     */
    @Override
    public void stop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "080754b7c53dc016227a7b20c1024dca", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "080754b7c53dc016227a7b20c1024dca", new Class[0], Void.TYPE);
            return;
        }
        // The timer is cancelled first so ProgressTask cannot sample or restart the player during
        // the teardown below.
        try {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer.purge();
                this.timer = null;
            }
            if (this.progressTask != null) {
                this.progressTask.cancel();
                this.progressTask = null;
            }
            // Reset before the final MSG_PROGRESS so controllers receive position 0.
            this.seekPosition = 0;
            // Pending controller messages are discarded apart from the progress reset, and nothing
            // more is sent until start() makes a new handler.
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
                postEmptyMessage(this.handler, 7);
                this.handler = null;
            }
            // Same lock as surfaceDestroyed and openVideo's thread, so the player and surface are
            // not torn down while the worker is reading or creating them.
            synchronized (this) {
                if (this.player != null) {
                    if (this.videoOnPlay) {
                        this.player.pause();
                        this.videoOnPlay = false;
                    }
                    this.player.stop();
                    this.player = null;
                }
                // Removed and released as in setupSurfaceView, so the next start() builds a new
                // surface view.
                if (this.surfaceView != null) {
                    removeView(this.surfaceView);
                    this.surfaceView.setVisibility(View.GONE);
                    this.surfaceView.getHolder().getSurface().release();
                    this.surfaceView = null;
                    this.surfaceHolder = null;
                }
            }
            // Cleared last, so play() is ignored until a new player reports preparation.
            this.prepared = false;
        } catch (Exception e) {
        }
    }

    /**
     * Takes a percentage of the duration, not a position, and does nothing without a player.
     * Example: duration 120000 and progress 25 give 120000 * 25 / 100 = 30000. The product is an
     * int, so it wraps once duration times progress exceeds Integer.MAX_VALUE, for instance any
     * duration above 21474836 at progress 100.
     */
    @Override
    public void seekTo(int progress) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(progress)}, this, changeQuickRedirect, false, "3b4dc8fcac5b5d8099e0ce4ce94cae15", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(progress)}, this, changeQuickRedirect, false, "3b4dc8fcac5b5d8099e0ce4ce94cae15", new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (this.player != null) {
            // Kept in seekPosition, which play() uses to continue from this point and MSG_PROGRESS
            // reports until the timer samples the real position.
            this.seekPosition = (this.player.getDuration() * progress) / 100;
            this.player.seekTo(this.seekPosition);
            // The immediate MSG_PROGRESS lets controllers show the new position before the next
            // tick; it carries the duration last sampled by ProgressTask, which is still 0 if no
            // tick has run during playback.
            postEmptyMessage(this.handler, 7);
        }
    }

    /**
     * Decides from the player's own isPlaying, not from videoOnPlay. wasPlaying is set after
     * pause() returns and cleared before resume() runs, so resume can take its direct restart
     * branch.
     */
    @Override
    public void togglePlayPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6521267a9861dd13f908c8a3aa0a15de", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6521267a9861dd13f908c8a3aa0a15de", new Class[0], Void.TYPE);
        } else if (this.player != null) {
            if (this.player.isPlaying()) {
                pause();
                this.wasPlaying = true;
                return;
            }
            this.wasPlaying = false;
            resume();
        }
    }

    /**
     * False without a player; otherwise the player's own state, which ProgressTask checks before
     * sampling.
     */
    @Override
    public boolean isPlaying() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7e59a70784fe96ee7c7fecf9dfadb8f1", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7e59a70784fe96ee7c7fecf9dfadb8f1", new Class[0], Boolean.TYPE)).booleanValue();
        }
        if (this.player == null || !this.player.isPlaying()) {
            return false;
        }
        return true;
    }

    /**
     * 0 when no player exists; ProgressTask posts no progress while the duration is not positive.
     */
    @Override
    public int getDuration() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a893bdeb0b93bd6586472a8e97d80ba3", 4611686018427387904L, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a893bdeb0b93bd6586472a8e97d80ba3", new Class[0], Integer.TYPE)).intValue();
        }
        if (this.player != null) {
            return this.player.getDuration();
        }
        return 0;
    }

    /**
     * 0 without a player, so surfaceDestroyed stores startPosition 0 when there is nothing to
     * return to.
     */
    @Override
    public int getCurrentPosition() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2b6a08bcfcfa20307bd7c3986aabd8bb", 4611686018427387904L, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2b6a08bcfcfa20307bd7c3986aabd8bb", new Class[0], Integer.TYPE)).intValue();
        }
        if (this.player != null) {
            return this.player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Taken from the player and 0 until one exists.
     */
    @Override
    public int getVideoWidth() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "db474d8ad1a1068e1ea911a219d11888", 4611686018427387904L, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "db474d8ad1a1068e1ea911a219d11888", new Class[0], Integer.TYPE)).intValue();
        }
        if (this.player != null) {
            return this.player.getVideoWidth();
        }
        return 0;
    }

    /**
     * Same as getVideoWidth, for the height.
     */
    @Override
    public int getVideoHeight() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "50ec7df3e550e2db4f426e195c78335a", 4611686018427387904L, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "50ec7df3e550e2db4f426e195c78335a", new Class[0], Integer.TYPE)).intValue();
        }
        if (this.player != null) {
            return this.player.getVideoHeight();
        }
        return 0;
    }

    /**
     * The stored source, null until setDataSource is called.
     */
    @Override
    public DataSource getDataSource() {
        return this.dataSource;
    }

    /**
     * Runs on the looper it is given, the main one in startProgressTimer, and turns each numbered
     * message into calls on every registered controller. Messages are ignored while no controller
     * has been added.
     */
    private class PlayerMessageHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The outer class posts these numbers as literals rather than through these names, so both
         * must change together.
         */
        public static final int MSG_START = 1;
        public static final int MSG_PREPARED = 2;
        public static final int MSG_PLAY = 3;
        public static final int MSG_RESUME = 4;
        public static final int MSG_PAUSE = 5;
        public static final int MSG_COMPLETION = 6;
        public static final int MSG_PROGRESS = 7;
        public static final int MSG_BUFFERING = 8;
        public static final int MSG_VIDEO_SIZE = 9;
        public static final int MSG_ERROR = 10;

        /**
         * The PatchProxy check comes after super(looper), so the handler is bound to the given
         * looper in every case.
         */
        public PlayerMessageHandler(Looper looper) {
            super(looper);
            if (PatchProxy.isSupport(new Object[]{MeituanVideoView.this, looper}, this, changeQuickRedirect, false, "50e7eb5a64426862dd93003eebc23ddf", 4611686018427387904L, new Class[]{MeituanVideoView.class, Looper.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{MeituanVideoView.this, looper}, this, changeQuickRedirect, false, "50e7eb5a64426862dd93003eebc23ddf", new Class[]{MeituanVideoView.class, Looper.class}, Void.TYPE);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, "ebde3b658267717a2f6e58bc96777e69", 4611686018427387904L, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, "ebde3b658267717a2f6e58bc96777e69", new Class[]{Message.class}, Void.TYPE);
            } else if (msg != null && MeituanVideoView.this.callbacks != null) {
                // A code outside 1 to 10 matches no case and is only passed on to
                // Handler.handleMessage.
                switch (msg.what) {
                    case 1:
                        for (ControllerCallback callback : MeituanVideoView.this.callbacks) {
                            callback.onStart();
                        }
                        break;
                    case 2:
                        for (ControllerCallback callback : MeituanVideoView.this.callbacks) {
                            callback.onPrepared();
                        }
                        break;
                    case 3:
                        for (ControllerCallback callback : MeituanVideoView.this.callbacks) {
                            callback.onPlay();
                        }
                        break;
                    case 4:
                        for (ControllerCallback callback : MeituanVideoView.this.callbacks) {
                            callback.onPlayingChanged(true);
                        }
                        break;
                    case 5:
                        for (ControllerCallback callback : MeituanVideoView.this.callbacks) {
                            callback.onPlayingChanged(false);
                        }
                        break;
                    case 6:
                        for (ControllerCallback callback : MeituanVideoView.this.callbacks) {
                            callback.onCompletion();
                        }
                        break;
                    case 7:
                        for (ControllerCallback callback : MeituanVideoView.this.callbacks) {
                            // Position and duration are read from the fields when the message is
                            // handled, not when it is posted, so a later sample or reset shows up
                            // here.
                            callback.onProgress(MeituanVideoView.this.seekPosition, MeituanVideoView.this.duration);
                        }
                        break;
                    case 8:
                        for (ControllerCallback callback : MeituanVideoView.this.callbacks) {
                            callback.onBufferingUpdate(msg.arg1);
                        }
                        break;
                    case 9:
                        for (ControllerCallback callback : MeituanVideoView.this.callbacks) {
                            callback.onVideoSizeChanged(msg.arg1, msg.arg2);
                        }
                        break;
                    // Controllers are asked in registration order until one returns true; the rest
                    // are skipped, and the result goes nowhere beyond this loop.
                    case 10:
                        boolean result = false;
                        for (ControllerCallback callback : MeituanVideoView.this.callbacks) {
                            if (!result) {
                                result = callback.onError(msg.arg1, msg.arg2);
                            }
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Runs on the Timer thread once per second. While playing it copies position and duration into
     * the shared fields, counts how long the position has stood still, nudges a stalled player
     * with pause and start, and posts progress.
     */
    private class ProgressTask extends TimerTask {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Position at the last observed change; it starts at 0, so a player stuck at 0 counts as
         * stalled from the first tick.
         */
        private int lastPosition;
        /**
         * Milliseconds the position has stayed equal, grown by the 1000 ms period on each tick.
         */
        private int stallTime;

        private ProgressTask() {
            if (PatchProxy.isSupport(new Object[]{MeituanVideoView.this}, this, changeQuickRedirect, false, "44edaa76e7289c0455f78a12fb4f7332", 4611686018427387904L, new Class[]{MeituanVideoView.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{MeituanVideoView.this}, this, changeQuickRedirect, false, "44edaa76e7289c0455f78a12fb4f7332", new Class[]{MeituanVideoView.class}, Void.TYPE);
                return;
            }
            this.lastPosition = 0;
            this.stallTime = 0;
        }

        /**
         * Does nothing while the player is not playing, so the stall count freezes during a pause
         * and carries on when playback returns.
         */
        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2f0841e732975885a3c04e00f00e71d7", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2f0841e732975885a3c04e00f00e71d7", new Class[0], Void.TYPE);
            } else if (MeituanVideoView.this.isPlaying()) {
                MeituanVideoView.this.seekPosition = MeituanVideoView.this.getCurrentPosition();
                MeituanVideoView.this.duration = MeituanVideoView.this.getDuration();
                // Example: samples 5000, 5000, 5000, 5000 after a change give stallTime 0, 1000,
                // 2000, 3000, and only the fourth exceeds 2000. The restart does not reset the
                // count, so pause and start repeat every tick until the position moves.
                if (this.lastPosition == MeituanVideoView.this.seekPosition) {
                    this.stallTime += 1000;
                } else {
                    this.stallTime = 0;
                    this.lastPosition = MeituanVideoView.this.seekPosition;
                }
                // 进度超过2秒未变化时，暂停后重新开始播放
                if (this.stallTime > 2000) {
                    // Read into a local once, so a teardown that nulls the field between the check
                    // and the calls cannot cause a null dereference.
                    VideoPlayer player = MeituanVideoView.this.player;
                    if (player != null) {
                        player.pause();
                        player.start();
                    }
                }
                // No progress is posted until the player reports a positive duration.
                if (MeituanVideoView.this.duration > 0) {
                    MeituanVideoView.this.postEmptyMessage(MeituanVideoView.this.handler, 7);
                }
            }
        }
    }

}
