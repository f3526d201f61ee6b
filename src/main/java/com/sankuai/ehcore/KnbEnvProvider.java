package com.sankuai.ehcore;

import com.sankuai.eh.component.service.EHAppConfig;

import com.sankuai.meituan.android.knb.KNBWebManager;

/**
 * 环境参数处理类
 */
public final class KnbEnvProvider extends EHAppConfig {

    /**
     * uuid
     *
     * @return uuid, or an empty string if there is no environment
     */
    @Override
    public String getUuid() {
        // The non-null fallback applies only with no environment; otherwise the environment's
        // value is returned as is.
        return KNBWebManager.getEnvironment() != null ?
                KNBWebManager.getEnvironment().getUUID() : "";
    }

    /**
     * userId
     *
     * @return userId, or an empty string if there is no environment
     */
    @Override
    public String getUserId() {
        return KNBWebManager.getEnvironment() != null ?
                KNBWebManager.getEnvironment().getUserId() : "";
    }

    /**
     * cityId
     *
     * @return cityId, or "0" if there is no environment
     */
    @Override
    public String getCityId() {
        // Unlike uuid and userId, the fallback is "0", not empty.
        return KNBWebManager.getEnvironment() != null ?
                KNBWebManager.getEnvironment().getCityId() : "0";
    }

}
