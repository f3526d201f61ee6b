/*
 * Reports a keyed page-view metric at most once per key per local day. reportPv keeps the day's
 * already-reported keys in one comma-separated string under the "cat_pv_logging" preference. It
 * returns early when the key is already in today's record. Otherwise it appends the key, saves the
 * record, and forwards the values to the inherited pv4. getTodayStartMillis supplies the day
 * marker that decides whether a saved record still counts.
 */
package com.dianping.base.push.pushservice.monitor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.base.push.pushservice.PushPreferences;
import com.dianping.base.push.pushservice.util.DateUtils;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public final class DailyPvMonitor extends PushMonitorBase {
    /**
     * Kept so reportPv can reach PushPreferences on each call.
     */
    public Context context;

    public DailyPvMonitor(Context context, int appId) {
        super(context, appId);
        this.context = context;
    }

    /**
     * Returns local midnight of today in epoch millis using the system default zone. On API 26+ it
     * appends " 00:00:00" to today's date and parses that. On older versions it formats the
     * current time to a day string and parses it back. Any exception leaves the result 0.
     */
    public final long getTodayStartMillis() {
        long currentTimeMillis = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                currentTimeMillis = LocalDateTime.parse(LocalDateTime.now().toLocalDate().toString() + " 00:00:00", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            } else {
                currentTimeMillis = DateUtils.parseDay(DateUtils.formatDay(System.currentTimeMillis()));
            }
        } catch (Exception e) {
            e.toString();
        }
        return currentTimeMillis;
    }

    @Override
    public final String getUnionid() {
        return PushConfig.environment.getUnionId();
    }

    @Override
    public final void reportPv(String key, int value, int value1, int value2, String extra) {
        // A null or empty key reports nothing and leaves the record untouched.
        if (!TextUtils.isEmpty(key)) {
            long recordDayStart;
            String logged = "";
            String record = "";
            try {
                record = PushPreferences.getInstance(this.context).getString("cat_pv_logging", record);
            } catch (Exception e) {
                e.toString();
            }
            // Stored as the start of the day followed by the keys already reported that day;
            // a record from an earlier day is discarded.
            String[] entries = record.split(",");
            // An empty record splits to a single empty entry, so it lands in the else branch and
            // starts fresh. For example, key "b" gives "T,b", where T is today's start.
            if (entries.length > 0 && !TextUtils.isEmpty(entries[0])) {
                // A first entry that is not a number leaves -1, which never equals today's start,
                // so the record is dropped and rebuilt.
                recordDayStart = -1;
                try {
                    recordDayStart = Long.parseLong(entries[0]);
                } catch (Exception e) {
                    e.toString();
                }
                if (recordDayStart == getTodayStartMillis()) {
                    for (int i = 1; i < entries.length; i++) {
                        if (entries[i].equals(key)) {
                            return;
                        }
                    }
                    // Example: record "T,a" with key "b" becomes "T,a,b". Key "a" would have
                    // returned above without reporting.
                    logged = record;
                }
            } else {
                logged = record;
            }
            StringBuilder stringBuilder = new StringBuilder(logged);
            // Only a fresh record needs the day marker. A kept record already begins with it.
            if (stringBuilder.length() <= 0) {
                stringBuilder.append(getTodayStartMillis());
            }
            stringBuilder.append(",").append(key);
            // A failed save is swallowed, so the metric is still sent, but the key may be sent
            // again later that day.
            try {
                PushPreferences.getInstance(this.context).putString("cat_pv_logging", stringBuilder.toString());
            } catch (Exception e) {
                e.toString();
            }
            // Runs only after the dedup check passes. The key, the three int values and extra go
            // into fixed argument slots of the inherited pv4.
            super.pv4(0, key, 0, value, value1, 0, 0, value2, null, extra, 100);
        }
    }
}
