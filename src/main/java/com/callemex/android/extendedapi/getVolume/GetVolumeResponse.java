package com.callemex.android.extendedapi.getVolume;

import com.meituan.msi.annotations.MsiSupport;

/**
 * getVolume's answer: the stream's volume as a share of its maximum, one decimal.
 */
@MsiSupport
public class GetVolumeResponse {
    public double volume;
}
