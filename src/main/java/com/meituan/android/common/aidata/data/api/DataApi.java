package com.meituan.android.common.aidata.data.api;

/** The source that a named data holder serves its events from. */
public interface DataApi {
}
