package com.meituan.android.recce.offline;

import android.content.Context;

/**
 * The Diva rule's view of the app's preset (bundled) offline files; the preset file manager does
 * the work.
 */
public class RecceOfflinePresetManager {
    /** The newest usable preset of the business, or null. */
    public static RecceOfflineFilePreset getPreset(Context context, String businessId) {
        return RecceOfflineFilePresetManager.getCachedAvailableReccePresetOfflineFile(context, businessId);
    }

    /** Prepares the business's newest preset that can be read and hands its path on. */
    public static void loadNetResource(Context context, String businessId, OfflineLoadCallback callback) {
        RecceOfflineFilePresetManager.getPresetOffline(context, businessId, "", toReadyCallback(callback));
    }

    /** Prepares the business's preset (that version first, when given) off the main thread. */
    public static void prefetchPreset(Context context, String businessId, String version, OfflineLoadCallback callback) {
        RecceOfflineFilePresetManager.getPresetOfflineInNewThread(context, businessId, version, toReadyCallback(callback));
    }

    private static ResourceReadyCallback toReadyCallback(OfflineLoadCallback callback) {
        if (callback == null) {
            return null;
        }
        return new ResourceReadyCallback() {
            @Override
            public void onResourceReady(String filePath, String version, RecceOfflineManagerDivaRule.RecceOfflineSource source) {
                callback.onSuccess(filePath, version, source);
            }

            @Override
            public void onResourceError(String error) {
                callback.onFail(error);
            }
        };
    }
}
