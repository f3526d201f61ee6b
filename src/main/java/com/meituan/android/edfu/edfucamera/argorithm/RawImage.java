package com.meituan.android.edfu.edfucamera.argorithm;

/**
 * One camera frame as the detectors take it: the pixel bytes and how to read them.
 */
public class RawImage {
    public int m_nImgWidth;
    public int m_nImgHeight;
    /** Bytes per row of the first plane. */
    public int m_nStride;
    /** Clockwise rotation of the frame, in degrees. */
    public int m_nOrientation;
    public byte[] m_jDataObj;
    public int m_nDataYPitch;
    public int m_nDataUVPitch;
    /** 0 for RGBA, 1 for NV21 camera preview data. */
    public int m_imageFormat;
    public boolean mMirror;
    /** Whether the slot is free for the next frame; a new one is. */
    public boolean readyToUse = true;
    public long mTimeStamp;

    public int imageWidth() {
        return m_nImgWidth;
    }

    public int imageHeight() {
        return m_nImgHeight;
    }

    /** Drops the pixel bytes, so the next frame gets a buffer of its own size. */
    public void destroyData() {
        m_jDataObj = null;
    }
}
