package com.sankuai.xm.network.setting;

/**
 * The IM servers' environment: release, staging or test.
 */
public enum EnvType {
    ENV_RELEASE,
    ENV_STAGING,
    ENV_TEST
}
