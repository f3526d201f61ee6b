/*
 * Packets go up through send(), which files a SendRecord in pendingRequests under its uuid and
 * arms a timeout on the private worker thread; frames come down through onFrameReceived, which on
 * that same thread takes the matching record out by frame id and routes the frame by its type.
 * Packets sent before login wait in sendQueue until onLoginSucceed drains them. Handlers finish
 * records and pass replies to replyCallbacks, keyed by the reply's command. The tunnel drives the
 * session: each connect sends a login frame and each disconnect clears loginSuccess.
 */
package com.dianping.sdk.pike.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.dianping.nvtunnelkit.exception.SendTimeoutException;
import com.dianping.sdk.pike.PikeBaseListener;
import com.dianping.sdk.pike.PikeCoreConfig;
import com.dianping.sdk.pike.PikeSyncCacheManager;
import com.dianping.sdk.pike.PikeSyncNewManager;
import com.dianping.sdk.pike.PikeSyncObserver;
import com.dianping.sdk.pike.handler.AliasHandler;
import com.dianping.sdk.pike.handler.BaseHandler;
import com.dianping.sdk.pike.handler.PacketHandler;
import com.dianping.sdk.pike.handler.PushMessageDownHandler;
import com.dianping.sdk.pike.handler.ResultRetryHandler;
import com.dianping.sdk.pike.handler.RrpcMessageDownHandler;
import com.dianping.sdk.pike.handler.SyncHandler;
import com.dianping.sdk.pike.handler.SyncNewHandler;
import com.dianping.sdk.pike.handler.TagHandler;
import com.dianping.sdk.pike.packet.AckConfirmReplyNewBean;
import com.dianping.sdk.pike.packet.AuthReply;
import com.dianping.sdk.pike.packet.ClearSessionPacket;
import com.dianping.sdk.pike.packet.ControllFrameReply;
import com.dianping.sdk.pike.packet.LoginReplyBean;
import com.dianping.sdk.pike.packet.MessageDeliverPacket;
import com.dianping.sdk.pike.packet.ReceivedFrame;
import com.dianping.sdk.pike.packet.ReplyBean;
import com.dianping.sdk.pike.packet.RouteUpdatePacket;
import com.dianping.sdk.pike.packet.RrpcAckSendBean;
import com.dianping.sdk.pike.packet.RrpcMessageDownReplyNewBean;
import com.dianping.sdk.pike.packet.RrpcMessageUpReplyMinuteNewBean;
import com.dianping.sdk.pike.packet.RrpcMessageUpReplyNewBean;
import com.dianping.sdk.pike.packet.RrpcMessageUpSendNewBean;
import com.dianping.sdk.pike.packet.SendBean;
import com.dianping.sdk.pike.packet.SubscribeReply;
import com.dianping.sdk.pike.packet.AliasListReply;
import com.dianping.sdk.pike.packet.UnsubscribePacket;
import com.dianping.sdk.pike.util.GsonUtils;
import com.dianping.sdk.pike.util.PikeScheduler;
import com.meituan.miscmonitor.MiscMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Pike client core: sends packets over the long link (queued until the link is up and the
 * client logged in, each with a send record that its reply, a timeout or its retries finish),
 * and hands what comes down to the handler of its type, the packet callbacks and the reply
 * callbacks. It keeps the session (aliases, topics, token), the businesses' listeners and
 * receivers, and the sync topics' offsets and consume acks.
 */
public final class PikeServiceCore implements PikeSyncObserver {

    /**
     * Frame type of the request login() sends; its record has no packet, so a timeout reports it
     * through the handler under type 2, the login ResultRetryHandler.
     */
    public static final int LOGIN = 1;

    /** Settings of this client. */
    public static final class ClientConfig {
        public int clientType = 1;
        public boolean loginRetryUnlimited;

        public int getClientType() {
            return clientType;
        }

        public boolean isLoginRetryUnlimited() {
            return loginRetryUnlimited;
        }
    }

    /** What the server told this client: aliases and topics per business, and the session token. */
    public static final class SessionCache {
        /**
         * Per business, its aliases in order without duplicates, as updateAliases merges them.
         */
        public final Map<String, List<String>> bizAliases = new ConcurrentHashMap<>();
        public final Set<String> knownAliases = Collections.synchronizedSet(new HashSet<String>());
        public final Map<String, List<String>> bizTopics = new ConcurrentHashMap<>();
        /**
         * Sent as field "t" of every login frame.
         */
        public volatile String sessionToken = "";
    }

