/*
 * Static helpers that compare app meta infos and read a runtime's key, both accepting null inputs.
 */
package com.meituan.msc.modules.update;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.msc.modules.engine.RuntimeInfo;
import com.meituan.msc.modules.update.bean.AppMetaInfo;

public final class MetaInfoUtils {

    /**
     * Two infos count as the same package only when appId, version and buildId all match;
     * TextUtils.equals treats two nulls as equal, so fields that are null on both sides still
     * match, but a null info gives false.
     */
    public static boolean isSamePackage(AppMetaInfo current, AppMetaInfo metaInfo) {
        if (current == null || metaInfo == null) {
            return false;
        }
        if (!TextUtils.equals(current.getAppId(), metaInfo.getAppId())) {
            return false;
        }
        if (!TextUtils.equals(current.getVersion(), metaInfo.getVersion())) {
            return false;
        }
        if (!TextUtils.equals(current.getBuildId(), metaInfo.getBuildId())) {
            return false;
        }
        return true;
    }

    @Nullable
    public static String getEngineKey(@Nullable RuntimeInfo runtimeInfo) {
        if (runtimeInfo == null) {
            return null;
        }
        return runtimeInfo.getKey();
    }
}
