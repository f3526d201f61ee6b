package com.meituan.android.mrn.config.handler;

import com.meituan.android.mrn.utils.config.ConfigSlot;

/** A slot whose value the host app gives. */
public interface CustomConfigHandler<T> extends ConfigSlot<T> {
}
