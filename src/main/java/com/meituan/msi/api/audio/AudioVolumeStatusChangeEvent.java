package com.meituan.msi.api.audio;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Payload of the onAudioVolumeStatusChange event: the media volume in percent of its range.
 */
@MsiSupport
public class AudioVolumeStatusChangeEvent {
    public int currentVolume;
}
