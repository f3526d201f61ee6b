package com.meituan.android.common.aidata.ai.mlmodel.predictor;

import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.raptoruploader.BlueException;

/** Told a prediction's outputs, or why it failed. */
public interface ResultCallback {
    void onSuccess(@Nullable Object outputs);

    void onError(@Nullable BlueException error);
}
