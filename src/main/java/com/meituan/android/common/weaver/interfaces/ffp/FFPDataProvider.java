package com.meituan.android.common.weaver.interfaces.ffp;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.Map;

/**
 * 额外的指标获取
 */
public interface FFPDataProvider {
    
    /**
     * @return Map start metrics of the record.
     */
    @WorkerThread
    Map<String, Object> getStartMetrics(@NonNull final FFPPageRecord record);
    
    /**
     * @return Map end metrics of the record.
     */
    @WorkerThread
    Map<String, Object> getEndMetrics(@NonNull final FFPPageRecord record);
    
    /**
     * 全局指标
     */
    @WorkerThread
    Map getGlobalMetrics();
    
    /**
     * 公共参数
     */
    @WorkerThread
    Map getCommonParams();
}