    public static final class ConnectionState {
        public volatile String connectionId = "";
    }

    /** The topics each business subscribed, sent again after a new login. */
    public final class SubscriptionManager {
        /**
         * One query per business rather than per topic, its header holding only the business id;
         * like any sendPacket call, it waits in sendQueue while the client is not logged in.
         */
        public void resubscribe() {
            for (Map.Entry<String, List<String>> entry : sessionCache.bizTopics.entrySet()) {
                com.dianping.sdk.pike.packet.TopicNetworkQuery query = new com.dianping.sdk.pike.packet.TopicNetworkQuery();
                query.setCustomHeader(new com.dianping.sdk.pike.packet.CustomHeadBean(entry.getKey(), ""));
                sendPacket(query);
            }
        }
    }

    /** Sends the consume acks collected since the last round, then runs again a second later. */
    public final class RrpcAckLoopTask implements Runnable {
        @Override
        public void run() {
            // A round goes out only after login, only when no earlier round is still in flight and
            // only when acks were collected; the flag is set before sending so the next tick, a
            // second later, can't start a second round.
            if (loginSuccess && !rrpcAckPending.get() && rrpcAckManager != null
                    && !rrpcAckManager.getConsumeAcks().isEmpty()) {
                rrpcAckPending.set(true);
                sendPacket(new RrpcAckSendBean());
            }
            // Reschedules itself every 1000 ms while the flag is set; stop() clears it, so a task
            // already scheduled runs once more and then ends.
            if (rrpcAckLoopStarted.get()) {
                PikeScheduler.getInstance().schedule(this, 1000);
            }
        }
    }

    public final String tag = "PikeServiceCore";
    public final Context context;
    public final ClientConfig clientConfig = new ClientConfig();
    public final TunnelService tunnelService;
    public final ReceiverRegistry receiverRegistry = new ReceiverRegistry(this);
    /**
     * The same object as receiverRegistry, so both names reach the same registrations.
     */
    public final ReceiverRegistry bizRegistry = receiverRegistry;
    public final SessionCache sessionCache = new SessionCache();
    public final ConnectionState connectionState = new ConnectionState();
    public final SubscriptionManager subscriptionManager = new SubscriptionManager();
    public final Map<String, Boolean> topicKvMap = new ConcurrentHashMap<>();
    public final Queue<SendRecord> sendQueue = new ConcurrentLinkedQueue<>();
    /**
     * Records on the link by uuid; the reply and the timeout both remove the record atomically, so
     * whichever comes first finishes it and the other finds nothing.
     */
    public final Map<String, SendRecord> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Keyed by the frame type of the replies they finish; this map and the three below are filled
     * in the constructor, before any frame can arrive.
     */
    public final Map<Integer, BaseHandler<?>> handlers = new HashMap<>();
    public final Map<Integer, Class<? extends ReplyBean>> packetTypes = new HashMap<>();
    /** The reply type of each command sent up (alias, tag, sync, sync new, rrpc reply). */
    public final Map<Integer, Integer> replyTypes = new HashMap<>();
    public final Map<Integer, PacketHandler.Callback> packetCallbacks = new HashMap<>();
    public final Map<Integer, PacketHandler.ReplyCallback> replyCallbacks = new HashMap<>();
    public final PikeSyncNewManager syncNewManager;
    public final PikeSyncNewManager rrpcAckManager;
    public final RetryDelegateImpl retryDelegate = new RetryDelegateImpl(this);
    public final AtomicBoolean rrpcAckLoopStarted = new AtomicBoolean(false);
    public final AtomicBoolean rrpcAckPending = new AtomicBoolean(false);
    public final String clientId;
    public final String reportSource = "pike";
    public volatile int loginRetryCount;
    public volatile boolean loginSuccess;
    /**
     * One looper thread, so received frames, timeouts and consume-ack recording run one at a time
     * in the order they were posted.
     */
    private final Handler worker;

