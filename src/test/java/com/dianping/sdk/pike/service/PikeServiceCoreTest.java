/*
 * Drives the Pike core through its package-visible state. sendQueue holds packets until login,
 * pendingRequests maps request ids to records that are waiting for a reply, and onFrameReceived
 * feeds in server frames. The login helper answers the login request by its id. await polls in
 * real time and also advances the main looper, because replies, retries and timeouts depend on
 * both. sendTimeoutMs is a static setting, so it is restored after each test before the core is
 * stopped.
 */
package com.dianping.sdk.pike.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dianping.sdk.pike.AliasTask;
import com.dianping.sdk.pike.PikeBaseClient;
import com.dianping.sdk.pike.PikeBaseListener;
import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.PikeCoreConfig;
import com.dianping.sdk.pike.message.EncodedMessage;
import com.dianping.sdk.pike.packet.AliasSendBean;
import com.dianping.sdk.pike.packet.LoginReplyBean;
import com.dianping.sdk.pike.packet.PikeMessageDownReplyTopicMessage;
import com.dianping.sdk.pike.packet.ReceivedFrame;
import com.dianping.sdk.pike.packet.RrpcMessageDownReplyNewBean;
import com.dianping.sdk.pike.packet.TagSendBean;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Pike core: sends wait for the login, replies finish them, retries, down messages of sync topics. */
@RunWith(RobolectricTestRunner.class)
public class PikeServiceCoreTest {
    private PikeServiceCore core;
    /**
     * Saves the static timeout, which one test lowers, so that tearDown can restore it.
     */
    private final long timeout = PikeCoreConfig.sendTimeoutMs;

