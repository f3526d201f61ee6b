package com.sankuai.waimai.alita.core.event.autorunner;

import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.core.jsexecutor.AlitaJSValue;

/** The automatic runner's listener form: told each automatic run's result. */
public final class AlitaAutoRunManager {
    public interface AutoRunCallback extends AutoRunManager.Listener {
        void onRunSuccess(@Nullable String taskKey, @Nullable AlitaJSValue value);

        void onRunFailed(@Nullable Exception exception);
    }
}
