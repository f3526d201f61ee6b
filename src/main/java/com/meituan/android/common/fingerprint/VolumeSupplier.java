/*
 * Returns the current volume of audio stream 1 as a percentage of that stream's maximum, boxed as
 * a Float.
 */
package com.meituan.android.common.fingerprint;

import android.content.Context;
import android.media.AudioManager;

import com.meituan.android.common.fingerprint.utils.ValueSupplier;

public final class VolumeSupplier implements ValueSupplier {
    public final FingerprintConfig2 host;

    public VolumeSupplier(FingerprintConfig2 host) {
        this.host = host;
    }

    @Override
    public Object get() {
        float vol = 0;
        AudioManager devAudioManager = (AudioManager) host.context.getSystemService(Context.AUDIO_SERVICE);
        int currCall = devAudioManager.getStreamVolume(1);
        int maxCall = devAudioManager.getStreamMaxVolume(1);
        // Integer division truncates before the cast, so 7 of 15 gives 700 / 15 = 46, returned as
        // 46.0.
        vol = (float)(currCall * 100 / maxCall);
        return vol;
    }
}
