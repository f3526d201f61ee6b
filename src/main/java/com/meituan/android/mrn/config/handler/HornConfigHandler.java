package com.meituan.android.mrn.config.handler;

import com.meituan.android.mrn.utils.config.ConfigSlot;

/** A slot whose value comes from the Horn remote config. */
public interface HornConfigHandler<T> extends ConfigSlot<T> {
}
