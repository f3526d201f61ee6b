/*
 * Configuration exposing a nullable key, name and URL, plus an enabled switch.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

import androidx.annotation.Nullable;

public interface FFPConfig {

    @Nullable
    String getKey();

    @Nullable
    String getName();

    @Nullable
    String getUrl();

    boolean isEnabled();
}
