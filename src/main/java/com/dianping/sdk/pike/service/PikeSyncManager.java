package com.dianping.sdk.pike.service;

import android.content.Context;

import com.dianping.sdk.pike.packet.ConsumeAckInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The consume acks of the accounts that logged in on this device, per user and topic, as
 * InnerLoginAckLoader reads them from the store (keys "user/&lt;name&gt;/&lt;topic&gt;").
 */
public final class PikeSyncManager {

    public final Context context;
    public final String storageChannel;
    public final Map<String, Map<String, ConsumeAckInfo>> loginConsumeAckCache = new ConcurrentHashMap<>();

    public PikeSyncManager(Context context, String storageChannel) {
        this.context = context;
        this.storageChannel = storageChannel;
    }

    /** The user name in a store key, or null when the key isn't a user's. */
    public String parseUserName(String key) {
        if (key == null) {
            return null;
        }
        String[] parts = key.split("/");
        return parts.length == 3 && "user".equals(parts[0]) ? parts[1] : null;
    }
}
