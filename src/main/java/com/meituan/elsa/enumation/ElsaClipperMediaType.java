/*
 * Maps clip media kinds to the integer codes stored with them, and turns a raw code back into its
 * constant through parse.
 */
package com.meituan.elsa.enumation;

import androidx.annotation.Keep;

@Keep
public enum ElsaClipperMediaType {
    /**
     * 未知类型
     */
    ELSA_CLIPPER_MEDIA_UNKNOWN(-1),
    /**
     * 视频类型
     */
    ELSA_CLIPPER_MEDIA_VIDEO(0),
    /**
     * 图片类型
     */
    ELSA_CLIPPER_MEDIA_IMAGE(1),
    /**
     * 音频类型
     */
    ELSA_CLIPPER_MEDIA_AUDIO(2),

    ELSA_CLIPPER_MEDIA_TEXT(3),

    ELSA_CLIPPER_MEDIA_EFFECT(5),

    ELSA_CLIPPER_MEDIA_STICKER(6);

    /**
     * The numeric code that getValue returns and parse matches against.
     */
    private int mediaTypeValue;

    ElsaClipperMediaType(int mediaTypeValue) {
        this.mediaTypeValue = mediaTypeValue;
    }

    public int getValue() {
        return this.mediaTypeValue;
    }

    /**
     * Checks the code against each known constant in turn. Anything unmatched falls through to
     * ELSA_CLIPPER_MEDIA_UNKNOWN, including -1 itself and the gap value 4, so the result is never
     * null.
     */
    public static ElsaClipperMediaType parse(int value) {
        if (value == ELSA_CLIPPER_MEDIA_VIDEO.getValue()) {
            return ELSA_CLIPPER_MEDIA_VIDEO;
        } else if (value == ELSA_CLIPPER_MEDIA_IMAGE.getValue()) {
            return ELSA_CLIPPER_MEDIA_IMAGE;
        } else if (value == ELSA_CLIPPER_MEDIA_AUDIO.getValue()) {
            return ELSA_CLIPPER_MEDIA_AUDIO;
        } else if (value == ELSA_CLIPPER_MEDIA_TEXT.getValue()) {
            return ELSA_CLIPPER_MEDIA_TEXT;
        } else if (value == ELSA_CLIPPER_MEDIA_EFFECT.getValue()) {
            return ELSA_CLIPPER_MEDIA_EFFECT;
        } else if (value == ELSA_CLIPPER_MEDIA_STICKER.getValue()) {
            return ELSA_CLIPPER_MEDIA_STICKER;
        }
        return ELSA_CLIPPER_MEDIA_UNKNOWN;
    }
}
