package com.meituan.android.downloadmanager.callback;

import com.meituan.android.downloadmanager.model.DownloadInfo;

/**
 * Download events, in order: d started (the size known), a progress, then e finished, b failed or
 * c timed out.
 */
public interface b_2 {
    void a(DownloadInfo info);

    void b(Exception e);

    void c(Exception e);

    void d(DownloadInfo info);

    void e(DownloadInfo info);
}
