/*
 * Turns completed DownloadManager downloads into received-traffic records. register posts the
 * receiver registration 8 seconds later on TrafficCenter.scheduler. onReceive moves all work to
 * that scheduler. There, each download id is checked against a persisted map of id to first-seen
 * time, entries older than a day are pruned, and the id is saved. Only then are the local URI and
 * byte count queried and added to TrafficCenter with source "downloadManager".
 */
package com.meituan.metrics.traffic.trace;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.metrics.traffic.TrafficCenter;
import com.meituan.metrics.traffic.TrafficRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * The reported-id map is kept in this store under "reported_ids", so duplicates are caught
     * across process restarts.
     */
    public final CIPStorageCenter storage = CIPStorageCenter.instance(AppContextHolder.INSTANCE.getContext(), "metrics_traffic_download_listener", 2);

    public final MapSerializer serializer = new MapSerializer();

    @Override
    public final void onReceive(Context context, Intent intent) {
        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // -1 is the value returned when the broadcast carries no download id; such broadcasts are
        // ignored.
        if (downloadId != -1 && downloadManager != null) {
            TrafficCenter.scheduler.post(new Runnable() {
                @Override
                public void run() {
                    Map<Long, Long> map = storage.getObject("reported_ids", serializer, new HashMap<Long, Long>());
                    boolean reported = map.containsKey(downloadId);
                    // A repeated broadcast for an id already in the map produces no second record.
                    if (reported) {
                        return;
                    }

                    long currentTimeStamp = System.currentTimeMillis(); // 获取当前时间的时间戳

                    for (Iterator<Map.Entry<Long, Long>> it = map.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<Long, Long> entry = it.next();
                        // 86400000 ms is one day; an id stored at t=0 is pruned when another
                        // download completes after t=86400001.
                        if (currentTimeStamp - entry.getValue() > 86400000) { //一天
                            it.remove();
                        }
                    }
                    // The id is saved before the query, so if the query or a row fails, later
                    // broadcasts for this id are still treated as reported.
                    map.put(downloadId, currentTimeStamp);
                    storage.setObject("reported_ids", map, serializer);

                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cursor = downloadManager.query(query);
                    if (cursor == null) {
                        return;
                    }
                    while (cursor.moveToNext()) {
                        try {
                            int index = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                            // A missing column leaves the URI empty and the byte count 0, and
                            // either causes the row to be skipped below.
                            String uriString = "";
                            if (index != -1) {
                                uriString = cursor.getString(index);
                            }

                            long bytes = 0;
                            index = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                            if (index != -1) {
                                bytes = cursor.getLong(index);
                            }

                            // A record is made only when both a local URI and a positive byte
                            // count are present.
                            if (!TextUtils.isEmpty(uriString) && bytes > 0) {
                                TrafficRecord record = new TrafficRecord("");
                                // The local URI is the record key, and only received bytes are
                                // set.
                                record.setKey(uriString);
                                record.rxBytes = bytes;

                                TrafficRecord.TrafficDetail detail = new TrafficRecord.TrafficDetail();
                                detail.source = "downloadManager";
                                record.setDetail(detail);

                                TrafficCenter.getInstance().addRecord(record);
                            }
                        } catch (Throwable e) {
                            // ignored
                        }
                    }

                    // Reached only when the loop ends without an exception escaping, since each
                    // row's errors are caught inside it.
                    cursor.close();
                }
            });
        }
    }

    /**
     * Each call registers one more receiver, and registration errors are swallowed.
     */
    public static void register() {
        TrafficCenter.scheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadReceiver receiver = new DownloadReceiver();
                    AppContextHolder.INSTANCE.getContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                } catch (Throwable e) {
                    // IGNORED
                }
            }
        }, 8000L);
    }
}
