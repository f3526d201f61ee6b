/*
 * Supplies a non-null map of extra values keyed by string.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

import androidx.annotation.NonNull;

import java.util.Map;

public interface ExtraInfoProvider {

    @NonNull Map<String, Object> getExtras();
}