    public PikeServiceCore(Context context, String clientId) {
        this.context = context;
        this.clientId = clientId;
        HandlerThread thread = new HandlerThread("pike-worker");
        thread.start();
        this.worker = new Handler(thread.getLooper());
        this.tunnelService = new TunnelServiceController(context);
        // As an observer the core hears each successful connect, and login() follows every one of
        // them.
        this.tunnelService.addListener(this);
        this.syncNewManager = new PikeSyncNewManager(context, this);
        // One manager serves both names, so the acks the loop sends are those syncNewManager
        // records and saves.
        this.rrpcAckManager = syncNewManager;

        // The last number is the failure code the handler reports on an error reply or a send
        // failure; a login that times out, for example, fails with -64.
        handlers.put(2, new ResultRetryHandler<>(this, LoginReplyBean.class, "login", -64, retryDelegate));
        handlers.put(8, new AliasHandler(this, retryDelegate));
        handlers.put(12, new TagHandler(this, retryDelegate));
        handlers.put(36, new SyncHandler(this, retryDelegate));
        handlers.put(102, new SyncNewHandler(this, retryDelegate));
        handlers.put(51, new PushMessageDownHandler<>(this));
        handlers.put(104, new RrpcMessageDownHandler<>(this));
        handlers.put(105, new BaseHandler<>(this, AckConfirmReplyNewBean.class, "ack confirm", -105));
        handlers.put(108, new BaseHandler<>(this, RrpcMessageUpReplyNewBean.class, "rrpc reply", -107));

        // Maps the command of a packet sent up to the frame type of its reply, used only to pick
        // the handler that reports a timeout: an AliasSendBean (command 3) that times out fails
        // through the handler under 8.
        replyTypes.put(3, 8);
        replyTypes.put(6, 12);
        replyTypes.put(11, 36);
        replyTypes.put(101, 102);
        replyTypes.put(107, 108);

        // Packets the server pushes: a frame of these types is parsed into the class and passed to
        // the callback. Types 8 and 12 also have handlers, so their frames go to the handler only
        // when they answer a pending record.
        register(13, AuthReply.class, new AuthReplyHandler(this));
        register(12, SubscribeReply.class, new BizListHandler(this));
        register(8, AliasListReply.class, new BizSubscribeHandler(this));
        register(41, ClearSessionPacket.class, new ClearSessionHandler(this));
        register(20, MessageDeliverPacket.class, new MessageDeliverHandler(this));
        register(43, RouteUpdatePacket.class, new RouteUpdateHandler(this));
        register(110, RrpcMessageUpReplyMinuteNewBean.class, new RrpcAckHandler(this));
        register(42, UnsubscribePacket.class, new UnsubscribeHandler(this));

        // Keyed by the command() of the reply a handler passes on, e.g. LoginReplyBean returns 2
        // and reaches LoginReplyHandler.
        replyCallbacks.put(2, new LoginReplyHandler(this));
        replyCallbacks.put(51, new SyncRetryReplyHandler(this));
        replyCallbacks.put(104, new RrpcDownReplyHandler(this));
        replyCallbacks.put(105, new AckConfirmReplyHandler(this));
        replyCallbacks.put(108, new RrpcUserAckReplyHandler(this));
    }

    private void register(int type, Class<? extends ReplyBean> packetClass, PacketHandler.Callback callback) {
        packetTypes.put(type, packetClass);
        packetCallbacks.put(type, callback);
    }

    public static void setLoginSuccess(PikeServiceCore core, boolean success) {
        core.loginSuccess = success;
    }

    public void runOnWorker(Runnable task) {
        worker.post(task);
    }

    /**
     * Timeouts run on the worker, the same thread as received frames, so a reply and its timeout
     * never run at once.
     */
    public void postDelayed(Runnable task, long delayMillis) {
        worker.postDelayed(task, delayMillis);
    }

    /** Starts the link; the client logs in once it is up. */
    public void start() {
        tunnelService.start();
        receiverRegistry.startAll();
    }

    public void stop() {
        receiverRegistry.stopAll();
        rrpcAckLoopStarted.set(false);
        tunnelService.stop();
    }

    @Override
    public void onConnected() {
        login();
    }

    @Override
    public void onDisconnected() {
        // From here on, sendPacket queues new packets until the next login succeeds.
        loginSuccess = false;
    }

