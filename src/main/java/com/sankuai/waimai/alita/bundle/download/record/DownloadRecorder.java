package com.sankuai.waimai.alita.bundle.download.record;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The trace of one bundle download, step by step. */
public class DownloadRecorder {
    public final List<DownloadRecord> records = new CopyOnWriteArrayList<>();

    public void addRecord(DownloadRecord record) {
        if (record != null) {
            records.add(record);
        }
    }
}
