/*
 * Wraps a launch intent. It reads the mscMinBuildId string parameter only when the rollback
 * config's enableURLMinBuildId is on at construction; otherwise getMinBuildId returns null.
 */
package com.meituan.msc.modules.container;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.meituan.msc.common.utils.IntentParamUtils;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;

public final class ContainerUrlParams {
    public Intent intent;
    public String minBuildId;

    public ContainerUrlParams(Intent intent) {
        this.intent = intent;

        if (MSCHornRollbackConfig.getConfig().enableURLMinBuildId) {
            this.minBuildId = IntentParamUtils.getStringParam(intent, "mscMinBuildId");
        }
    }

    @Nullable
    public final String getMinBuildId() {
        return minBuildId;
    }
}
