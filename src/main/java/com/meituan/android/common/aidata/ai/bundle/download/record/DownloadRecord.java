package com.meituan.android.common.aidata.ai.bundle.download.record;

import java.io.File;

/** The file a download writes to; clear removes what a failed download left. */
public class DownloadRecord {
    public final File file;

    public DownloadRecord(File file) {
        this.file = file;
    }

    public void clear() {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
