package com.meituan.msi.fold;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.log.MsiLogger;

/**
 * 处理 horn 配置变更的 {@link HornCallback} 实现
 * <ul>
 *   <li>{@code onChanged=false} 时跳过处理，保留旧配置</li>
 *   <li>{@code onChanged=true} 时调用 {@link FoldAdaptiveConfig#applyConfig(String)}，
 *       {@code result} 为空时保留旧配置</li>
 * </ul>
 */
public final class FoldHornCallback implements HornCallback {

    @Override
    public final void onChanged(boolean onChanged, String result) {
        MsiLogger.d("msi_fold_adaptive_android onChanged result=" + result);
        // A false flag ignores result. applyConfig also ignores empty text, so the previous config
        // stays.
        if (onChanged) {
            FoldAdaptiveConfig.applyConfig(result);
        }
    }
}
