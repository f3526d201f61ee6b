/*
 * Intent hook that starts request prefetch for launch intents unless the intent carries the
 * externalApp flag. It declines intents marked preventOpenSamePage and claims every other intent,
 * including non-launch ones, where it does nothing.
 */
package com.meituan.msc.modules.router;

import android.content.Context;
import android.content.Intent;

import com.meituan.msc.common.utils.IntentParamUtils;
import com.meituan.msc.modules.container.IntentInstrumentationBase;
import com.meituan.msc.modules.engine.requestPrefetch.RequestPrefetchManager;

/**
 * 启动时为非外部应用的请求触发预拉取
 */
public final class ExternalAppHandler extends IntentInstrumentationBase {

    public ExternalAppHandler(Context context) {
        super(context);
    }

    @Override
    public final boolean shouldHandle(Context context, Intent intent, boolean isLaunch) {
        if (intent.getBooleanExtra("preventOpenSamePage", false)) {
            return false;
        }
        if (isLaunch) {
            boolean isExternal = IntentParamUtils.getBooleanParam(intent, "externalApp", false);
            if (isExternal) {
                // 外部应用不触发预拉取
                return true;
            }
            RequestPrefetchManager.startPrefetch(intent);
        }
        return true;
    }
}
