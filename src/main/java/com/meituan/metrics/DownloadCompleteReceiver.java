/*
 * Handles the system's download-complete broadcast for the download that SafeModeActivity started.
 * It ignores broadcasts for other ids, unregisters itself and stops the activity's progress
 * poller. It then queries DownloadManager for the final status and either posts a UriDispatchTask
 * with the file's Uri to the activity's handler or logs the status.
 */
package com.meituan.metrics;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.dianping.nvnetwork.shark.monitor.UriDispatchTask;

/**
 * Receiver for download completion. On success the downloaded file's Uri is posted to the activity's handler.
 */
public final class DownloadCompleteReceiver extends BroadcastReceiver {
    public final SafeModeActivity activity;

    public DownloadCompleteReceiver(SafeModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // DownloadManager broadcasts completion for every download, so this check limits handling
        // to the activity's own; a missing extra gives -1.
        if (id != activity.downloadId) {
            return;
        }

        // Unregistering first means a later broadcast is not handled again, and removing the
        // poller's pending run keeps it from also dispatching the same file.
        SafeModeActivity.unregisterDownloadReceiver(activity);
        if (activity.progressPoller != null) {
            activity.handler.removeCallbacks(activity.progressPoller);
        }

        final DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            SafeModeActivity.logOnMainThread(activity, "DownloadManager not available");
            return;
        }

        final DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(activity.downloadId);
        final Cursor c = dm.query(q);
        // The cursor is closed on this exit as on the normal path, and an empty result is logged
        // without dispatching anything.
        if (c == null || !c.moveToFirst()) {
            if (c != null) {
                c.close();
            }
            SafeModeActivity.logOnMainThread(activity, "query result empty");
            return;
        }

        final int statusIdx = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
        // -1 when the status column is absent, which falls into the logging branch below.
        final int status = statusIdx >= 0 ? c.getInt(statusIdx) : -1;
        c.close();

        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            final Uri pkgUri = dm.getUriForDownloadedFile(activity.downloadId);
            activity.handler.post(new UriDispatchTask(activity, pkgUri, 1));
        } else {
            SafeModeActivity.logOnMainThread(activity, "status=" + status);
        }
    }
}
