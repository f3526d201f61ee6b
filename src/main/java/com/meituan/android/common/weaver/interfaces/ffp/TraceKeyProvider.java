/*
 * Supplies a non-null string key through its single getter.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

import androidx.annotation.NonNull;

public interface TraceKeyProvider {

    @NonNull String getKey();
}
