/*
 * Contract for supplying a non-null map of common request parameters.
 */
package com.meituan.android.mtc.network.base.fetcher;

import androidx.annotation.NonNull;

import java.util.Map;

public interface ParamsFetcher {
    @NonNull
    Map<String, Object> fetchParams();
}
