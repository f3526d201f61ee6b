/*
 * Thin front end for sync state: the constructor keeps the PikeServiceCore and hands the context
 * to the shared PikeSyncCacheManager singleton, and every public method first calls
 * ensureInitialized and then delegates to that singleton. Because the cache manager is
 * process-wide and its init takes effect only once, all instances share one store and the first
 * context passed in.
 */
package com.dianping.sdk.pike;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.math.CommonUtils;

import com.dianping.sdk.pike.packet.RrpcConsumeNewBean;
import com.dianping.sdk.pike.packet.RrpcMessageDownReplyNewBean;
import com.dianping.sdk.pike.packet.SyncReplyNewBean;
import com.dianping.sdk.pike.packet.SyncSendNewBean;
import com.dianping.sdk.pike.packet.TopicNetworkStatusBean;
import com.dianping.sdk.pike.service.PikeServiceCore;
import com.dianping.sdk.pike.service.SendRecord;
import com.meituan.miscmonitor.MiscMonitor;

import java.util.List;
import java.util.Map;

public final class PikeSyncNewManager {
    public final PikeServiceCore service;

    public PikeSyncNewManager(Context context, PikeServiceCore service) {
        this.service = service;
        // A later instance built with another context still uses the context from the first init.
        PikeSyncCacheManager.getInstance().init(context);
    }

    /**
     * 发起seq序列信息，或发起endSync
     */
    public void beginOrEndSync(SyncSendNewBean syncBean) {
        this.ensureInitialized();
        // Only fills in the offset: the value stored on disk for this bizId and topic, or 0 when
        // none is stored or the cache is not ready; nothing is sent here.
        syncBean.offset = PikeSyncCacheManager.getInstance().getTopicDataOffset(syncBean.bizId, syncBean.topicName);
        MiscMonitor.logInfo("PikeSyncNewManager", "beginOrEndSync bizId:" + syncBean.bizId + ",topicName:" + syncBean.topicName + ",offset:" + syncBean.offset);
    }

    /**
     * 清理未上报的ack
     */
    public void clearAck() {
        this.ensureInitialized();
        // Also clears the disk store, not just memory.
        PikeSyncCacheManager.getInstance().clearConsumeAckCache();
    }

    /**
     * 获取待上报的消费ack
     */
    public List<RrpcConsumeNewBean> getConsumeAcks() {
        this.ensureInitialized();
        // Returns the merged acks from consumeAcks, not the buffer filled when onlyRollbackSpan is
        // true.
        return PikeSyncCacheManager.getInstance().getPendingConsumeAcks();
    }

    /**
     * 获取SDK长链上承载的ack
     */
    public Map<String, List<TopicNetworkStatusBean>> getLoginAckInfo() {
        this.ensureInitialized();
        return PikeSyncCacheManager.getInstance().getLoginAckInfo();
    }

    /**
     * 获取补记数据的ack
     */
    public Map<String, List<RrpcConsumeNewBean>> getConsumeAckInfo() {
        this.ensureInitialized();
        return PikeSyncCacheManager.getInstance().getConsumeAckInfo();
    }

    /**
     * 获取这个链接上所有订阅的topic状态
     */
    public Map<String, List<TopicNetworkStatusBean>> getTopicStatuses() {
        this.ensureInitialized();
        return PikeSyncCacheManager.getInstance().getTopicStatuses();
    }

    /**
     * 获取topic的数据offset
     */
    public int getTopicDataOffset(String bizId, String topicName) {
        this.ensureInitialized();
        return PikeSyncCacheManager.getInstance().getTopicDataOffset(bizId, topicName);
    }

    /**
     * 保存消费ack消记：补偿文件、本地内存
     */
    public void recordConsumeAck(@NonNull SendRecord record, boolean onlyRollbackSpan) {
        this.ensureInitialized();
        PikeSyncCacheManager.getInstance().recordConsumeAck(record, onlyRollbackSpan);
    }

    /**
     * 删除content上报消记
     */
    public void clearAckReport() {
        this.ensureInitialized();
        PikeSyncCacheManager.getInstance().clearAckReport();
    }

    /**
     * 保存ack信息到磁盘
     */
    public void saveAckInfo(String bizId, String topicName, int ack) {
        this.ensureInitialized();
        // The bizId check lives here; the cache manager's saveAckInfo does not test for an empty
        // bizId itself.
        if (CommonUtils.isNullOrEmpty(bizId)) {
            return;
        }
        PikeSyncCacheManager.getInstance().saveAckInfo(bizId, topicName, ack);
    }

    /**
     * 处理PUSH返回包上报的topic消息
     */
    public void handleDownReply(RrpcMessageDownReplyNewBean rrpcMsgDownBean, boolean isMessageSyncEnabled, int sdkDeviceId) {
        this.ensureInitialized();
        // The boolean telling whether the offset advanced is dropped, so callers here cannot tell
        // a stale push from a stored one.
        PikeSyncCacheManager.getInstance().handleDownReply(rrpcMsgDownBean, isMessageSyncEnabled, sdkDeviceId);
    }

    /**
     * 合并待发消费ack并写入磁盘
     */
    public void flushPendingConsumeAcks() {
        this.ensureInitialized();
        // Buffered acks from recordConsumeAck with onlyRollbackSpan true reach disk only through
        // this call.
        PikeSyncCacheManager.getInstance().flushPendingConsumeAcks();
    }

    public void handleSyncReply(SyncReplyNewBean syncReply) {
        this.ensureInitialized();
        PikeSyncCacheManager.getInstance().handleSyncReply(syncReply);
    }

    /**
     * Called first by every public method, so whatever checkReady does happens before the cache is
     * touched.
     */
    public void ensureInitialized() {
        this.service.checkReady();
    }
}