    /** 2 logged in, 1 link up, 0 down. */
    public int getConnectStatus() {
        // E.g. link connected but login not yet done gives 1.
        return loginSuccess ? 2 : tunnelService.isConnected() ? 1 : 0;
    }

    public String getReportTag() {
        return tag + "/" + clientId;
    }

    public void checkReady() {
        PikeSyncCacheManager.getInstance().init(context);
    }

    public void login() {
        Map<String, String> data = new HashMap<>();
        data.put("c", clientId);
        data.put("t", sessionCache.sessionToken);
        // The login record carries no packet and is not sent through send(), so its sendCount
        // stays 0 and scheduleTimeout keys on that.
        SendRecord record = new SendRecord();
        record.tag = "login";
        record.start();
        pendingRequests.put(record.uuid, record);
        // The frame id is the record's uuid, so the login reply with the same id finds and
        // finishes this record.
        tunnelService.sendPacket(new ReceivedFrame(record.uuid, LOGIN, GsonUtils.toJson(data), null));
        scheduleTimeout(record);
    }

    /** Sends what waited for the login. */
    public void onLoginSucceed() {
        SendRecord record;
        // Polls until empty, so records added while draining are sent too; each goes through
        // send() with its own timeout.
        while ((record = sendQueue.poll()) != null) {
            send(record);
        }
    }

    /**
     * Keeps the old order and appends each new alias not yet present: old [a, b] with new [b, c]
     * gives [a, b, c]. The aliases collection must not be null.
     */
    public void updateAliases(String bizId, java.util.Collection<String> aliases) {
        List<String> merged = new ArrayList<>();
        List<String> old = sessionCache.bizAliases.get(bizId);
        if (old != null) {
            merged.addAll(old);
        }
        for (String alias : aliases) {
            if (!merged.contains(alias)) {
                merged.add(alias);
            }
        }
        sessionCache.bizAliases.put(bizId, merged);
    }

    /** Moves the consume acks held back while an ack round was in flight into the ack cache. */
    public void prepareRrpcAck() {
        // Clearing the flag lets the next RrpcAckLoopTask tick send a new round.
        rrpcAckPending.set(false);
        rrpcAckManager.flushPendingConsumeAcks();
    }

    public SendRecord sendPacket(SendBean packet) {
        return sendPacket(packet, null);
    }

    /** Sends a packet, its outcome to the listener; held until the client is logged in. */
    public SendRecord sendPacket(SendBean packet, PikeBaseListener listener) {
        SendRecord record = new SendRecord();
        record.sendCallback = packet;
        record.connection = listener;
        // The retry budget is read from the config when the packet is sent, not when it is
        // retried.
        record.retryCount = PikeCoreConfig.sendMaxRetry;
        if (loginSuccess) {
            send(record);
        } else {
            sendQueue.add(record);
            // Checked again after queuing: if login succeeded between the first check and the add,
            // the drain may already have run, and this sends the record that would otherwise wait
            // until the next login.
            if (loginSuccess) {
                onLoginSucceed();
            }
        }
        return record;
    }

    /** Puts the record's packet on the link; its reply or timeout finishes it. */
    public void send(SendRecord record) {
        record.start();
        // Counted before the timeout is armed, so a resend makes the older timeout void: first
        // send count 1, timer A keeps 1; a retry makes it 2 with timer B; A fires, sees 2 and does
        // nothing.
        record.sendCount++;
        // Filed before the frame goes out, so a fast reply can't arrive before its record is
        // registered.
        pendingRequests.put(record.uuid, record);
        tunnelService.sendPacket(new ReceivedFrame(record.uuid, record.sendCallback));
        scheduleTimeout(record);
    }

