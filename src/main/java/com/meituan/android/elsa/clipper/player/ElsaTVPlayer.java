/*
 * Wraps a native video player held as a long handle, forwarding window lifecycle, playback control
 * and settings to native methods. The static sLoadSo flag gates every native call. While it is
 * false, creation does nothing and each int-returning method gives -1. The constructor creates the
 * handle immediately. release zeroes it, and after that every forwarding method does nothing until
 * createTVPlayer runs again. Native failures are caught as Throwable and logged rather than
 * rethrown.
 */
package com.meituan.android.elsa.clipper.player;

import android.view.Surface;

import androidx.annotation.Keep;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.intf.clipper.ElsaTVPlayerListener;
import com.meituan.elsa.intf.clipper.IVideoEditorPlayer$PlayerScaleType;

@Keep
public class ElsaTVPlayer {
    private static final String TAG = "ElsaTVPlayer";

    /**
     * Shared by all instances. It is volatile so that a value set by setLoadSo on one thread is
     * seen by players checking it on another.
     */
    private static volatile boolean sLoadSo;

    /**
     * native播放器句柄，为0表示未创建或已释放
     */
    private long mNativeMediaPlayer;

    private ElsaTVPlayerListener mListener;

    public ElsaTVPlayer() {
        createTVPlayer();
    }

    /**
     * Any existing handle is released first, so a repeated call drops the old player. If the
     * handle is still zero after the attempt, the listener gets onError(false, -11002). That does
     * not happen when the flag is false, nor from the constructor, where mListener is still null.
     */
    public void createTVPlayer() {
        if (!sLoadSo) {
            return;
        }
        // 重复创建但未销毁时，容错处理
        if (mNativeMediaPlayer != 0) {
            // release() sets the handle to 0, so if nCreatePlayer throws below, the field stays 0
            // instead of holding the released handle.
            release();
        }
        try {
            mNativeMediaPlayer = nCreatePlayer();
        } catch (Throwable e) {
            DebugLogger2.logWithFlag("ElsaLog_", TAG, "create tvplayer fail:" + e.getMessage(),
                    true);
        }
        if (mNativeMediaPlayer == 0 && mListener != null) {
            mListener.onError(false, -11002);
        }
    }

    /**
     * Window calls pass straight through. With no handle or with the flag off, size and surface
     * changes are dropped, not queued.
     */
    public void onWindowChanged(int width, int height) {
        if (mNativeMediaPlayer != 0 && sLoadSo) {
            try {
                nOnWindowChange(mNativeMediaPlayer, width, height);
            } catch (Throwable e) {
                DebugLogger2.logWithFlag("ElsaLog_", TAG,
                        "window change failed" + e.getMessage(), true);
            }
        }
    }

    public void onWindowCreate(Surface surface) {
        if (mNativeMediaPlayer != 0 && sLoadSo) {
            try {
                nOnWindowCreate(mNativeMediaPlayer, surface);
            } catch (Throwable e) {
                DebugLogger2.logWithFlag("ElsaLog_", TAG,
                        "window create failed" + e.getMessage(), true);
            }
        }
    }

    public void onWindowDestroyed() {
        if (mNativeMediaPlayer != 0 && sLoadSo) {
            try {
                nOnWindowDestroy(mNativeMediaPlayer);
            } catch (Throwable e) {
                DebugLogger2.logWithFlag("ElsaLog_", TAG,
                        "window destroy failed" + e.getMessage(), true);
            }
        }
    }

    /**
     * Returns the native result, or -1 when there is no handle, the flag is false or the native
     * call throws. The caller cannot tell these cases apart.
     */
    public int pausePreview() {
        if (mNativeMediaPlayer != 0 && sLoadSo) {
            try {
                return nPausePreview(mNativeMediaPlayer);
            } catch (Throwable e) {
                DebugLogger2.logWithFlag("ElsaLog_", TAG,
                        "pausePreview failed" + e.getMessage(), true);
            }
        }
        return -1;
    }

    /**
     * The handle is zeroed even if nRelease throws, so isRelease turns true. With the flag false
     * nothing happens and the handle is kept.
     */
    public void release() {
        if (mNativeMediaPlayer != 0 && sLoadSo) {
            try {
                nRelease(mNativeMediaPlayer);
            } catch (Throwable e) {
                DebugLogger2.logWithFlag("ElsaLog_", TAG, "release failed" + e.getMessage(),
                        true);
            }
            mNativeMediaPlayer = 0;
        }
    }

    /**
     * Same -1 convention as pausePreview.
     */
    public int resumePreview() {
        if (mNativeMediaPlayer != 0 && sLoadSo) {
            try {
                return nResumePreview(mNativeMediaPlayer);
            } catch (Throwable e) {
                DebugLogger2.logWithFlag("ElsaLog_", TAG,
                        "resumePreview failed" + e.getMessage(), true);
            }
        }
        return -1;
    }

    /**
     * msec goes to native unchanged as the seek position. Same -1 convention as pausePreview.
     */
    public int seekTo(int msec) {
        if (mNativeMediaPlayer != 0 && sLoadSo) {
            try {
                return nSeekTo(mNativeMediaPlayer, msec);
            } catch (Throwable e) {
                DebugLogger2.logWithFlag("ElsaLog_", TAG, "seekTo failed" + e.getMessage(),
                        true);
            }
        }
        return -1;
    }

