/*
 * Keeps a deprecated provider that cannot be created from outside and whose setTrackManager call
 * does nothing.
 */
package com.meituan.android.common.locate.track;

import android.support.annotation.NonNull;

import com.meituan.android.common.locate.track.remote.TrackManager;

/**
 * 已废弃的空实现，getInstance() 始终返回null。
 */
@Deprecated
public class TrackProvider {

    private TrackProvider() {

    }


    public static TrackProvider getInstance() {
        return null;
    }


    public void setTrackManager(@NonNull TrackManager trackManager) {

    }
}
