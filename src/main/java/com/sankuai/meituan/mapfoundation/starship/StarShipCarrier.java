/*
 * Hands out Channel instances cached in a static map, keyed by a string that buildKey derives from
 * the channel settings, so callers asking for the same settings share one channel. Each
 * getOrCreate variant looks the key up without locking, then checks again under the class lock
 * before building a ChannelImpl, so concurrent callers create at most one channel per key. Each
 * newly added key is logged. The client and StarShip helpers wrap a cached channel in a new object
 * on every call.
 */
package com.sankuai.meituan.mapfoundation.starship;

import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;
import com.sankuai.meituan.mapfoundation.starship.interceptor.StarshipInterceptor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class StarShipCarrier {

    /**
     * Call factory kinds; getTypeName supplies the text that buildKey puts into factory-specific
     * keys.
     */
    public enum CallFactoryType {

        DEFAULT_OKHTTP("defaultokhttp"),
        OKHTTP("okhttp"),
        NV_NETWORK("nvnetwork"),
        DEFAULT_NV("defaultnvnetwork"),
        OK_NV("oknv"),
        MAPI("mapi");

        private final String type;

        CallFactoryType(String type) {
            this.type = type;
        }

        public final String getTypeName() {
            return type;
        }
    }

    /**
     * No method here removes entries, so each distinct key keeps its channel once created.
     */
    public static volatile ConcurrentHashMap channels = new ConcurrentHashMap();
    private static final String DEFAULT_NETWORK_CHANNEL_KEY = "default_network_channel_key";
    /**
     * Read on every default-timeout call; changing it makes later calls build keys, and so
     * channels, with the new value, while channels already cached keep the old one.
     */
    public static int defaultTimeout = 30 * 1000; // 默认超时时间为30秒

    public static Channel getOrCreate(boolean json, int timeout, Executor callbackExecutor,
            StarshipInterceptor responseInterceptor, Interceptor2... interceptors) {
        // No factory type goes into this key, so with a timeout equal to defaultTimeout and a null
        // executor this finds the same channel as getOrCreateDefaultTimeout.
        String key = buildKey(json, timeout, callbackExecutor, null, responseInterceptor, interceptors);
        // Unlocked fast path; the second lookup under the lock keeps two threads from both
        // creating and storing a channel for a missing key.
        Channel channel = (Channel) channels.get(key);
        if (channel == null) {
            synchronized (StarShipCarrier.class) {
                channel = (Channel) channels.get(key);
                if (channel == null) {
                    channel = new ChannelImpl(json, timeout, callbackExecutor, responseInterceptor, interceptors);
                    channels.put(key, channel);
                    LogCenter.log("StarShipCarrierStarShipMap add key: " + key);
                }
            }
        }
        return channel;
    }

    public static Channel getOrCreateDefaultTimeout(boolean json, StarshipInterceptor responseInterceptor,
            Interceptor2... interceptors) {
        String key = buildKey(json, defaultTimeout, null, null, responseInterceptor, interceptors);
        Channel channel = (Channel) channels.get(key);
        if (channel == null) {
            synchronized (StarShipCarrier.class) {
                channel = (Channel) channels.get(key);
                if (channel == null) {
                    channel = new ChannelImpl(json, defaultTimeout, null, responseInterceptor, interceptors);
                    channels.put(key, channel);
                    LogCenter.log("StarShipCarrierStarShipMap add key: " + key);
                }
            }
        }
        return channel;
    }

    public static Channel getOrCreateWithFactory(boolean json, int timeout, Executor callbackExecutor,
            StarshipInterceptor responseInterceptor, Interceptor2... interceptors) {
        // The factory type is always DEFAULT_OKHTTP and adds a suffix to the key, so these
        // channels never mix with those of getOrCreate for the same settings.
        CallFactoryType factoryType = CallFactoryType.DEFAULT_OKHTTP;
        String key = buildKey(json, timeout, callbackExecutor, factoryType, responseInterceptor, interceptors);
        Channel channel = (Channel) channels.get(key);
        if (channel == null) {
            synchronized (StarShipCarrier.class) {
                channel = (Channel) channels.get(key);
                if (channel == null) {
                    channel = new ChannelImpl(null, factoryType, json, timeout, callbackExecutor,
                            responseInterceptor, interceptors);
                    channels.put(key, channel);
                    LogCenter.log("StarShipCarrierStarShipMap add key: " + key);
                }
            }
        }
        return channel;
    }

    public static Channel getOrCreateWithFactoryDefaultTimeout(boolean json,
            StarshipInterceptor responseInterceptor, Interceptor2... interceptors) {
        CallFactoryType factoryType = CallFactoryType.DEFAULT_OKHTTP;
        String key = buildKey(json, defaultTimeout, null, factoryType, responseInterceptor, interceptors);
        Channel channel = (Channel) channels.get(key);
        if (channel == null) {
            synchronized (StarShipCarrier.class) {
                channel = (Channel) channels.get(key);
                if (channel == null) {
                    channel = new ChannelImpl(null, factoryType, json, defaultTimeout, null, responseInterceptor,
                            interceptors);
                    channels.put(key, channel);
                    LogCenter.log("StarShipCarrierStarShipMap add key: " + key);
                }
            }
        }
        return channel;
    }

    public static Channel getDefault() {
        // The default key cannot collide with buildKey output, since every built key starts with
        // "key:".
        Channel channel = (Channel) channels.get(DEFAULT_NETWORK_CHANNEL_KEY);
        if (channel == null) {
            synchronized (StarShipCarrier.class) {
                channel = (Channel) channels.get(DEFAULT_NETWORK_CHANNEL_KEY);
                if (channel == null) {
                    channel = new ChannelImpl();
                    channels.put(DEFAULT_NETWORK_CHANNEL_KEY, channel);
                    LogCenter.log("StarShipCarrierStarShipMap add key: " + DEFAULT_NETWORK_CHANNEL_KEY);
                }
            }
        }
        return channel;
    }

    /**
     * Example: json true, no response interceptor, no interceptors, no factory type, timeout 30000
     * and no executor give "key:true;null;timeout:30000"; with DEFAULT_OKHTTP the key becomes
     * "key:true;null;network_channel_keydefaultokhttptimeout:30000".
     */
    public static String buildKey(boolean json, int timeout, Executor callbackExecutor, CallFactoryType factoryType,
            StarshipInterceptor responseInterceptor, Interceptor2... interceptors) {
        StringBuilder key = new StringBuilder();
        key.append("key:");
        key.append(json);
        key.append(";");
        key.append(responseInterceptor == null ? "null" : responseInterceptor.toString());
        key.append(";");
        // Interceptors are keyed by toString in the given order; for classes that do not override
        // it, toString includes the identity hash code, so separate instances give separate
        // channels, and a null element throws NullPointerException.
        for (Interceptor2 interceptor : interceptors) {
            key.append(interceptor.toString());
            key.append(";");
        }
        if (factoryType != null) {
            key.append("network_channel_key");
            key.append(factoryType.getTypeName());
        }
        key.append("timeout:");
        key.append(timeout);
        if (callbackExecutor != null) {
            key.append("executor:");
            // The executor enters the key only through hashCode, so two executors with equal hash
            // codes map to the same channel.
            key.append(callbackExecutor.hashCode());
        }
        String strKey = key.toString();
        return strKey;
    }

    /** A client over the channel of these settings (made once per settings), with the default timeout. */
    public static StarShipClient createClient(boolean json, StarshipInterceptor responseInterceptor, Interceptor2... interceptors) {
        // A new client on each call, but the channel behind it is shared with every other call
        // using the same settings.
        return new StarShipClient(getOrCreateDefaultTimeout(json, responseInterceptor, interceptors));
    }

    public static StarShipClient create(boolean json, StarshipInterceptor responseInterceptor, Interceptor2... interceptors) {
        return createClient(json, responseInterceptor, interceptors);
    }

    /** A client over the default channel. */
    public static StarShipClient getClient() {
        // A new client object on each call, all over the single default channel.
        return new StarShipClient(getDefault());
    }

    public static StarShip getStarShip() {
        // Likewise a new StarShip on each call over the shared default channel.
        return new StarShip(getDefault());
    }
}
