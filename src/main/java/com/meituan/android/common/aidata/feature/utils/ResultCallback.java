package com.meituan.android.common.aidata.feature.utils;

/**
 * @Description 任务结果回调
 */
public interface ResultCallback<R, E extends Exception> {
}
