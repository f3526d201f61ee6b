/*
 * Keeps the most recent page navigation traces for each process and saves them by day for traffic
 * reports. While enabled, a listener truncates each trace to 1024 characters and queues it, and
 * onBackground queues an "@OnBackGround" entry for the current page. saveTraceToStorage drains the
 * queue into a bounded deque, newest first, and writes the whole deque under a key made of today's
 * date, "traffic_last_page_track" and the process name. fetchTraceForReport reads those keys back
 * for a date range into a JSON object that maps each process name to its traces.
 */
package com.meituan.metrics.traffic.trace;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.cipstorage.StringSerializer;
import com.meituan.android.common.kitefly.ThrottledLogger;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.android.common.metricx.helpers.PageNavigationTracker;
import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.traffic.ConfigStore;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.common.utils.ProcessUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 页面栈
 * 存储列表最大数量默认100个，
 * 单条页面轨迹长度不超过1024
 * 页面栈长度超过100时，丢弃最早的记录
 *
 */

public final class PageStackTrace extends BaseTrafficTrace implements PageTraceHelper.AppStateListener {

    // 待写入页面栈的页面轨迹
    public final ConcurrentLinkedQueue<String> pendingPages = new ConcurrentLinkedQueue<>();

    /**
     * Kept so that onBackground can push entries through the same truncating path; it is assigned
     * only in setEnabled(true).
     */
    public PageNavigationTracker.PageTraceListener logListener;

    /**
     * Capacity 100, with the newest trace at the head; it is not cleared after saving, so each
     * save rewrites the full recent history.
     */
    public final LinkedBlockingDeque<String> pageStackList = new LinkedBlockingDeque<>(100);

    public static final ThrottledLogger logger = new ThrottledLogger("PageStackTrace", 1, 5 * 60 * 1000L);

    public final Gson gson = new Gson();

    /**
     * Stores the deque as a Gson JSON array; deserialization logs the error and returns null when
     * the stored text cannot be parsed.
     */
    public final StringSerializer<LinkedBlockingDeque<String>> pageStackSerializer = new StringSerializer<LinkedBlockingDeque<String>>() {
        @Override
        public LinkedBlockingDeque<String> deserializeFromString(String data) {
            LinkedBlockingDeque<String> list = null;
            try {
                Type targetType = new PageStackTypeToken().getType();
                list = gson.fromJson(data, targetType);
            } catch (Throwable e) {
                Logger2.errorFormat("PageStackTrace", "deserializeFromString name:", PageStackTrace.this.getName(), "，error:", e.getLocalizedMessage());
            }
            return list;
        }

        @Override
        public String serializeAsString(LinkedBlockingDeque<String> value) {
            return gson.toJson(value);
        }
    };

    public PageStackTrace() {
        super("pageStack");
    }

