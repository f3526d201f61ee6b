package com.meituan.android.privacy.proxy;

import android.media.AudioRecord;

/** The recorder that the guarded read tasks read from. */
public final class ReadSource {
    public final AudioRecord stream;

    public ReadSource(AudioRecord stream) {
        this.stream = stream;
    }
}
