/*
 * The editor player reports lifecycle events, errors, seeks and dropped frames through this
 * interface. Implementations must provide every method, since none has a default.
 */
package com.meituan.elsa.intf.clipper;

import androidx.annotation.Keep;

/**
 * 播放器回调接口
 */
@Keep
public interface IVideoEditorPlayer$IEditorPlayerCallback {
    void onPlayerError(int i);

    void onPlayerPause();

    void onPlayerFreeze();

    void onPlayerUnLocked();

    void onPlayerStart();

    void onPlayerStop();

    void onPlayerFirstFrameRender(int currentTime);

    void onPlayerPrepared();

    void onPlayerCompleted();

    void onPlayerSeekComplete(int playerSeekCompleteTimestamp);

    void onPlayerLostFrame(int playerLostFrameState, int playerLostFrameProgress);
}
