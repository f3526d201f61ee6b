package com.dianping.sdk.pike;

import android.content.Context;
import android.util.Log;

import com.dianping.sdk.pike.message.e_2;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Pike client of one business: binds aliases for the account and hands the messages the server
 * pushes down to its listener. The connection (PikeTunnel) stays closed here, so aliases wait
 * unbound and no message arrives.
 */
public final class h {

    /** Receives a batch of messages pushed down to the business. */
    public interface MessageListener {
        void onMessages(List<e_2> messages);
    }

    private static final String TAG = "Pike";
    private static final Map<String, h> CLIENTS = new HashMap<>();

    public final Context context;
    public final PikeConfig config;
    private final Set<String> aliases = new LinkedHashSet<>();
    private final Set<String> boundAliases = new LinkedHashSet<>();
    private final PikeTunnel tunnel = new PikeTunnel();
    private volatile MessageListener listener;
    private volatile boolean started;

    private h(Context context, PikeConfig config) {
        this.context = context;
        this.config = config;
        if (!config.getAlias().isEmpty()) {
            aliases.add(config.getAlias());
        }
    }

    /** The client of the config's business, created on first use. */
    public static h F(Context context, PikeConfig config) {
        synchronized (CLIENTS) {
            h client = CLIENTS.get(config.getBzId());
            if (client == null) {
                client = new h(context.getApplicationContext() != null ? context.getApplicationContext() : context, config);
                CLIENTS.put(config.getBzId(), client);
            }
            return client;
        }
    }

    /** Sets the listener of the messages pushed down. */
    public void I(MessageListener listener) {
        this.listener = listener;
    }

    /** Starts the client: opens the link and binds the aliases once it is open. */
    public void z() {
        started = true;
        if (tunnel.connect(config.getBzId())) {
            bindPending();
        } else if (m.isDebug()) {
            Log.d(TAG, "link of " + config.getBzId() + " not open; aliases wait: " + aliases());
        }
    }

    /** Adds an alias (the account's user id) to bind; empty ones are skipped. */
    public void j(String alias) {
        if (alias == null || alias.isEmpty()) {
            return;
        }
        synchronized (aliases) {
            aliases.add(alias);
        }
        if (started && tunnel.isConnected()) {
            bindPending();
        }
    }

    /** Removes an alias, unbinding it if it was bound. */
    public void u(String alias) {
        if (alias == null) {
            return;
        }
        boolean wasBound;
        synchronized (aliases) {
            aliases.remove(alias);
            wasBound = boundAliases.remove(alias);
        }
        if (wasBound) {
            tunnel.send("alias_remove", alias);
        }
    }

    private void bindPending() {
        synchronized (aliases) {
            for (String alias : aliases) {
                if (!boundAliases.contains(alias) && tunnel.send("alias_add", alias)) {
                    boundAliases.add(alias);
                }
            }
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
        return tunnel.isConnected();
    }
}