    /**
     * 开启时注册页面轨迹监听，关闭时注销
     */
    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            this.logListener = new PageNavigationTracker.PageTraceListener() {
                @Override
                public void onPageTrace(String pageTrace) {
                    if (pageTrace.length() > 1024) {
                        pageTrace = pageTrace.substring(0, 1024);
                    }
                    // The listener only queues the trace; the bounded stack is updated on the next
                    // saveTraceToStorage, so this callback never touches pageStackList.
                    pendingPages.offer(pageTrace);
                }
            };
            PageNavigationTracker.getInstance().setListener(this.logListener);
            // Registering as an AppStateListener is what delivers the onBackground callback.
            PageTraceHelper.getInstance().register(this, false);
        } else {
            PageNavigationTracker.getInstance().removeListener();
            PageTraceHelper.getInstance().unregister(this);
        }
    }

    @Override
    public final void clearTraceData(String date) {
        try {
            Context context = AppContextHolder.INSTANCE.getContext();
            ConfigStore configStore = ConfigStore.getInstance();
            // Clears the day's page tracks (their keys start with the date) and every store whose
            // name starts with "metrics_page_traffic_".
            configStore.clearStorage(CIPStorageCenter.instance(context, "new_metrics_page_traffic", 2), date);
            configStore.clearStoragesWithPrefix(context, "metrics_page_traffic_");
        } catch (Throwable e) {
            // Failures are logged and reported through the throttled logger instead of being
            // thrown to the caller.
            HashMap<String, String> tags = new HashMap<>();
            tags.put("methodName", "clearTraceStorage");
            Logger2.errorFormat("PageStackTrace", "clearTraceStorage error:", e.getLocalizedMessage());
            logger.report(e, tags);
        }
    }

    @Override
    public final Object fetchTraceForReport(TraceSQLHelper.DatabaseType type, long startTime, long endTime) {
        // Every day from the start date to the end date is scanned; a process found on several
        // dates keeps the stack from the date iterated last.
        String startDate = TimeUtil.getSysDate(startTime);
        String endDate = TimeUtil.getSysDate(endTime);
        HashMap<String, LinkedBlockingDeque<String>> lastPages = new HashMap<>();
        for (String sysDate : TimeUtil.getDatesBetween(startDate, endDate)) {
            Context context = AppContextHolder.INSTANCE.getContext();
            try {
                // The whole store is opened and read again for each date, and only keys that
                // contain both that date and the marker are used.
                CIPStorageCenter cip = CIPStorageCenter.instance(context, "new_metrics_page_traffic", 2);
                Map<String, ?> items = cip.getAll(StorageScope.ALL);
                for (Map.Entry<String, ?> entry : items.entrySet()) {
                    // 这里是记录上次页面轨迹
                    if (entry.getKey().contains(sysDate) && entry.getKey().contains("traffic_last_page_track")) {
                        // 去掉日期与traffic_last_page_track部分，剩下就是进程名
                        String key = entry.getKey();
                        String processName = "";
                        if (!TextUtils.isEmpty(key)) {
                            // The prefix length is today's date plus the marker, and the rest of
                            // the key is taken as the process name; a key built as in
                            // saveTraceToStorage, date + marker + process, leaves just the
                            // process.
                            int index = (TimeUtil.currentSysDate() + "traffic_last_page_track").length();
                            processName = key.substring(index);
                        }
                        if (!TextUtils.isEmpty(processName)) {
                            // An empty deque is supplied as the default for a key that has no
                            // stored value.
                            LinkedBlockingDeque<String> stack = cip.getObject(entry.getKey(), pageStackSerializer, new LinkedBlockingDeque<String>());
                            lastPages.put(processName, stack);
                        }
                    }
                }
            } catch (Exception e) {
                HashMap<String, String> tags = new HashMap<>();
                tags.put("methodName", "fetchPageStackForReport");
                Logger2.errorFormat("PageStackTrace", "fetchPageStackForReport error:", e.getLocalizedMessage());
                logger.report(e, tags);
            }
        }
        // 遍历结束
        // 将数据放到JsonObject里
        JSONObject jObject = new JSONObject();
        for (Map.Entry<String, LinkedBlockingDeque<String>> stackEntry : lastPages.entrySet()) {
            try {
                JSONArray jsonArray = new JSONArray();
                // Entries whose process name is "null" or empty, or whose stack is null or empty,
                // are left out of the result.
                if (!TextUtils.equals(stackEntry.getKey(), "null") &&
                        !TextUtils.equals(stackEntry.getKey(), "") &&
                        stackEntry.getValue() != null &&
                        !stackEntry.getValue().isEmpty()) {
                    // Traces keep deque order, so the newest comes first in each array.
                    for (String url : stackEntry.getValue()) {
                        jsonArray.put(url);
                    }
                    jObject.put(stackEntry.getKey(), jsonArray);
                }
            } catch (Throwable tr) {
                Logger2.errorFormat("PageStackTrace", "fetchTraceForReport error:", tr.getLocalizedMessage());
                logger.report(tr);
            }
        }
        // The result is an empty JSONObject when nothing matched or every read failed.
        return jObject;
    }

    @Override
    public final void saveTraceToStorage() {
        String page;
        // Each pending trace goes to the head. When the deque already holds 100, offerFirst fails,
        // so the oldest entry at the tail is dropped and the offer is retried; the 101st trace
        // thus evicts the first one stored.
        while ((page = pendingPages.poll()) != null) {
            if (!pageStackList.offerFirst(page)) {
                pageStackList.pollLast();
                pageStackList.offerFirst(page);
            }
        }
        // Pending traces are drained even when the trace is disabled, but they are written only
        // when it is enabled and the stack has entries.
        if (isEnabled() && !pageStackList.isEmpty()) {
            Context context = AppContextHolder.INSTANCE.getContext();
            CIPStorageCenter cip = CIPStorageCenter.instance(context, "new_metrics_page_traffic", 2);
            // There is one key per day and process, so later saves on the same day overwrite the
            // earlier value.
            String key = TimeUtil.currentSysDate() + "traffic_last_page_track" + ProcessUtils.getCurrentProcessName();
            cip.setObject(key, pageStackList, pageStackSerializer);
            Logger2.debugFormat("PageStackTrace", "saveTraceToStorage pageStackList:", pageStackList);
        } else {
            Logger2.debugFormat("PageStackTrace", "saveTraceToStorage", isEnabled() ? "pageStackList为空，无需更新" : "开关未开", "直接返回，name:", getName());
        }
    }


    @Override
    public final void onBackground() {
        if (isEnabled()) {
            String currPage = PageNavigationTracker.getInstance().getCurrentPage();
            // Built as "<timestamp> <current page>@OnBackGround" and sent through the same
            // listener, so it is truncated and queued like any other navigation trace.
            String pageTrace = TimeUtil.formatTimeStamp(System.currentTimeMillis()) + " " + currPage + "@OnBackGround";
            logListener.onPageTrace(pageTrace);
        }
    }
}
