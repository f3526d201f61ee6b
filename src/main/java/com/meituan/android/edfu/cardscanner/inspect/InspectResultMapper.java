/*
 * Contract for turning a task's raw result, which may be null, into a MultiInspectResult, given
 * the list of requested algorithms.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;

import java.util.List;

/**
 * 结果映射，将不同检测算法的结果映射到整体检测结果中
 */

public interface InspectResultMapper<T> {
    MultiInspectResult mapResult(List<LocalAlgorithm> algorithms, T t);
}
