package com.meituan.android.paycommon.lib;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A pay module that starts with the pay SDK (ServiceLoader key: the module's name); MTPayConfig.init
 * starts each one.
 */
public interface IInitSDK {
    void init(@NonNull Context context);
}
