/*
 * Reposts itself on the activity's handler every 500 ms while a download is pending or running,
 * reading its status and byte counts from DownloadManager each time. It updates the progress bar
 * and percent text. On success it unregisters the completion receiver and posts the same
 * UriDispatchTask that DownloadCompleteReceiver would, and that receiver in turn removes this
 * poller, so whichever sees success first dispatches the file.
 */
package com.meituan.metrics;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dianping.nvnetwork.shark.monitor.UriDispatchTask;

/**
 * Polls DownloadManager for the current download and updates the progress UI.
 */
public final class DownloadPoller implements Runnable {
    public final SafeModeActivity activity;

    public DownloadPoller(SafeModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Stops polling once the activity is no longer busy; a negative id is treated as no
        // download.
        if (!activity.busy || activity.downloadId < 0) {
            return;
        }

        final DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            return;
        }
        final DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(activity.downloadId);
        final Cursor c = dm.query(q);
        if (c == null) {
            return;
        }

        if (!c.moveToFirst()) {
            c.close();
            return;
        }

        final int statusIdx = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
        final int totalIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        final int soFarIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

        final int status = statusIdx >= 0 ? c.getInt(statusIdx) : -1;
        final long total = totalIdx >= 0 ? c.getLong(totalIdx) : -1;
        // A missing total column gives -1 and a missing progress column gives 0, so the branch
        // below shows the text fallback instead of dividing by zero.
        final long soFar = soFarIdx >= 0 ? c.getLong(soFarIdx) : 0;
        c.close();

        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            SafeModeActivity.unregisterDownloadReceiver(activity);
            final Uri uri = dm.getUriForDownloadedFile(activity.downloadId);
            activity.handler.post(new UriDispatchTask(activity, uri, 1));
            return;
        }

        if (total > 0) {
            // soFar * 100 is computed in long before dividing: 3,000,000 of 12,000,000 bytes gives
            // 300,000,000 / 12,000,000 = 25.
            final int pct = (int) (soFar * 100 / total);
            activity.downloadProgress.setProgress(pct);
            activity.downloadPercent.setText(pct + "%");
        } else {
            activity.downloadPercent.setText("下载中…");
        }

        // Only pending or running reschedules. Paused or unknown statuses end polling silently,
        // and only FAILED also unregisters the receiver and logs.
        if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
            activity.handler.postDelayed(this, 500);
        } else if (status == DownloadManager.STATUS_FAILED) {
            SafeModeActivity.unregisterDownloadReceiver(activity);
            SafeModeActivity.logOnMainThread(activity, "poller: status=FAILED");
        }
    }
}
