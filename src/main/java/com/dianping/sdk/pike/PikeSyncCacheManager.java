/*
 * Keeps per-business, per-topic sync state in a process-wide singleton, both in memory and in four
 * CIPStorageCenter stores whose keys take the shape env/bizId/topicName, with the env part from
 * getEnvPrefix. Incoming pushes go through handleDownReply, which advances the stored data offset
 * only when the new one is larger, and only then updates the in-memory topic status and may save
 * message bodies. Consume acks either merge straight into consumeAcks and disk, or wait in
 * pendingConsumeAcks until flushPendingConsumeAcks merges them. consumeAcks is filled from disk
 * once, before the first merge or read, and most entry points do nothing or return empty results
 * until init has stored a context.
 */
package com.dianping.sdk.pike;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.math.CommonUtils;

import com.dianping.sdk.pike.packet.PikeMessageDownReplyTopicMessage;
import com.dianping.sdk.pike.packet.RrpcConsumeNewBean;
import com.dianping.sdk.pike.packet.RrpcMessageDownReplyNewBean;
import com.dianping.sdk.pike.packet.RrpcMessageUpSendNewBean;
import com.dianping.sdk.pike.packet.SyncCacheTopicMessage;
import com.dianping.sdk.pike.packet.SyncReplyNewBean;
import com.dianping.sdk.pike.packet.TopicNetworkStatusBean;
import com.dianping.sdk.pike.service.SendRecord;
import com.dianping.sdk.pike.util.GsonUtils;
import com.dianping.sdk.pike.util.PikeMetricsReporter;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.miscmonitor.MiscMonitor;
import dianping.com.nvlinker.AppContextProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PikeSyncCacheManager {
    /**
     * Maps bizId to topicName to one consume-ack bean whose offsetList holds every offset merged
     * so far; after loadConsumeAcksIfNeeded it mirrors the pike_consume_ack_report_new store.
     */
    public final ConcurrentHashMap<String, Map<String, RrpcConsumeNewBean>> consumeAcks = new ConcurrentHashMap<>();                // innerBiz消费topic数据

    //存储区分环境，存储一些对应环境才能使用的数据信息
    public static String getEnvPrefix() {
        // Any env other than Beta or Stage, null included, falls back to "prod/"; every storage
        // key carries this prefix and both disk loaders skip keys with another prefix, so data
        // saved under one env is invisible in another.
        PikeCoreConfig.EnvType curEnv = PikeCoreConfig.envType;
        if (curEnv == PikeCoreConfig.EnvType.Beta) {
            return "beta/";
        } else if (curEnv == PikeCoreConfig.EnvType.Stage) {
            return "stage/";
        }
        return "prod/";
    }

    /**
     * Held only in memory, with the same bizId to topicName shape as consumeAcks; nothing here
     * reaches disk until flushPendingConsumeAcks merges it.
     */
    public ConcurrentHashMap<String, Map<String, RrpcConsumeNewBean>> pendingConsumeAcks = new ConcurrentHashMap<>();    // 待发消费ack
    // 记录已订阅的 Topic 信息以及对应的 ack offset
    public final ConcurrentHashMap<String, Map<String, TopicNetworkStatusBean>> resubTopics = new ConcurrentHashMap<>();    // innerBiz login ack缓存
    // 所有 Topic 的网络链接状态结果
    public final ConcurrentHashMap<String, Map<String, TopicNetworkStatusBean>> topicStatuses = new ConcurrentHashMap<>(); // 全量topic状态
    /**
     * Set before the disk read starts, so a load that fails or finds nothing is not retried for
     * the life of the process.
     */
    public volatile boolean diskLoaded;
    /**
     * Created lazily by getInstance; volatile so the double-checked creation publishes a fully
     * built object to other threads.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile PikeSyncCacheManager instance;
    public Context context;
    /**
     * Turns true only once init has obtained a non-null application context, and stays true.
     */
    public boolean initialized;

    public static PikeSyncCacheManager getInstance() {
        if (instance == null) {
            synchronized (PikeSyncCacheManager.class) {
                if (instance == null) {
                    instance = new PikeSyncCacheManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        if (initialized) {
            return;
        }
        // The application context is kept rather than the caller's, so the long-lived singleton
        // does not hold a short-lived context; a second init call returns early and keeps the
        // first one.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            return;
        }
        initialized = true;
    }

    // <editor-fold desc="SyncSession">
    public int getTopicDataOffset(String bizId, String topicName) {
        if (!initialized) {
            return 0;
        }
        if (context == null) {
            return 0;
        }
        if (TextUtils.isEmpty(bizId) || TextUtils.isEmpty(topicName)) {
            return 0;
        }
        try {
            // For bizId "b1" and topic "t1" in prod the key is "prod/b1/t1"; an absent key, bad
            // input or any storage failure all return 0, so 0 also means nothing stored.
            String key = getEnvPrefix() + bizId + "/" + topicName;
            CIPStorageCenter storage = CIPStorageCenter.instance(context, "pike_data_offset", 2);
            return storage.getInteger(key, 0);
        } catch (Exception ignored) {
        }
        return 0;
    }

    public void saveAckInfo(String bizId, String topicName, int ackOffset) {
        if (!initialized) {
            return;
        }
        try {
            MiscMonitor.logInfo("PikeSyncCacheManager", "saveAckInfo bizId:" + bizId + ",topicName:" + topicName + ",ackOffset:" + ackOffset);
            TopicNetworkStatusBean bean = new TopicNetworkStatusBean();
            bean.topicName = topicName;
            bean.offset = ackOffset;
            // ConcurrentHashMap rejects null keys, so a null bizId throws here and the catch
            // swallows it before anything is saved.
            Map<String, TopicNetworkStatusBean> resubTopicMap = getResubTopicMap(bizId);
            // The newest call wins: the bean replaces any earlier one for the topic whatever its
            // offset, and getLoginAckInfo serves this map while it is non-empty.
            resubTopicMap.put(topicName, bean);
            saveAckToDisk(bizId, bean);
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike saveAckInfo this does not check initialized; it writes the bean as JSON under the
     * same env/bizId/topicName key that getLoginAckInfo parses back.
     */
    public void saveAckToDisk(String bizId, TopicNetworkStatusBean bean) {
        String key = getEnvPrefix() + bizId + "/" + bean.topicName;
        if (context == null) {
            return;
        }
        CIPStorageCenter storage = CIPStorageCenter.instance(context, "pike_ack_report_new", 2);
        storage.setString(key, GsonUtils.toJson(bean));
    }

    /**
     * Each topic has one disk entry that is overwritten with the whole merged bean, so disk always
     * holds the full offset set rather than a delta.
     */
    public void saveConsumeAckToDisk(String bizId, RrpcConsumeNewBean bean) {
        if (TextUtils.isEmpty(bizId) || bean == null || context == null) {
            return;
        }
        String key = getEnvPrefix() + bizId + "/" + bean.topicName;
        MiscMonitor.logInfo("PikeSyncCacheManager", "saveConsumeAckToDisk key:" + key + ",topicName:" + bean.topicName + ", offset:" + bean.offsetList);
        CIPStorageCenter storage = CIPStorageCenter.instance(context, "pike_consume_ack_report_new", 2);
        storage.setString(key, GsonUtils.toJson(bean));
    }

    /**
     * Synchronized on this, like addPendingConsumeAck and the merge block in recordConsumeAck, so
     * the buffer cannot change while it is being merged.
     */
    public synchronized void flushPendingConsumeAcks() {
        if (!initialized) {
            return;
        }
        if (pendingConsumeAcks.isEmpty()) {
            return;
        }
        // Loading first matters: the loader's putAll replaces whole bizId maps, so loading after
        // this merge would overwrite the merged entries with older disk data.
        loadConsumeAcksIfNeeded();

        Iterator<Map.Entry<String, Map<String, RrpcConsumeNewBean>>> iterator = pendingConsumeAcks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Map<String, RrpcConsumeNewBean>> entry = iterator.next();
            Map<String, RrpcConsumeNewBean> pendingMap = entry.getValue();
            String bizId = entry.getKey();
            // Empty or null buckets are simply dropped from the buffer.
            if (pendingMap == null || pendingMap.isEmpty()) {
                iterator.remove();
                continue;
            }
            try {
                Map<String, RrpcConsumeNewBean> finalBeanMap = getConsumeAckMap(bizId);
                for (Map.Entry<String, RrpcConsumeNewBean> pendingEntry : pendingMap.entrySet()) {
                    String topicName = pendingEntry.getKey();
                    RrpcConsumeNewBean pendingBean = pendingEntry.getValue();
                    RrpcConsumeNewBean finalBean = finalBeanMap.get(topicName);
                    // When both beans have lists the pending offsets are added into the stored
                    // bean, e.g. stored {1, 2} plus pending {3} gives {1, 2, 3}; otherwise the
                    // pending bean is put in as it is.
                    if (finalBean != null && finalBean.offsetList != null && pendingBean.offsetList != null) {
                        finalBean.offsetList.addAll(pendingBean.offsetList);
                    } else {
                        finalBeanMap.put(topicName, pendingBean);
                    }
                    saveConsumeAckToDisk(bizId, finalBeanMap.get(topicName));
                }
                // Removed only after every topic of the bizId was merged and saved; if anything
                // throws, the bucket stays pending and the next flush retries it.
                iterator.remove();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Double-checked creation under the consumeAcks lock keeps two threads from installing
     * different maps for the same bizId; a null bizId throws from ConcurrentHashMap.
     */
    public Map<String, RrpcConsumeNewBean> getConsumeAckMap(@NonNull String bizId) {
        Map<String, RrpcConsumeNewBean> beanMap = consumeAcks.get(bizId);
        if (beanMap == null) {
            synchronized (consumeAcks) {
                beanMap = consumeAcks.get(bizId);
                if (beanMap == null) {
                    beanMap = new ConcurrentHashMap<>();
                    consumeAcks.put(bizId, beanMap);
                }
            }
        }
        return beanMap;
    }

    /**
     * The new bean absorbs the older pending offsets and then replaces them, e.g. pending {5} plus
     * new {6} leaves one bean with {5, 6}; bean.offsetList must be non-null, which
     * recordConsumeAck ensures.
     */
    public synchronized void addPendingConsumeAck(String bizId, @NonNull RrpcConsumeNewBean bean) {
        Map<String, RrpcConsumeNewBean> pendingMap = pendingConsumeAcks.get(bizId);
        if (pendingMap == null) {
            pendingMap = new ConcurrentHashMap<>();
            pendingConsumeAcks.put(bizId, pendingMap);
        }
        RrpcConsumeNewBean existingConsumeBean = pendingMap.get(bean.topicName);
        if (existingConsumeBean != null && existingConsumeBean.offsetList != null) {
            bean.offsetList.addAll(existingConsumeBean.offsetList);
        }
        pendingMap.put(bean.topicName, bean);
    }

    /**
     * Only sends whose callback is an RrpcMessageUpSendNewBean with a topic and bizId are
     * recorded; onlyRollbackSpan true buffers the ack in memory, false merges it into consumeAcks
     * and writes it to disk at once.
     */
    public void recordConsumeAck(SendRecord sendRecord, boolean onlyRollbackSpan) {
        if (!initialized) {
            return;
        }
        if (sendRecord == null || sendRecord.sendCallback == null) {
            return;
        }
        try {
            if (!(sendRecord.sendCallback instanceof RrpcMessageUpSendNewBean)) {
                return;
            }
            RrpcConsumeNewBean bean = new RrpcConsumeNewBean();
            RrpcMessageUpSendNewBean upSendBean = (RrpcMessageUpSendNewBean) sendRecord.sendCallback;
            String bizId = upSendBean.bizId;
            if (TextUtils.isEmpty(upSendBean.topicName) || TextUtils.isEmpty(bizId)) {
                return;
            }
            // Guarantees a mutable set to collect offsets in, whether or not the bean class
            // creates one itself.
            if (bean.offsetList == null) {
                bean.offsetList = new HashSet<>();
            }
            if (upSendBean.offset != null) {
                bean.offsetList.addAll(upSendBean.offset);
            }

            bean.topicName = upSendBean.topicName;
            bean.bizId = bizId;

            if (onlyRollbackSpan) {
                addPendingConsumeAck(bizId, bean);
            } else {
                synchronized (this) {
                    // Same order as in the flush: disk data is loaded before merging so a later
                    // load cannot replace this bizId's map.
                    loadConsumeAcksIfNeeded();
                    Map<String, RrpcConsumeNewBean> beanMap = getConsumeAckMap(bizId);

                    RrpcConsumeNewBean existingConsumeBean = beanMap.get(bean.topicName);
                    if (existingConsumeBean != null && existingConsumeBean.offsetList != null) {
                        // The new bean takes over the stored offsets and replaces the stored bean,
                        // so the saved entry keeps both old and new offsets.
                        bean.offsetList.addAll(existingConsumeBean.offsetList);
                    }
                    beanMap.put(bean.topicName, bean);
                    saveConsumeAckToDisk(bizId, bean);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs only off the main thread and returns false on the main looper; the offset gate comes
     * first, so status and messages change only when the stored offset actually advanced.
     */
    @WorkerThread
    public boolean handleDownReply(
            @NonNull RrpcMessageDownReplyNewBean rrpcMsgDownBean,
            boolean isMessageSyncEnabled,
            int sdkDeviceId
    ) {
        try {
            if (!initialized || context == null) {
                return false;
            }
            if (rrpcMsgDownBean == null || TextUtils.isEmpty(rrpcMsgDownBean.topicName) || TextUtils.isEmpty(rrpcMsgDownBean.bizId)) {
                return false;
            }
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return false;
            }
            // 生成带环境前缀的key
            String key = getEnvPrefix() + rrpcMsgDownBean.bizId + "/" + rrpcMsgDownBean.topicName;
            // 保存本地offset
            Pair<Boolean, Integer> result = saveTopicDataOffsetToDisk(key, rrpcMsgDownBean.ackOffset);
            // Failure codes come from saveTopicDataOffsetToDisk: with stored 10, ack 10 gives
            // -103, ack 9 gives -102, a failed write gives -104, and a not-ready store gives 0;
            // sdkDeviceId is used only in the log and metric text.
            if (!result.first) {
                // 已存储的offset不小于当前offset或写入失败, 不处理
                MiscMonitor.logInfo("PikeSyncCacheManager", "saveTopicDataOffsetToDisk failed:" + key + ", failedCode:" + result.second + "ackOffset:" + rrpcMsgDownBean.ackOffset + ",topicMaxOffsetDisk:" + sdkDeviceId);
                PikeMetricsReporter.report(result.second, 104,
                        rrpcMsgDownBean.bizId, rrpcMsgDownBean.topicName, rrpcMsgDownBean.ackOffset + "",
                        isMessageSyncEnabled ? 1 : 0,
                        "ackOffset:" + rrpcMsgDownBean.ackOffset + ",topicMaxOffsetDisk:" + sdkDeviceId + ",failedType:" + result.second,
                        true, true, AppContextProvider.provide(), true, PikeCoreConfig.monitorSampleRate, 0);
                return false;
            }

            updateTopicStatus(rrpcMsgDownBean.bizId, rrpcMsgDownBean.topicName, rrpcMsgDownBean.ackOffset);
            // With message sync off, the offset and status are still recorded but message bodies
            // are not stored.
            if (!isMessageSyncEnabled) {
                return true;
            }
            saveMessagesToDisk(key, rrpcMsgDownBean.messageList);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * opType 0 sets the topic's in-memory offset, opType 1 removes the topic from its bizId's
     * status map, and any other value is ignored.
     */
    public void handleSyncReply(SyncReplyNewBean replyNewBean) {
        if (!initialized) {
            return;
        }
        if (replyNewBean == null) {
            return;
        }
        if (TextUtils.isEmpty(replyNewBean.bizId) || TextUtils.isEmpty(replyNewBean.topicName)) {
            return;
        }
        try {
            if (replyNewBean.opType == 0) {
                updateTopicStatus(replyNewBean.bizId, replyNewBean.topicName, replyNewBean.offset);
            } else if (replyNewBean.opType == 1) {
                // Locks topicStatuses like updateTopicStatus and getTopicStatuses, because
                // getTopicStatusMap creates missing maps without a lock of its own.
                synchronized (topicStatuses) {
                    Map<String, TopicNetworkStatusBean> statusMap = getTopicStatusMap(replyNewBean.bizId);
                    if (statusMap != null) {
                        statusMap.remove(replyNewBean.topicName);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Creates the status bean the first time a topic is seen and then overwrites its offset;
     * unlike the disk data offset, this value can move backwards.
     */
    public void updateTopicStatus(String bizId, String topicName, int offset) {
        if (!initialized) {
            return;
        }
        if (TextUtils.isEmpty(bizId) || TextUtils.isEmpty(topicName)) {
            return;
        }
        try {
            synchronized (topicStatuses) {
                Map<String, TopicNetworkStatusBean> statusMap = getTopicStatusMap(bizId);
                if (statusMap != null) {
                    TopicNetworkStatusBean syncBean = statusMap.get(topicName);
                    if (syncBean == null) {
                        syncBean = new TopicNetworkStatusBean();
                        statusMap.put(topicName, syncBean);
                    }
                    syncBean.offset = offset;
                    syncBean.topicName = topicName;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * putAll replaces whole bizId maps, so callers must run this before they add to consumeAcks;
     * synchronized so only one thread performs the load.
     */
    public synchronized void loadConsumeAcksIfNeeded() {
        if (diskLoaded) {
            return;
        }
        diskLoaded = true;
        Map<String, Map<String, RrpcConsumeNewBean>> diskBeanMap = loadConsumeAcksFromDisk();
        if (!diskBeanMap.isEmpty()) {
            consumeAcks.putAll(diskBeanMap);
        }
    }

    @WorkerThread
    public Map<String, Map<String, RrpcConsumeNewBean>> loadConsumeAcksFromDisk() {
        // Returns a partial map if an exception stops the loop, and an empty map when there is no
        // context or no stored data.
        Map<String, Map<String, RrpcConsumeNewBean>> innerTopicMap = new HashMap<>();
        try {
            if (context == null) {
                return innerTopicMap;
            }
            CIPStorageCenter storage = CIPStorageCenter.instance(context, "pike_consume_ack_report_new", 2);
            Map<String, ?> map = storage.getAll();
            if (map == null || map.isEmpty()) {
                return innerTopicMap;
            }
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                String key = entry.getKey();
                String bizId;
                try {
                    String[] split = key.split("/");
                    // The key must split into exactly three parts and start with the current env
                    // prefix: in prod, "prod/b1/t1" gives bizId "b1". Any other shape or env,
                    // including a topic name that contains "/", gives an empty bizId.
                    if (split.length == 3 && (split[0] + "/").equals(getEnvPrefix())) {
                        bizId = split[1];
                    } else {
                        bizId = "";
                    }
                } catch (Exception e) {
                    bizId = "";
                }
                if (CommonUtils.isNullOrEmpty(bizId)) {
                    continue;
                }
                Object value = entry.getValue();
                if (value instanceof String) {
                    // 反序列化
                    RrpcConsumeNewBean bean = GsonUtils.fromJson((String) value, RrpcConsumeNewBean.class);
                    if (bean == null) {
                        continue;
                    }
                    Map<String, RrpcConsumeNewBean> topicMap = innerTopicMap.get(bizId);
                    if (topicMap == null) {
                        topicMap = new ConcurrentHashMap<>();
                        innerTopicMap.put(bizId, topicMap);
                    }
                    // Keyed by the topicName inside the JSON, not by the last part of the storage
                    // key.
                    topicMap.put(bean.topicName, bean);
                } else {
                    MiscMonitor.logWarn("PikeSyncCacheManager", "Value for key is not a String, key:" + bizId);
                }
            }
        } catch (Exception ignored) {
        }
        MiscMonitor.logInfo("PikeSyncCacheManager", "getInnerConsumeAckInfo from disk result:" + innerTopicMap);
        return innerTopicMap;
    }

    /**
     * Each message is stored as a parcelable under the topic key plus "/" plus its keyName, e.g.
     * "prod/b1/t1/k1", so a later message with the same keyName overwrites the earlier one.
     */
    public void saveMessagesToDisk(String key, List<PikeMessageDownReplyTopicMessage> syncMessageList) {
        if (syncMessageList == null || syncMessageList.isEmpty()) {
            return;
        }
        for (PikeMessageDownReplyTopicMessage downMessage : syncMessageList) {
            if (downMessage == null || TextUtils.isEmpty(downMessage.keyName)) {
                continue;
            }
            SyncCacheTopicMessage messageBean = new SyncCacheTopicMessage();
            messageBean.keyName = downMessage.keyName;
            messageBean.content = downMessage.content;
            messageBean.offset = downMessage.offset;
            // Nulls, empty keyNames and a missing context skip that message only; one failed write
            // does not stop the others.
            if (context == null || TextUtils.isEmpty(messageBean.keyName) || TextUtils.isEmpty(key)) {
                continue;
            }
            try {
                String messageKey = key + "/" + messageBean.keyName;
                CIPStorageCenter storage = CIPStorageCenter.instance(context, "pike_data_message", 2);
                storage.setParcelable(messageKey, messageBean);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns (true, 0) on success and (false, code) otherwise; the stored offset must be strictly
     * lower than the new one, e.g. stored 7 with offset 7 gives (false, -103) and with offset 6
     * gives (false, -102).
     */
    public Pair<Boolean, Integer> saveTopicDataOffsetToDisk(@NonNull String key, int offset) {
        if (!initialized) {
            return new Pair<>(false, 0);
        }
        if (context == null) {
            return new Pair<>(false, 0);
        }
        if (TextUtils.isEmpty(key)) {
            return new Pair<>(false, 0);
        }
        int failedCode = 0;
        CIPStorageCenter storage = CIPStorageCenter.instance(context, "pike_data_offset", 2);
        // A missing key reads as 0, so the first offset above 0 for a topic is always accepted.
        long diskTopicDataOffset = storage.getInteger(key, 0);
        MiscMonitor.logInfo("PikeSyncCacheManager", "saveTopicDataOffsetToDisk key:" + key + ", offset:" + offset + ", diskTopicDataOffset:" + diskTopicDataOffset);

        if (diskTopicDataOffset >= offset) {
            failedCode = diskTopicDataOffset == (long) offset ? -103 : -102;
            return new Pair<>(false, failedCode);
        }
        boolean isSuccess = storage.setInteger(key, offset);
        if (!isSuccess) {
            failedCode = -104;
        }
        return new Pair<>(isSuccess, failedCode);
    }

    /**
     * Clears the in-memory acks and their disk store; pendingConsumeAcks is left alone and
     * diskLoaded stays set, so the emptied store is not reloaded.
     */
    public void clearConsumeAckCache() {
        try {
            if (!initialized) {
                return;
            }
            if (consumeAcks != null) {
                consumeAcks.clear();
            }
            if (context != null) {
                CIPStorageCenter storage = CIPStorageCenter.instance(context, "pike_consume_ack_report_new", 2);
                storage.clearByDefaultConfig();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Despite its name this reads consumeAcks, loading disk once first, not the pendingConsumeAcks
     * buffer; it flattens every bizId's beans into one list that shares the cached bean objects.
     */
    @WorkerThread
    public List<RrpcConsumeNewBean> getPendingConsumeAcks() {
        if (!initialized) {
            return new ArrayList<>();
        }
        loadConsumeAcksIfNeeded();
        Map<String, List<RrpcConsumeNewBean>> bizIdMap = convertToUserAckMap(consumeAcks);
        List<RrpcConsumeNewBean> pendingAckInfoList = new ArrayList<>();
        if (bizIdMap.isEmpty()) {
            return pendingAckInfoList;
        }
        for (List<RrpcConsumeNewBean> list : bizIdMap.values()) {
            pendingAckInfoList.addAll(list);
        }
        return pendingAckInfoList;
    }

    /**
     * Same data as getPendingConsumeAcks, but grouped by bizId.
     */
    public Map<String, List<RrpcConsumeNewBean>> getConsumeAckInfo() {
        if (!initialized) {
            return new HashMap<>();
        }
        loadConsumeAcksIfNeeded();
        return convertToUserAckMap(consumeAcks);
    }

    /**
     * Returns null for an empty bizId, so callers must null-check; otherwise it creates and stores
     * a missing map, which is why callers here hold the topicStatuses lock.
     */
    public Map<String, TopicNetworkStatusBean> getTopicStatusMap(@NonNull String bizId) {
        if (TextUtils.isEmpty(bizId)) {
            return null;
        }
        Map<String, TopicNetworkStatusBean> statusMap = topicStatuses.get(bizId);
        if (statusMap == null) {
            statusMap = new ConcurrentHashMap<>();
            topicStatuses.put(bizId, statusMap);
        }
        return statusMap;
    }

    /**
     * Builds a snapshot under the lock: each bizId with at least one topic maps to a new list,
     * while the status beans inside are shared with the cache.
     */
    public Map<String, List<TopicNetworkStatusBean>> getTopicStatuses() {
        Map<String, List<TopicNetworkStatusBean>> resultMap = new HashMap<>();
        if (!initialized) {
            return resultMap;
        }
        synchronized (topicStatuses) {
            if (topicStatuses.isEmpty()) {
                return resultMap;
            }
            for (Map.Entry<String, Map<String, TopicNetworkStatusBean>> entry : topicStatuses.entrySet()) {
                String bizId = entry.getKey();
                Map<String, TopicNetworkStatusBean> map = entry.getValue();
                if (TextUtils.isEmpty(bizId) || map == null || map.isEmpty()) {
                    continue;
                }
                List<TopicNetworkStatusBean> topicList = new ArrayList<>(map.values());
                resultMap.put(bizId, topicList);
            }
            return resultMap;
        }
    }

    public Map<String, List<TopicNetworkStatusBean>> getLoginAckInfo() {
        Map<String, List<TopicNetworkStatusBean>> innerLoginAckInfo = new HashMap<>();
        if (!initialized) {
            return innerLoginAckInfo;
        }
        // While resubTopics has any entry the answer comes only from memory and disk is never
        // read; the disk path below does not fill resubTopics, so every call reads disk while
        // memory is empty.
        if (!resubTopics.isEmpty()) {
            try {
                // Iterates a copy of the outer map so the set of bizIds cannot change during the
                // loop.
                Map<String, Map<String, TopicNetworkStatusBean>> tempMap = new HashMap<>(resubTopics);
                for (Map.Entry<String, Map<String, TopicNetworkStatusBean>> entry : tempMap.entrySet()) {
                    String bizId = entry.getKey();
                    Map<String, TopicNetworkStatusBean> map = entry.getValue();
                    if (map != null && !map.isEmpty()) {
                        List<TopicNetworkStatusBean> topicStatusList = new ArrayList<>(map.values());
                        innerLoginAckInfo.put(bizId, topicStatusList);
                    }
                }
            } catch (Exception ignored) {
            }
            MiscMonitor.logInfo("PikeSyncCacheManager", "getInnerLoginAckInfo resubTopics from cache " + innerLoginAckInfo);
            return innerLoginAckInfo;
        }

        Map<String, List<TopicNetworkStatusBean>> allAckFromLocal = new HashMap<>();
        try {
            if (context == null) {
                return allAckFromLocal;
            }
            CIPStorageCenter storage = CIPStorageCenter.instance(context,
                    "pike_ack_report_new", 2);
            Map<String, ?> map = storage.getAll();
            if (map == null || map.isEmpty()) {
                return allAckFromLocal;
            }
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                String key = entry.getKey();
                String bizId;
                try {
                    String[] split = key.split("/");
                    //格式 环境/bizId/topicName
                    if (split.length == 3 && (split[0] + "/").equals(getEnvPrefix())) {
                        //bizId
                        bizId = split[1];
                    } else {
                        bizId = "";
                    }
                } catch (Exception e) {
                    bizId = "";
                }
                if (CommonUtils.isNullOrEmpty(bizId)) {
                    continue;
                }
                Object value = entry.getValue();
                // Values that are not strings, or that fail to parse, are skipped here without a
                // log entry.
                if (value instanceof String) {
                    TopicNetworkStatusBean bean = GsonUtils.fromJson((String) value, TopicNetworkStatusBean.class);
                    if (bean == null) {
                        continue;
                    }
                    List<TopicNetworkStatusBean> topicStatusList = allAckFromLocal.get(bizId);
                    if (topicStatusList == null) {
                        topicStatusList = new ArrayList<>();
                        allAckFromLocal.put(bizId, topicStatusList);
                    }
                    topicStatusList.add(bean);
                }
            }
        } catch (Exception ignored) {
        }
        MiscMonitor.logInfo("PikeSyncCacheManager", "getInnerLoginAckInfo getAllAckFromLocal from disk " + allAckFromLocal);
        return allAckFromLocal;
    }

    @WorkerThread
    public Map<String, List<RrpcConsumeNewBean>> convertToUserAckMap(Map<String, Map<String, RrpcConsumeNewBean>> innerMap) {
        // Drops empty bizIds and empty topic maps; each bizId's list holds the same bean objects
        // as the input maps.
        Map<String, List<RrpcConsumeNewBean>> bizIdMap = new HashMap<>();
        if (innerMap == null || innerMap.isEmpty()) {
            return bizIdMap;
        }
        try {
            for (Map.Entry<String, Map<String, RrpcConsumeNewBean>> entry : innerMap.entrySet()) {
                String bizId = entry.getKey();
                if (TextUtils.isEmpty(bizId)) {
                    continue;
                }
                Map<String, RrpcConsumeNewBean> topicMap = entry.getValue();
                if (topicMap == null || topicMap.isEmpty()) {
                    continue;
                }
                List<RrpcConsumeNewBean> bizIdList = bizIdMap.get(bizId);
                if (bizIdList == null) {
                    bizIdList = new ArrayList<>();
                    bizIdMap.put(bizId, bizIdList);
                }
                bizIdList.addAll(topicMap.values());
            }
            MiscMonitor.logInfo("PikeSyncCacheManager", "convertToUserAckMap bizIdMap:" + bizIdMap);
        } catch (Exception ignored) {
        }
        return bizIdMap;
    }

    /**
     * Clears resubTopics and the pike_ack_report_new store, so a following getLoginAckInfo finds
     * nothing in memory or on disk.
     */
    public void clearAckReport() {
        try {
            if (!initialized) {
                return;
            }
            resubTopics.clear();
            if (context != null) {
                CIPStorageCenter storage = CIPStorageCenter.instance(context, "pike_ack_report_new", 2);
                storage.clearByDefaultConfig();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same double-checked creation as getConsumeAckMap, locking resubTopics so concurrent
     * saveAckInfo calls share one map per bizId.
     */
    public Map<String, TopicNetworkStatusBean> getResubTopicMap(@NonNull String bizId) {
        Map<String, TopicNetworkStatusBean> resubTopicMap = resubTopics.get(bizId);
        if (resubTopicMap == null) {
            synchronized (resubTopics) {
                resubTopicMap = resubTopics.get(bizId);
                if (resubTopicMap == null) {
                    resubTopicMap = new ConcurrentHashMap<>();
                    resubTopics.put(bizId, resubTopicMap);
                }
            }
        }
        return resubTopicMap;
    }
}
