/*
 * Holds one RawImage that is reused across frames: copyFrom overwrites its fields and pixel data
 * from a source frame, and getImage returns that same instance. The class also serves as a
 * ResultUtils.Reporter that forwards errors together with its log tag.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.paybase.utils.ResultUtils;

import java.util.Arrays;

/**
 * RawImage缓存
 */
public final class RawImageCache implements ResultUtils.Reporter {
    public RawImage image;
    public String logTag;

    public RawImageCache() {
    }

    public final void copyFrom(RawImage raw) {
        if (image == null) {
            image = new RawImage();
        }
        image.m_nImgWidth = raw.m_nImgWidth;
        image.m_nImgHeight = raw.m_nImgHeight;
        image.m_nStride = raw.m_nStride;
        image.m_nOrientation = raw.m_nOrientation;
        // The pixel array is reallocated only when it is absent or has a different length;
        // otherwise the bytes are copied in place, so frames of the same size share one buffer.
        // Because getImage hands out this instance, earlier holders see the newest frame's pixels.
        if (image.m_jDataObj == null || image.m_jDataObj.length != raw.m_jDataObj.length) {
            image.m_jDataObj = Arrays.copyOf(raw.m_jDataObj, raw.m_jDataObj.length);
        } else {
            System.arraycopy(raw.m_jDataObj, 0, image.m_jDataObj, 0, raw.m_jDataObj.length);
        }
        image.m_nDataYPitch = raw.m_nDataYPitch;
        image.m_nDataUVPitch = raw.m_nDataUVPitch;
        image.m_imageFormat = raw.m_imageFormat;
        image.mMirror = raw.mMirror;
        image.readyToUse = raw.readyToUse;
        image.mTimeStamp = raw.mTimeStamp;
    }

    /**
     * Returns a cache that carries the log tag; its image stays null until copyFrom runs.
     */
    public static ResultUtils.Reporter create(String logTag) {
        return new RawImageCache(logTag);
    }

    public RawImageCache(String logTag) {
        this.logTag = logTag;
    }

    public final RawImage getImage() {
        return image;
    }

    @Override
    public final void logError(Throwable error) {
        ResultUtils.Outcome.logError(logTag, error);
    }
}
