/*
 * Records long-tail experience events by type, keeps only those whose type is switched on in the
 * current rule config and whose value reaches the threshold, and buffers them per type. Once a
 * type's buffer holds at least the configured count of events inside the time window, it reports
 * one metric set, writes a log line, may sample extra reports, clears that queue and saves the
 * whole buffer as JSON in the app storage directory. The rule config and event buffer are shared
 * fields that are replaced whole on reload. Event recording is queued on the executor after the
 * constructor's load task.
 */
package com.meituan.retail.common.longtail;

import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.meituan.metrics.util.DeviceUtil;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.common.android.app.config.StorageConfig;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.MCCodeLog;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.android.jarvis.Jarvis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 长尾体验监控
 */
public final class LongTailMonitor {

    /**
     * Tag used for every log line written here.
     */
    private static final String TAG = "RETLongTailMonitor";
    /**
     * Used as the metric name and as the prefix of the summary log and code-log key.
     */
    private static final String EVENT_NAME = "RETLongTailEvent";
    /**
     * Relative to the app storage directory; loading and saving use the same file.
     */
    private static final String PATH_FILE = "long_tail_events.json";

    /**
     * The instance is built when this holder class is first initialized, and JVM class
     * initialization runs once even under concurrent calls.
     */
    public static final class Holder {
        public static final LongTailMonitor INSTANCE = new LongTailMonitor();
    }

    /** 线程池 */
    public ExecutorService executor;
    /** 当前生效的规则配置 */
    public volatile LongTailConfig ruleConfig;
    /** 近期事件缓存 */
    public LongTailBuffer eventStore;

