/*
 * Lists editor track kinds, each pairing an integer type with the same number as a string id.
 * These numbers differ from ElsaClipperMediaType, where audio is 2 rather than 1.
 */
package com.meituan.elsa.enumation;

import androidx.annotation.Keep;

@Keep
public enum ElsaTrackType {
    TRACK_DEFINE(-1, "-1"),
    TRACK_VIDEO(0, "0"),
    TRACK_AUDIO(1, "1"),
    TRACK_EFFECT(2, "2"),
    TRACK_STICKER(3, "3"),
    TRACK_TEXT(4, "4");

    private final String trackId;
    private final int trackType;

    ElsaTrackType(int type, String id) {
        this.trackType = type;
        this.trackId = id;
    }

    public String getId() {
        return trackId;
    }

    public int getType() {
        return trackType;
    }
}
