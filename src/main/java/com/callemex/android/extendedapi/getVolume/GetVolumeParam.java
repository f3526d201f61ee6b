package com.callemex.android.extendedapi.getVolume;

import com.meituan.msi.annotations.MsiSupport;

/**
 * getVolume's argument: the stream to read (voiceCall, system, ring, music, notification, alarm);
 * none reads the system stream.
 */
@MsiSupport
public class GetVolumeParam {
    public String type;
}
