/*
 * Seeds the consume-ack storage channel with two acks under different environment keys,
 * prod/biz/t1 and beta/biz/t2, then creates and initialises a manager and records a new up-send
 * for t1 with offset 6. The stored t1 entry must end up with offsets 5 and 6 merged. The manager's
 * in-memory acks for biz must hold t1 alone, so the beta-keyed entry is not picked up.
 */
package com.dianping.sdk.pike;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.dianping.sdk.pike.packet.RrpcConsumeNewBean;
import com.dianping.sdk.pike.packet.RrpcMessageUpSendNewBean;
import com.dianping.sdk.pike.service.SendRecord;
import com.dianping.sdk.pike.util.GsonUtils;
import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Consume acks of rrpc topics, kept on disk per environment, business and topic. */
@RunWith(RobolectricTestRunner.class)
public class PikeSyncCacheManagerTest {

    /**
     * Offsets go into a HashSet, so duplicates passed here collapse into one.
     */
    private static RrpcConsumeNewBean ack(String topic, Integer... offsets) {
        RrpcConsumeNewBean bean = new RrpcConsumeNewBean();
        bean.bizId = "biz";
        bean.topicName = topic;
        bean.offsetList = new HashSet<>(Arrays.asList(offsets));
        return bean;
    }

    @Test
    public void newConsumeAckKeepsTheStoredOffsetsOfItsEnvironment() {
        Context context = ApplicationProvider.getApplicationContext();
        // The test relies on the manager reading this same channel name and mode; otherwise the
        // seeded entries would not be seen.
        CIPStorageCenter storage = CIPStorageCenter.instance(context, "pike_consume_ack_report_new", 2);
        storage.setString("prod/biz/t1", GsonUtils.toJson(ack("t1", 5)));
        storage.setString("beta/biz/t2", GsonUtils.toJson(ack("t2", 9)));
        PikeSyncCacheManager manager = new PikeSyncCacheManager();
        manager.init(context);

        RrpcMessageUpSendNewBean up = new RrpcMessageUpSendNewBean();
        up.bizId = "biz";
        up.topicName = "t1";
        up.offset = new HashSet<>(Collections.singletonList(6));
        SendRecord record = new SendRecord();
        record.sendCallback = up;
        manager.recordConsumeAck(record, false);

        RrpcConsumeNewBean saved = GsonUtils.fromJson(storage.getString("prod/biz/t1", null), RrpcConsumeNewBean.class);
        // 5 comes from the seeded disk entry and 6 from the recorded send.
        assertEquals(new HashSet<>(Arrays.asList(5, 6)), saved.offsetList);
        List<RrpcConsumeNewBean> acks = manager.getConsumeAckInfo().get("biz");
        assertEquals(1, acks.size());
        assertEquals("t1", acks.get(0).topicName);
    }
}
