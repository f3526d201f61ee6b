package com.meituan.met.mercury.load.report;

import com.meituan.met.mercury.load.core.EventListener2;
import com.meituan.met.mercury.load.repository.task.BaseLoadTask;

/** Hears of the stages of one download task: its download, its brotli unpacking, its md5 check and its end. */
public interface DDDMonitorReporter extends EventListener2 {
    void reportStatus(BaseLoadTask task, int code, String message);

    void onDownloadStart(BaseLoadTask task);

    void onDownloadEnd(BaseLoadTask task);

    void onUnbrotliStart(BaseLoadTask task);

    void onUnbrotliEnd(BaseLoadTask task);

    void onMd5Checked(BaseLoadTask task, long costTime, boolean matched);
}
