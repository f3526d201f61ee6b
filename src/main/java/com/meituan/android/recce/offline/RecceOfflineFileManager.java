/*
 * Resolves an offline file path to its package object by checking three sources in order: the
 * Horn-managed cache, the preset directory, and then the Diva manager. Returns null when none of
 * them claims the path.
 */
package com.meituan.android.recce.offline;

import android.content.Context;
import android.text.TextUtils;

public class RecceOfflineFileManager {

    public static RecceOfflineFile getRecceOfflineFileByPath(Context context, String businessId, String offlineFilePath) {
        if (RecceOfflineFileHorn.isRecceOfflineFile(context, businessId, offlineFilePath)) {
            return RecceOfflineFileHornManager.addRecceOfflineFileByPath(context, businessId, offlineFilePath);
        } else {
            if (RecceOfflineFilePreset.isFileInPresetDir(context, businessId, offlineFilePath)) {
                return RecceOfflineFilePreset.fromFile(context, businessId, offlineFilePath);
            } else {
                RecceOfflineFileDiva recceOfflineFileDiva = RecceOfflineFileDivaManager.getRecceOfflineFileDiva(context, businessId, offlineFilePath);
                // The Diva lookup is accepted only when its own file path equals the requested
                // one, so a different file of the same business is not returned.
                if (recceOfflineFileDiva != null && TextUtils.equals(recceOfflineFileDiva.getFilePath(context), offlineFilePath)) {
                    return recceOfflineFileDiva;
                }
            }
        }
        return null;
    }
}