    /**
     * Defaults keep both fields non-null until the background task below replaces them.
     */
    public LongTailMonitor() {
        this.ruleConfig = new LongTailConfig();
        this.eventStore = new LongTailBuffer();
        // 创建只含一个线程的线程池
        this.executor = Jarvis.newSingleThreadExecutor("RETLongTailMonitor");
        // Config is loaded before stored events. This task is queued before any posted event,
        // because posts can only come after getInstance returns.
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                loadConfig();
                loadStoredEvents();
            }
        });

        // 注册回调
        ActivityTracker.getInstance().register(new LongTailInitializer(this));
    }

    public static LongTailMonitor getInstance() {
        return LongTailMonitor.Holder.INSTANCE;
    }

    /**
     * 记录未携带取值的长尾事件
     * @param eventType 事件类型
     * @param extra 事件额外数据
     */
    @AnyThread
    public final void postEvent(final RETLongTailEventType eventType,
                                @Nullable final Map<String, String> extra) {
        // Returns at once; the event is recorded later on the executor, in submission order.
        executor.execute(new UnvaluedEventTask(this, eventType, extra));
    }

    /**
     * 记录携带取值的长尾事件
     * @param eventType 事件类型
     * @param extra 事件额外数据
     * @param value 事件取值
     */
    @AnyThread
    public final void postEventWithValue(final RETLongTailEventType eventType,
                                         @Nullable final Map<String, String> extra,
                                         final double value) {
        // Same as postEvent but carries a value that is checked against the type's threshold.
        executor.execute(new ValuedEventTask(this, eventType, extra, value));
    }

    /**
     * 在后台线程运行，真实记录
     */
    @WorkerThread
    public final void recordEvent(final RETLongTailEventType eventType,
                                  @Nullable final Map<String, String> extra,
                                  final double value) {
        // An event is kept only if its type has a config entry and isEventEnabled agrees. That
        // also fails while monitoring is disabled at app level.
        LongTailConfig.LongTailConfigType typeConfig = ruleConfig.getTypeConfig(eventType);
        if (typeConfig == null || !isEventEnabled(eventType)) {
            Logger2.logDebug(
                    TAG,
                    "丢弃未明确配置开启的事件 " + eventType + "，配置 " + typeConfig
            );
            return;
        }
        // A NaN value skips the threshold test. Example: with threshold 3000, a value of 2500 is
        // dropped, while 3000 and NaN are both kept.
        if (!Double.isNaN(value) && !(value >= typeConfig.threshold)) {
            Logger2.logDebug(
                    TAG,
                    "丢弃阈值不达标（" + value + " < " + typeConfig.threshold + "）的事件 " + eventType
            );
            return;
        }

        // The event is stored first, then the queue is checked, so this event counts toward the
        // trigger.
        eventStore.addEvent(eventType, extra, value);
        handleEventIfNeed(eventType);
    }

    /**
     * 配置层级上该 type 是否被开启
     */
    @AnyThread
    public final boolean isEventEnabled(final RETLongTailEventType eventType) {
        // Returns true only when monitoring is not disabled, the type has a config entry and its
        // enabled flag is set.
        LongTailConfig.LongTailConfigType typeConfig = ruleConfig.getTypeConfig(eventType);
        if (AppInitManager.isMonitorDisabled()) {
            return false;
        } else if (typeConfig == null) {
            // 如果找不到配置，表示没有明确开启
            return false;
        } else if (!typeConfig.enabled) {
            // 被显式 enabled 字段关闭中
            return false;
        }
        return true;
    }

    /**
     * 尝试消费长尾事件
     */
    private void handleEventIfNeed(final RETLongTailEventType eventType) {
        LongTailConfig.LongTailConfigType typeConfig = ruleConfig.getTypeConfig(eventType);
        // Events are held in a per-type deque, created on first use.
        Deque<LongTailBuffer.LongTailEvent> queue = eventStore.getOrCreateQueue(eventType);
        // Stale events are pruned only once the raw count reaches count, so a queue below that
        // count can still hold events older than the window.
        if (typeConfig == null
                || queue.isEmpty()
                || queue.size() < typeConfig.count) {
            return;
        }

        // 过滤超出时间窗口的事件
        final long now = System.currentTimeMillis();
        LongTailBuffer.LongTailEvent oldestEvent = queue.peekFirst();
        // This assumes the front of the deque is the oldest event, and it stops at the first event
        // inside the window. Example: with duration 60000 and now 100000, events stamped before
        // 40000 are removed.
        while (oldestEvent != null && oldestEvent.createTime < now - typeConfig.duration) {
            // 从前面丢弃
            queue.removeFirst();
            // 继续取下一个事件
            oldestEvent = queue.peekFirst();
        }

        // 经过过滤后依然数量达标
        if (queue.size() >= typeConfig.count) {
            // The snapshot is taken before the queue is cleared, so the consumer's list keeps the
            // events.
            List<LongTailBuffer.LongTailEvent> events = new ArrayList<>(queue);
            consumeEvents(eventType, events);
            // 清空事件队列，重新累计
            queue.clear();
            // 由于有消费事件发生，需要同步全局 EventStore
            this.saveEvents();
        }

    }

    /**
     * 消费事件
     */
    private void consumeEvents(final RETLongTailEventType eventType,
                               final List<LongTailBuffer.LongTailEvent> events) {
        LongTailConfig.LongTailConfigType typeConfig = ruleConfig.getTypeConfig(eventType);
        // Device level is sent as a lowercased string tag.
        String deviceLevel =
                String.valueOf(DeviceUtil.getDeviceLevel(AppInitManager.getAppContext())).toLowerCase();
        // 上报汇总埋点
        final String[] availableInfoKeys = {
                "duration",
                "imageUrl",
                "durationConstructor",
                "durationStarted",
                "from",
                "errorMsg",
                "statusCode",
                "requestUrl",
                "elapseTime",
                "errorCode",
                "mrnErrorCode",
                "bundleName",
                "loadStatus",
                "errorDesc",
                "errorType",
                "fsRenderTime",
                "fsStatusCode",
                "bridgeFetchType",
                "componentName",
        };
        // One metric set with value 1 is sent per triggered batch, whatever the number of events
        // in it.
        MetricSet.MetricSetBuilder builder = new MetricSet.MetricSetBuilder();
        builder.setName(EVENT_NAME);
        MetricSet.MetricSetBuilder appDashBuilder =
                builder.addValue(1.0F)
                        .addTag("type", eventType.configKey)
                        .addTag("platform", "android")
                        .addTag("appVersion", AppInitManager.getAppInfo().getVersionName())
                        .addTag("deviceLevel", deviceLevel);
        // For each known key, values from all events are joined with commas in queue order,
        // skipping events without that key. Example: durations "120", none, "300" give "120,300".
        // Keys that no event has are still tagged with an empty string.
        for (String infoKey : availableInfoKeys) {
            StringBuilder concatenatedField = new StringBuilder();
            for (LongTailBuffer.LongTailEvent event : events) {
                Map<String, String> eventExtras = event.info;
                if(eventExtras != null && !eventExtras.isEmpty()) {
                    String value = eventExtras.get(infoKey);
                    if(value != null)
                        appendValue(value, concatenatedField);
                }
            }
            appDashBuilder.addTag(infoKey, concatenatedField.toString());
        }
        EventHub.dispatchEvent(appDashBuilder.build());

        // Each event's string form is joined into one summary, prefixed with the type.
        String eventsMsg = TextUtils.join(", ", events);
        StringBuilder summaryMsgBuilder = new StringBuilder();
        summaryMsgBuilder.append(eventType).append(" | ").append(eventsMsg);
        String summaryMsg = summaryMsgBuilder.toString();

        Logger2.logInfo(TAG, EVENT_NAME + "/" + summaryMsg);

        // 随机 Logan 上报
        boolean reporterLogan = shouldSample(typeConfig.loganSampleRate);
        // Source logs are reported only for the sampled share of batches set by the type's rate.
        if (reporterLogan) {
            com.meituan.retail.android.common.log.Logger2.reportSource();
        }
        // 按采样率写入 MCCodeLog
        boolean reporterCodeLog = shouldSample(typeConfig.codeLogSampleRate);
        if (reporterCodeLog) {
            // When both samples hit, the key becomes "RETLongTailEvent-logan", marking entries
            // whose source logs were also reported.
            MCCodeLog.getInstance().e(EVENT_NAME + (reporterLogan ? "-logan" : ""), summaryMsg);
        }
    }

    private void appendValue(String value, StringBuilder concatenatedField) {
        // Puts a comma only between values, never before the first.
        if (concatenatedField.length() > 0)
            concatenatedField.append(",");
        concatenatedField.append(value);
    }

    /**
     * 概率进行日志上报
     *
     * @param sampleRate 上报取样率. [0.0 - 1.0] 之间
     */
    public final boolean shouldSample(float sampleRate) {
        // Rates at or below 0 never sample and rates at or above 1 always do. Example: 0.25 passes
        // about one call in four. A NaN rate fails both bounds and the random comparison, so it
        // returns false.
        if (sampleRate <= 0) {
            return false;
        } else if (sampleRate >= 1) {
            return true;
        } else {
            return Math.random() < sampleRate;
        }
    }

    /**
     * Runs on the caller's thread, not the executor; the volatile field makes the new config
     * visible to the worker.
     */
    @AnyThread
    public final void reloadConfig() {
        loadConfig();
    }

    /**
     * 读取 Horn 配置文件进行长尾体验规则配置读取，并加载为本地配置
     */
    public final void loadConfig() {
        try {
            // If reading or parsing throws, the previous config stays in effect.
            String config = StorageConfig.getInstance().getSharedValue("com.meituan.retail.long_tail_monitor_config");
            Logger2.logInfo(TAG, "长尾体验规则配置：" + config);
            this.ruleConfig = new LongTailConfig(config);
        } catch (Exception e) {
            Logger2.logWarn(TAG, "读取长尾 Horn 配置失败: " + e);
        }
    }

    /**
     * 从文件读取近期上报的埋点事件
     */
    public void loadStoredEvents() {
        // Uses the same path as saveEvents.
        File root = AppConfig.getInstance().getStorageDir();
        File file = new File(root, PATH_FILE);

        BufferedReader bufferedReader = null;
        try {
            // 文件不存在
            if (!file.exists()) {
                Logger2.logWarn(TAG, "事件存储文件 " + file + " 尚不存在");
                // With no file, the empty buffer created in the constructor stays in use.
                return;
            }

            bufferedReader = new BufferedReader(new FileReader(file));
            StringBuilder fileJson = new StringBuilder();
            String line;
            // Line breaks are dropped while reading, which JSON allows outside string literals.
            while ((line = bufferedReader.readLine()) != null) {
                fileJson.append(line);
            }
            // Replaces the buffer wholesale with the parsed one.
            this.eventStore = LongTailBuffer.fromJson(fileJson.toString());

            if(AppInitManager.getAppInfo().isDebug())
                Logger2.logInfo(TAG, "读取到存储的事件: " + this.eventStore);

        } catch (IOException e) {
            // On a read error the current buffer is kept.
            Logger2.logWarn(TAG, "事件存储读取失败：" + e);
        } finally {
            // Closed in finally, so a failed read does not leak the reader.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将近期上报事件存储到硬盘中
     */
    @WorkerThread
    public final void saveEvents() {
        File root = AppConfig.getInstance().getStorageDir();
        File file = new File(root, PATH_FILE);

        FileWriter fileWriter = null;
        // The buffer is serialized before the file is opened.
        String eventStoreJson = this.eventStore.toJson();

        if(AppInitManager.getAppInfo().isDebug())
            Logger2.logInfo(TAG, "写入到事件存储: " + eventStoreJson);

        try {
            // Makes sure the parent directories exist before writing.
            createStorageFile(file);
            // FileWriter without append truncates the file, so each save rewrites the whole
            // buffer.
            fileWriter = new FileWriter(file);
            fileWriter.write(eventStoreJson);
        } catch (IOException e) {
            Logger2.logWarn(TAG, "事件存储写入失败：" + e);
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 当文件路径不存在时，自动创建文件 (包括所有父路径)
     */
    public final void createStorageFile(File file) throws IOException {
        // getParentFile gives null for a path with no parent part; then no directories are
        // created.
        File parentFile = file.getParentFile();
        // 父路径判断不为空，且不存在
        if (parentFile != null && !parentFile.exists()) {
            // 父路径不存在，则创建
            parentFile.mkdirs();
        }
        // 文件不存在才创建
        if (file.createNewFile()) {
            // createNewFile returns false for an existing file and leaves it untouched, so this
            // only logs when a new file is made.
            Logger2.logInfo(TAG, "创建了新的存储文件 " + file);
        }
    }

}
