package com.meituan.elsa.bean.clipper;

import androidx.annotation.Keep;

/**
 * A track of the clip being edited, as the native clipper reads and returns it: its id and kind.
 */
@Keep
public class ElsaTrackInfo {
    public int trackId;
    public int trackType;
}