    /**
     * Applies to every instance. A player constructed while this is false keeps a zero handle
     * until createTVPlayer is called after the flag becomes true.
     */
    public static void setLoadSo(boolean loadSo) {
        sLoadSo = loadSo;
    }

    /**
     * The listener is stored even without a handle, so createTVPlayer can report a failure.
     * createTVPlayer does not forward it to native, so a handle made later gets it only through
     * another setListener call.
     */
    public void setListener(ElsaTVPlayerListener listener) {
        mListener = listener;
        if (mNativeMediaPlayer != 0 && sLoadSo) {
            try {
                nSetListener(mNativeMediaPlayer, listener);
            } catch (Throwable e) {
                DebugLogger2.logWithFlag("ElsaLog_", TAG,
                        "set listener fail:" + e.getMessage(), true);
            }
        }
    }

    public void setLoopCount(int loopCount) {
        if (mNativeMediaPlayer != 0 && sLoadSo) {
            try {
                nSetLoopCount(mNativeMediaPlayer, loopCount);
            } catch (Throwable e) {
                DebugLogger2.logWithFlag("ElsaLog_", TAG,
                        "setLoopCount failed" + e.getMessage(), true);
            }
        }
    }

    /**
     * Native receives the enum's ordinal, so reordering the PlayerScaleType constants changes the
     * mode applied. A null scaleType throws inside the try and is only logged.
     */
    public void setScaleType(IVideoEditorPlayer$PlayerScaleType scaleType) {
        if (mNativeMediaPlayer != 0 && sLoadSo) {
            try {
                nSetScaleType(mNativeMediaPlayer, scaleType.ordinal());
            } catch (Throwable e) {
                DebugLogger2.logWithFlag("ElsaLog_", TAG,
                        "setScaleType failed" + e.getMessage(), true);
            }
        }
    }

    public void setShowLastFrame(boolean isShowLastFrame) {
        if (mNativeMediaPlayer != 0 && sLoadSo) {
            try {
                nSetShowLastFrame(mNativeMediaPlayer, isShowLastFrame);
            } catch (Throwable e) {
                DebugLogger2.logWithFlag("ElsaLog_", TAG,
                        "setShowLastFrame failed" + e.getMessage(), true);
            }
        }
    }

    /**
     * Same -1 convention as pausePreview.
     */
    public int setSource(String source) {
        if (mNativeMediaPlayer != 0 && sLoadSo) {
            try {
                return nSetSource(mNativeMediaPlayer, source);
            } catch (Throwable e) {
                DebugLogger2.logWithFlag("ElsaLog_", TAG, "setSource failed" + e.getMessage(),
                        true);
            }
        }
        return -1;
    }

    public void setVolume(float volume) {
        if (mNativeMediaPlayer != 0 && sLoadSo) {
            try {
                nSetVolume(mNativeMediaPlayer, volume);
            } catch (Throwable e) {
                DebugLogger2.logWithFlag("ElsaLog_", TAG, "setVolume failed" + e.getMessage(),
                        true);
            }
        }
    }

    /**
     * Same -1 convention as pausePreview; stopPreview follows it too.
     */
    public int startPreview() {
        if (mNativeMediaPlayer != 0 && sLoadSo) {
            try {
                return nStartPreview(mNativeMediaPlayer);
            } catch (Throwable e) {
                DebugLogger2.logWithFlag("ElsaLog_", TAG,
                        "startPreview failed" + e.getMessage(), true);
            }
        }
        return -1;
    }

    public int stopPreview() {
        if (mNativeMediaPlayer != 0 && sLoadSo) {
            try {
                return nStopPreview(mNativeMediaPlayer);
            } catch (Throwable e) {
                DebugLogger2.logWithFlag("ElsaLog_", TAG,
                        "nStopPreview failed" + e.getMessage(), true);
            }
        }
        return -1;
    }

    /**
     * True after release, and also when creation never produced a handle.
     */
    public boolean isRelease() {
        return mNativeMediaPlayer == 0;
    }

    /**
     * Each native method except nCreatePlayer takes the handle returned by nCreatePlayer as its
     * first argument.
     */
    private native long nCreatePlayer();

    private native void nOnWindowCreate(long player, Surface surface);

    private native void nOnWindowChange(long player, int width, int height);

    private native void nOnWindowDestroy(long player);

    private native int nPausePreview(long player);

    private native int nResumePreview(long player);

    private native void nRelease(long player);

    private native int nSeekTo(long player, int seekPos);

    private native int nSetLoopCount(long player, int loopCount);

    private native int nSetScaleType(long player, int screenScaleType);

    private native void nSetShowLastFrame(long player, boolean isShowLastFrame);

    private native int nSetSource(long player, String sourcePath);

    private native void nSetVolume(long player, float volume);

    private native void nSetListener(long player, ElsaTVPlayerListener elsaTVPlayerListener);

    private native int nStartPreview(long player);

    private native int nStopPreview(long player);

}