    private void scheduleTimeout(final SendRecord record) {
        final int sendCount = record.sendCount;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires only if no resend happened since and the record is still pending, i.e. no
                // reply has finished it.
                if (record.sendCount == sendCount && pendingRequests.remove(record.uuid) == record) {
                    // A record with no packet is a login, so type 2; a command with no entry in
                    // replyTypes has no handler and fails with -1 below.
                    Integer replyType = record.sendCallback == null ? Integer.valueOf(2)
                            : replyTypes.get(record.sendCallback.command());
                    BaseHandler<?> handler = replyType == null ? null : handlers.get(replyType);
                    if (handler != null) {
                        handler.onSendFailure(record, new SendTimeoutException());
                    } else {
                        record.failCode = -1;
                        record.finish();
                        PikeCallbackDispatcher.getInstance().dispatchFailed(record.connection, -1, "send timeout");
                    }
                }
            }
        }, record.timeoutMs);
    }

    /** A frame that came down the link: the reply to a record, or a packet pushed down. */
    public void onFrameReceived(final ReceivedFrame frame) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // A frame with no id, or an id with no pending record, is a push rather than a
                // reply.
                SendRecord record = frame.id == null ? null : pendingRequests.remove(frame.id);
                BaseHandler<?> handler = handlers.get(frame.type);
                PacketHandler.Callback callback = packetCallbacks.get(frame.type);
                Class<? extends ReplyBean> type = packetTypes.get(frame.type);
                // A reply to a record goes to the handler of its type; a push to the packet
                // callback, or to the handler of pushed-down messages.
                if (handler != null && (record != null || callback == null)) {
                    // E.g. a type-12 frame matching a pending tag send finishes it through
                    // TagHandler, while one with no record goes to BizListHandler; types 51 and
                    // 104 have no callback, so they always reach their handler.
                    handler.handle(record, frame);
                } else if (callback != null && type != null && frame.data != null) {
                    // A frame whose data doesn't parse is skipped without a log.
                    ReplyBean packet = GsonUtils.fromJson(frame.data, type);
                    if (packet != null) {
                        callback.onPacketReceived(packet);
                    }
                } else {
                    // Also logs a frame of a callback type that came without data.
                    MiscMonitor.logPike(tag, "no handler for frame type " + frame.type);
                }
            }
        });
    }

    public void dispatchReply(ReplyBean reply) {
        // A null reply, e.g. one that failed to parse, is ignored.
        if (reply == null) {
            return;
        }
        PacketHandler.ReplyCallback callback = replyCallbacks.get(reply.command());
        if (callback != null) {
            callback.onSuccess(reply);
        }
    }

    public void dispatchFailure(Class<? extends ReplyBean> replyClass, int code) {
        // Finds the handler whose reply class matches and uses its frame type as the callback key:
        // a failed ack confirm (AckConfirmReplyNewBean) reaches the callback under 105 with -105.
        // Stops at the first match even if that type has no callback.
        for (Map.Entry<Integer, BaseHandler<?>> entry : handlers.entrySet()) {
            if (entry.getValue().replyClass == replyClass) {
                PacketHandler.ReplyCallback callback = replyCallbacks.get(entry.getKey());
                if (callback != null) {
                    callback.onFailure(code);
                }
                return;
            }
        }
    }

    /** Acks the sync topic's messages up to the packet's offset and keeps the offset for a re-login. */
    public void replyDownAck(RrpcMessageDownReplyNewBean packet, String bizId, boolean isSyncKV, int localOffset) {
        RrpcMessageUpSendNewBean ack = new RrpcMessageUpSendNewBean();
        ack.bizId = bizId;
        ack.topicName = packet.topicName;
        ack.messageId = packet.messageId;
        // Acks one offset only, the packet's ackOffset.
        ack.offset = new HashSet<>(Collections.singleton(packet.ackOffset));
        sendPacket(ack);
        // Saved right after sendPacket returns, whether the ack went out or was queued until
        // login.
        syncNewManager.saveAckInfo(bizId, packet.topicName, packet.ackOffset);
    }

    /** Records, off the caller's thread, that the messages at these offsets were consumed. */
    public void asyncAckOffsets(final RrpcMessageDownReplyNewBean packet, final String bizId, final Set<Integer> offsets) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // Built but not sent: the record is not started and never enters pendingRequests,
                // so it gets no timeout.
                RrpcMessageUpSendNewBean consumed = new RrpcMessageUpSendNewBean();
                consumed.bizId = bizId;
                consumed.topicName = packet.topicName;
                consumed.messageId = packet.messageId;
                consumed.offset = offsets;
                SendRecord record = new SendRecord();
                record.sendCallback = consumed;
                // The in-flight flag goes along with the record; prepareRrpcAck later clears that
                // flag and flushes what was held.
                syncNewManager.recordConsumeAck(record, rrpcAckPending.get());
            }
        });
    }
}
