/*
 * Holds download retry settings as a global on/off flag plus per-business RetryRule entries.
 * getRetryConfig picks a rule by business name, and that rule reports how many retries an error
 * tag allows and whether an error code is retryable. Each lookup falls back to null, zero or false
 * when its input or map is missing or empty, so callers must handle those defaults.
 */
package com.meituan.met.mercury.load.bean;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.met.mercury.load.utils.CollectionUtils;

import java.util.List;
import java.util.Map;

@Keep
public class DownloadRetryConfig {

    /**
     * 是否开启下载重试逻辑
     */
    public boolean retryEnable;

    /**
     * 业务重试配置映射，业务名称和重试配置的映射
     */
    public Map<String, RetryRule> bizConfig;

    public static class RetryRule {

        /**
         * getRetryCount does not read this field; it only consults retryCountByError.
         */
        public int retryCount;
        /**
         * 2 根据错误分类的重试次数
         */
        public Map<String, Integer> retryCountByError;
        /**
         * 3 需要重试的错误码
         */
        public List<Integer> retryErrorCodes;

        /**
         * @return 根据重试tag获取重试次数
         */
        public int getRetryCount(String errorTag) {
            // A null or empty map, or a tag absent from it, yields 0; e.g. map {"timeout":2} with
            // tag "net" returns 0, with tag "timeout" returns 2.
            if (retryCountByError != null && !CollectionUtils.isEmpty(retryCountByError)) {
                Integer retryCount = retryCountByError.get(errorTag);
                if (retryCount != null) {
                    return retryCount.intValue();
                }
            }
            return 0;
        }

        /**
         * @return 根据错误码判断是否需要重试
         */
        public boolean shouldRetry(int errorCode) {
            if (retryErrorCodes != null && !CollectionUtils.isEmpty(retryErrorCodes)) {
                // errorCode is autoboxed for contains, so a list [404, 500] gives true for 500 and
                // false for 403.
                return retryErrorCodes.contains(errorCode);
            }
            return false;
        }
    }

    /**
     * 通过业务名称获取具体业务的下载重试配置
     *
     * @param bizName 业务名称
     * @return 业务重试配置
     */
    public @Nullable RetryRule getRetryConfig(String bizName) {
        // A null or empty name returns null without touching the map.
        if (TextUtils.isEmpty(bizName)) {
            return null;
        }
        if (bizConfig == null || CollectionUtils.isEmpty(bizConfig)) {
            return null;
        }
        return bizConfig.get(bizName);
    }
}
