package com.meituan.android.recce.offline;

import android.content.Context;

/** A business's own source of its bundles, which the offline manager asks before its rules. */
public interface RecceOfflineInterface {
    void getRecceResourcePath(Context context, String bizName, ResourceReadyCallback resourceReadyCallback);
}
