package com.meituan.android.common.locate.reporter;

/**
 * The anti-shaking config of the locate SDK. Nothing in the tree reads a value of it; its class is
 * the lock SingleFusionConfig.getInstance takes while it builds the one instance.
 */
public final class PreventShakingConfig {
    private PreventShakingConfig() {
    }
}
