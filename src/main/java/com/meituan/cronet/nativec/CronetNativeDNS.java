/*
 * Holds the process-wide DNS pre-resolution state: one snapshot in dnsCache, a single-thread
 * executor and a singleton broadcast receiver. preconnectDns checks that the config has the
 * required keys and queues a CronetDnsPreconnectTask, which fills dnsCache and registers this
 * receiver. onReceive queues a ContextTask on the same executor. checkNetworkChange clears the
 * cache when the current network generation differs from the recorded one. clearCache empties the
 * cache and uses receiverRegistered so that each registration is unregistered at most once.
 */
package com.meituan.cronet.nativec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.neo.nsr.ContextTask;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class CronetNativeDNS extends BroadcastReceiver {

    public static volatile CronetNativeDNS sDnsInstance;

    // 使用AtomicReference
    public static final AtomicReference<DnsSnapshot> dnsCache = new AtomicReference<>();

    /**
     * Having a single thread means pre-resolve tasks and receiver tasks run one at a time, in the
     * order they were submitted.
     */
    public static ExecutorService executor = Jarvis.newSingleThreadExecutor("cronet-c-pre-dns-query");

    /**
     * Set by the preconnect task after registration. The compareAndSet in clearCache lets only one
     * caller unregister.
     */
    public static final AtomicBoolean receiverRegistered = new AtomicBoolean();

    public static CronetNativeDNS getInstance() {
        if (sDnsInstance == null) {
            synchronized (CronetNativeDNS.class) {
                if (sDnsInstance == null) {
                    sDnsInstance = new CronetNativeDNS();
                }
            }
        }
        return sDnsInstance;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The work runs on the shared executor instead of the thread that delivers the broadcast.
        executor.execute(new ContextTask(context, 1));
    }
    /**
     * ttl is stored exactly as given by the config, and createdAt is in milliseconds from
     * System.currentTimeMillis.
     */
    public static final class DnsSnapshot {
        public HashMap<String, List<String>> hosts;
        public long createdAt; // 缓存创建时间
        public long ttl;
        public int networkType;

        public DnsSnapshot(HashMap<String, List<String>> hosts, long ttl, long createdAt, int networkType) {
            this.hosts = hosts;
            this.ttl = ttl;
            this.createdAt = createdAt;
            this.networkType = networkType;
        }
    }
    public static void preconnectDns(Context context, JsonObject obj){
        if(obj == null || context == null){
            return;
        }
        try{
            // Only the presence of the keys is checked here. Their types are checked inside the
            // task.
            if(!(obj.has("hosts")  && obj.has("timeout") && obj.has("ttl"))){
                return;
            }
            executor.execute(new CronetDnsPreconnectTask(context, obj, 0));
        }catch (Throwable t){
            t.printStackTrace();
        }
    }
    public static void checkNetworkChange(Context context){
        try {
            DnsSnapshot snapshot = dnsCache.get();
            if (snapshot == null) {
                return;
            }
            int generation = snapshot.networkType;
            // A snapshot recorded with -2 is cleared whenever the current generation is something
            // else.
            if (NetworkUtils.getGeneration(context) != generation) {
                CronetNativeDNS.clearCache(context);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }
    public static void clearCache(Context context) {
        // The cache is cleared even when context is null, but unregistering needs a context, so
        // the receiver then stays registered.
        dnsCache.set(null);
        if(context == null){
            return;
        }
        if(receiverRegistered.compareAndSet(true, false)){
            Context applicationContext = context.getApplicationContext();
            applicationContext.unregisterReceiver(getInstance());
        }
    }
}
