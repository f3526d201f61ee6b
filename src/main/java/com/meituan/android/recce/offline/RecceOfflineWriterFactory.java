package com.meituan.android.recce.offline;

/**
 * Makes the writer for a business's bundle version: the info goes to the Horn-listed offline file
 * of that version, which keeps it in storage.
 */
public final class RecceOfflineWriterFactory {
    private RecceOfflineWriterFactory() {
    }

    /** Null when the business or version is empty. */
    public static RecceOfflineInfoWriter createWriter(android.content.Context context, String businessId, String version) {
        final RecceOfflineFileHorn file = RecceOfflineFileHornManager.getRecceOfflineFileHornByVersion(context, businessId, version);
        if (file == null) {
            return null;
        }
        return file::setRecceOfflineInfo;
    }
}
