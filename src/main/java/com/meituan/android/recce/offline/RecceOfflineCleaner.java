package com.meituan.android.recce.offline;

import android.content.Context;

import java.util.List;

/** Deletes the prepared copies of the app's presets that can no longer be read. */
public class RecceOfflineCleaner {
    public static void clean(Context context) {
        List<RecceOfflineFilePreset> presets = RecceOfflineFilePreset.getAllPresets(context);
        if (presets == null) {
            return;
        }
        for (RecceOfflineFilePreset preset : presets) {
            if (!preset.syncCanRead(context)) {
                preset.deleteFile(context);
            }
        }
    }
}
