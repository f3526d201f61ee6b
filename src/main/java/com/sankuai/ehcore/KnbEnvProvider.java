package com.sankuai.ehcore;

import androidx.transition.h;

import com.sankuai.meituan.android.knb.KNBWebManager;

/**
 * 环境参数处理类
 */
public final class KnbEnvProvider extends h {

    /**
     * uuid
     *
     * @return uuid, or an empty string if there is no environment
     */
    @Override
    public String F() {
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
    public String I() {
        return KNBWebManager.getEnvironment() != null ?
                KNBWebManager.getEnvironment().getUserId() : "";
    }

    /**
     * cityId
     *
     * @return cityId, or "0" if there is no environment
     */
    @Override
    public String s() {
        // Unlike uuid and userId, the fallback is "0", not empty.
        return KNBWebManager.getEnvironment() != null ?
                KNBWebManager.getEnvironment().getCityId() : "0";
    }

}
