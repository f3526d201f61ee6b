package com.meituan.met.mercury.load.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.met.mercury.load.utils.BundleLoadUtils;

import java.util.List;

/**
 * FileName: DDDRollbackRateConfig
 * Description: 回退相关策略配置
 */
@Keep
public class DDDRollbackRateConfig {

    /**
     * 回退包所属业务
     */
    public final static String ROLLBACK_BUNDLE_BUSINESS = "dddbundle";

    /**
     * 回退包名称
     */
    public final static String ROLLBACK_BUNDLE_NAME = "dddbundle_rollbackrate";

    /**
     * 轮询间隔，单位秒
     */
    @SerializedName("polling_interval_seconds")
    public int pollingIntervalSeconds;

    /**
     * 延迟上报时长，单位秒
     */
    @SerializedName("delay_to_report_seconds")
    public int delayToReportSeconds;

    /**
     * 是否启用回退
     */
    @SerializedName("is_enabled")
    public boolean isEnabled;

    /**
     * 是否启用使用白名单，如果启用了则白名单表生效，否则所有的模块都生效
     */
    @SerializedName("use_white_list")
    public boolean useWhiteList;

    /**
     * 白名单列表
     */
    @SerializedName("white_list")
    public List<String> whiteList;

    /**
     * 是否校验 bundle 获取
     */
    @SerializedName("verify_bundle_get_enable")
    public boolean verifyBundleGetEnable;

    /**
     * An empty or null name never hits. With the white list on, only listed names hit, and a null
     * or empty list matches nothing. With it off, every non-empty name hits.
     */
    public boolean rollbackRateBWHit(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return false;
        }

        if (useWhiteList) {
            if (BundleLoadUtils.isListEmpty(whiteList)) {
                return false;
            }
            return whiteList.contains(bundleName);
        }
        return true;
    }
}
