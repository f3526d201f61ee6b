package com.dianping.sdk.pike;

import android.content.Context;
import android.util.Log;

import com.dianping.sdk.pike.message.EncodedMessage;
import com.dianping.sdk.pike.message.PushedMessage;
import com.dianping.sdk.pike.service.MessageReceiver;
import com.dianping.sdk.pike.service.PikeServiceCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Pike client of one business, on the process's Pike core: binds aliases for the account
 * (through AliasTask and the alias cache) and hands the messages the server pushes down to its
 * listener. The long link (PikeTunnel) stays closed here, so alias requests wait in the core's
 * send queue and no message arrives.
 */
public final class PikeClient extends PikeBaseClient {

    /** Receives a batch of messages pushed down to the business. */
    public interface MessageListener {
        void onMessages(List<PushedMessage> messages);
    }

    private static final String TAG = "Pike";
    private static final Map<String, PikeClient> CLIENTS = new HashMap<>();
    private static PikeServiceCore sharedCore;

    public final Context context;
    private final Set<String> aliases = new LinkedHashSet<>();
    private volatile MessageListener listener;
    private volatile boolean started;

    private PikeClient(Context context, PikeConfig config) {
        super(core(context), config);
        this.context = context;
        if (!config.getAlias().isEmpty()) {
            aliases.add(config.getAlias());
        }
    }

    /** The process's Pike core, created with the first client. */
    static synchronized PikeServiceCore core(Context context) {
        if (sharedCore == null) {
            sharedCore = new PikeServiceCore(context, String.valueOf(PikeRuntime.appId()));
        }
        return sharedCore;
    }

    /** The client of the config's business, created on first use. */
    public static PikeClient obtain(Context context, PikeConfig config) {
        synchronized (CLIENTS) {
            PikeClient client = CLIENTS.get(config.getBzId());
            if (client == null) {
                client = new PikeClient(context.getApplicationContext() != null ? context.getApplicationContext() : context, config);
                CLIENTS.put(config.getBzId(), client);
            }
            return client;
        }
    }

    /** Sets the listener of the messages pushed down. */
    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
        core.receiverRegistry.registerReceiver(config.getBzId(), new MessageReceiver() {
            @Override
            public void onMessageReceived(List<EncodedMessage> messages) {
                deliver(messages);
            }

            @Override
            public void dispatch(List<EncodedMessage> messages) {
                deliver(messages);
            }
        });
    }

    private void deliver(List<EncodedMessage> messages) {
        MessageListener l = listener;
        if (l == null) {
            return;
        }
        List<PushedMessage> batch = new ArrayList<>();
        for (EncodedMessage message : messages) {
            batch.add(new PushedMessage(config.getBzId(), message.getMessageId(), message.getPayload()));
        }
        l.onMessages(batch);
    }

    /** Starts the client: starts the core's link and asks to bind the aliases. */
    public void start() {
        started = true;
        core.start();
        for (String alias : aliases()) {
            new AliasTask(this, alias, true, null).run();
        }
        if (!core.tunnelService.isConnected() && PikeRuntime.isDebug()) {
            Log.d(TAG, "link of " + config.getBzId() + " not open; aliases wait: " + aliases());
        }
    }

    /** Adds an alias (the account's user id) to bind; empty ones are skipped. */
    public void addAlias(String alias) {
        if (alias == null || alias.isEmpty()) {
            return;
        }
        synchronized (aliases) {
            aliases.add(alias);
        }
        if (started) {
            new AliasTask(this, alias, true, null).run();
        }
    }

    /** Removes an alias, unbinding it. */
    public void removeAlias(String alias) {
        if (alias == null) {
            return;
        }
        boolean had;
        synchronized (aliases) {
            had = aliases.remove(alias);
        }
        if (had && started) {
            new AliasTask(this, alias, false, null).run();
        }
    }

    public Set<String> aliases() {
        synchronized (aliases) {
            return new LinkedHashSet<>(aliases);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isConnected() {
        return core.tunnelService.isConnected();
    }
}
