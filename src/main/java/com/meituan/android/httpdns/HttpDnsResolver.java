/*
 * Builds and exposes a DnsResolver. Its Builder fills every collaborator left unset with a
 * default: a policy, a cache, a network-state monitor, an event reporter and a listener. lookup
 * adapts host resolution to a List of InetAddress.
 */
package com.meituan.android.httpdns;

import android.content.Context;

import com.facebook.react.uimanager.events.g;
import com.meituan.android.paycommon.lib.config.PayConfigBridge;
import com.sankuai.android.jarvis.Jarvis;
import com.brirotix.impl.KeyValueStore;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public final class HttpDnsResolver extends DnsResolver {

    public HttpDnsResolver(Logger2 policy, DnsCache cache, NetStateHolder monitor, IDnsListener eventReporter, IDnsListener listener) {
        super(policy, cache, monitor, eventReporter, listener);
    }

    /**
     * This delegates to the inherited resolve, which may throw UnknownHostException.
     */
    public final List<InetAddress> lookup(String host) throws UnknownHostException {
        return resolve(host);
    }

    public static final class Builder {

        public IDnsListener eventReporter;
        public NetStateMonitor netStateMonitor;
        public IDnsListener listener;
        public DnsCache cache;
        public Logger2 dnsPolicy;

        public Builder() { }

        public final Builder useDefaultPolicy() {
            // Without this call, build falls back to HttpDnsLogger.INSTANCE as the policy.
            this.dnsPolicy = PayConfigBridge.ALT_INSTANCE;
            return this;
        }

        public final Builder setEventReporter(IDnsListener eventReporter) {
            this.eventReporter = eventReporter;
            return this;
        }

        /**
         * A null context skips storing the app context and registering the network receiver, but a
         * resolver is still built, with a KeyValueStore made from that null context.
         */
        public final HttpDnsResolver build(Context context) {
            if (context != null) {
                HttpDnsBootstrap.setAppContext(context);
            }
            if (this.dnsPolicy == null) {
                this.dnsPolicy = HttpDnsLogger.INSTANCE;
            }
            if (this.cache == null) {
                this.cache = new DnsCache();
            }
            // The monitor always starts from NET_UNKNOWN. The real state arrives once the
            // httpdns-netstate thread runs NetStateTask, so lookups made before that see the
            // unknown state.
            NetState state = NetState.NET_UNKNOWN;
            if (context != null) {
                NetworkStateReceiver.initNetworkStateReceiver(context);
            }
            // The monitor and its state thread are created only when no monitor was supplied, so a
            // reused monitor does not start a second thread.
            if (this.netStateMonitor == null) {
                this.netStateMonitor = new NetStateMonitor(this.dnsPolicy, state, new DnsPrefetcher(), new KeyValueStore(context));
                Jarvis.newThread("httpdns-netstate", new NetStateTask(this.netStateMonitor, context)).start();
            }
            if (this.eventReporter == null) {
                // The default reporter is a new g(null).
                this.setEventReporter(new g(null));
            }
            if (this.listener == null) {
                // This is the listener registered through PayUtils.setDnsListener, for example the
                // DnsEventReporter set by HttpDnsBootstrap.init.
                this.listener = PayUtils.getDnsListener(context);
            }
            return new HttpDnsResolver(this.dnsPolicy, this.cache, this.netStateMonitor, this.eventReporter, this.listener);
        }
    }
}