    /**
     * The fields are volatile because the callbacks may run on another thread while await reads
     * them.
     */
    private static final class Result implements PikeBaseListener {
        volatile boolean success;
        volatile int failedCode;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            failedCode = errorCode;
        }
    }

    @Before
    public void setUp() {
        core = new PikeServiceCore((Application) ApplicationProvider.getApplicationContext(), "test");
    }

    @After
    public void tearDown() {
        PikeCoreConfig.sendTimeoutMs = timeout;
        core.stop();
    }

    /** Waits, moving the clock on by 20 ms each round so that the core's timeouts come due. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s in real time and the same on the main looper's
        // clock.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Logs in: the login goes out and the server's reply comes back. */
    private void login() throws InterruptedException {
        core.login();
        // The test takes the first pending key as the login's id, relying on the login being the
        // only request in flight.
        String loginId = core.pendingRequests.keySet().iterator().next();
        LoginReplyBean reply = new LoginReplyBean();
        reply.connectionId = "conn-1";
        reply.seedId = "seed";
        // Building the frame from the reply's own command and data under the login id lets the
        // core match it to the pending login.
        core.onFrameReceived(new ReceivedFrame(loginId, reply.command(), reply.data(), null));
        await(() -> core.loginSuccess);
    }

    @Test
    public void aliasWaitsForLoginAndItsReplyBindsIt() throws Exception {
        PikeConfig config = new PikeConfig();
        config.setBzId("biz");
        PikeBaseClient client = new PikeBaseClient(core, config);
        Result result = new Result();
        PikeBaseClient.requestAlias(client, "user-1", true, result);
        // Before login the alias waits in sendQueue and nothing is pending yet.
        assertEquals(1, core.sendQueue.size());
        assertTrue(core.pendingRequests.isEmpty());

        login();
        assertEquals("conn-1", core.connectionState.connectionId);
        assertTrue(core.sendQueue.isEmpty());
        String aliasId = core.pendingRequests.keySet().iterator().next();
        // A type-8 frame carrying the alias request's id answers it, with "s":1 and the alias list
        // ["user-1"].
        core.onFrameReceived(new ReceivedFrame(aliasId, 8, "{\"b\":\"biz\",\"s\":1,\"al\":[\"user-1\"]}", null));
        await(() -> result.success);
        assertTrue(result.success);
        assertTrue(client.aliasCache.accepts("user-1"));

        // The same type pushed with no request of the client's is the server's alias list.
        core.onFrameReceived(new ReceivedFrame(null, 8, "{\"b\":\"biz\",\"s\":1,\"al\":[\"user-2\"]}", null));
        await(() -> core.sessionCache.knownAliases.contains("user-2"));
        assertTrue(core.sessionCache.bizAliases.get("biz").contains("user-2"));
    }

    @Test
    public void removingACachedAliasLeavesTheCacheAndIsSentToTheServer() throws Exception {
        PikeConfig config = new PikeConfig();
        config.setBzId("biz");
        PikeBaseClient client = new PikeBaseClient(core, config);
        client.aliasCache.add("biz", Collections.singletonList("user-1"));
        login();
        Result result = new Result();
        // false asks for a removal: the client cache drops user-1 before any reply arrives, and
        // the packet sent carries opType 1.
        new AliasTask(client, "user-1", false, result).run();
        assertFalse(client.aliasCache.accepts("user-1"));
        SendRecord record = core.pendingRequests.values().iterator().next();
        assertEquals(1, ((AliasSendBean) record.sendCallback).opType);
        core.onFrameReceived(new ReceivedFrame(record.uuid, 8, "{\"b\":\"biz\",\"s\":1,\"al\":[]}", null));
        await(() -> result.success);
        assertTrue(result.success);
    }

    @Test
    public void unansweredSendIsRetriedThenFailsWithItsActionsCode() throws Exception {
        // A 60 ms timeout lets every retry time out well inside await's window.
        PikeCoreConfig.sendTimeoutMs = 60;
        login();
        TagSendBean bind = new TagSendBean();
        bind.bizId = "biz";
        bind.opType = 1;
        Result result = new Result();
        SendRecord record = core.sendPacket(bind, result);
        await(() -> result.failedCode != 0);
        assertEquals(-20, result.failedCode);
        // sendCount is the first send plus sendMaxRetry retries.
        assertEquals(PikeCoreConfig.sendMaxRetry + 1, record.sendCount);
        assertFalse(record.sendSuccess);
    }

    @Test
    public void syncTopicMessagesAreDeliveredOnceAndOnlyPastTheStoredOffset() throws Exception {
        List<String> delivered = new CopyOnWriteArrayList<>();
        core.receiverRegistry.registerReceiver("biz", new MessageReceiver() {
            @Override
            public void onMessageReceived(List<EncodedMessage> messages) {
            }

            @Override
            public void dispatch(List<EncodedMessage> messages) {
                for (EncodedMessage message : messages) {
                    delivered.add(message.getMessageId() + ":" + new String(message.getPayload(), StandardCharsets.UTF_8));
                }
            }
        });
        // The topic name is unique on each run because offsets are stored per biz and topic and
        // could otherwise come from an earlier run.
        String topic = "topic-" + System.nanoTime();
        core.onFrameReceived(new ReceivedFrame(null, down("m1", topic, 5, "hello")));
        await(() -> delivered.size() == 1);
        assertEquals(Collections.singletonList("m1:hello"), delivered);
        // The stored offset becomes the message's ack offset, 5.
        assertEquals(5, core.syncNewManager.getTopicDataOffset("biz", topic));

        // The three frames check each rule: m1 is repeated and dropped, m2 has offset 5, which is
        // not past the stored 5, and is dropped, and m3 at offset 7 is delivered.
        core.onFrameReceived(new ReceivedFrame(null, down("m1", topic, 6, "again")));
        core.onFrameReceived(new ReceivedFrame(null, down("m2", topic, 5, "stale")));
        core.onFrameReceived(new ReceivedFrame(null, down("m3", topic, 7, "next")));
        await(() -> delivered.size() == 2);
        // The extra wait gives any late delivery of the dropped messages time to show up before
        // the count is checked.
        Thread.sleep(100);
        assertEquals(2, delivered.size());
        assertEquals("m3:next", delivered.get(1));
        assertEquals(7, core.syncNewManager.getTopicDataOffset("biz", topic));
    }

    /**
     * The message offset is set equal to the ack offset, so both carry the same number.
     */
    private static RrpcMessageDownReplyNewBean down(String messageId, String topic, int ackOffset, String content) {
        RrpcMessageDownReplyNewBean bean = new RrpcMessageDownReplyNewBean();
        bean.messageId = messageId;
        bean.bizId = "biz";
        bean.topicName = topic;
        bean.ackOffset = ackOffset;
        PikeMessageDownReplyTopicMessage message = new PikeMessageDownReplyTopicMessage();
        message.content = content.getBytes(StandardCharsets.UTF_8);
        message.offset = ackOffset;
        bean.messageList = new ArrayList<>(Collections.singletonList(message));
        return bean;
    }
}
