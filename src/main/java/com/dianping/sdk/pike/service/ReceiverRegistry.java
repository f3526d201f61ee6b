package com.dianping.sdk.pike.service;

import com.meituan.miscmonitor.MonitorLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ReceiverRegistry {
    public final ConcurrentHashMap bizListeners;
    public final ConcurrentHashMap bizReceivers;
    public PikeServiceCore service;

    public ReceiverRegistry(PikeServiceCore pikeServiceCore) {
        this.service = pikeServiceCore;
        this.bizListeners = new ConcurrentHashMap();
        this.bizReceivers = new ConcurrentHashMap();
    }

    public final List<EventListener2> getLatestListeners() {
        ArrayList arrayList = new ArrayList();
        for (Map.Entry entry : (java.util.Set<Map.Entry>) this.bizListeners.entrySet()) {
            List list = (List) entry.getValue();
            if (list != null && !list.isEmpty()) {
                arrayList.add(list.get(list.size() - 1));
            }
        }
        return arrayList;
    }

    public final MessageReceiver getLatestReceiver(String str) {
        List list;
        if (androidx.core.math.CommonUtils.isNullOrEmpty(str) || (list = (List) this.bizReceivers.get(str)) == null || list.isEmpty()) {
            return null;
        }
        return (MessageReceiver) list.get(list.size() - 1);
    }

    public final EventListener2 getLatestListener(String str) {
        List list;
        if (androidx.core.math.CommonUtils.isNullOrEmpty(str) || (list = (List) this.bizListeners.get(str)) == null || list.isEmpty()) {
            return null;
        }
        return (EventListener2) list.get(list.size() - 1);
    }

    public final void registerListener(final String str, final EventListener2 eventListener2) {
        if (androidx.core.math.CommonUtils.isNullOrEmpty(str)) {
            return;
        }
        this.service.runOnWorker(new Runnable() {
            @Override
            public final void run() {
                List list;
                if (ReceiverRegistry.this.bizListeners.containsKey(str)) {
                    MonitorLogger.log("ReceiverManager", "bizId: " + str + " event listener registered, do overwrite the previous.");
                    list = (List) ReceiverRegistry.this.bizListeners.get(str);
                } else {
                    list = new ArrayList();
                    ReceiverRegistry.this.bizListeners.put(str, list);
                }
                if (list.contains(eventListener2)) {
                    return;
                }
                list.add(eventListener2);
            }
        });
    }

    public final void registerReceiver(final String str, final MessageReceiver messageReceiver) {
        if (androidx.core.math.CommonUtils.isNullOrEmpty(str)) {
            return;
        }
        this.service.runOnWorker(new Runnable() {
            @Override
            public final void run() {
                List list;
                if (ReceiverRegistry.this.bizReceivers.containsKey(str)) {
                    MonitorLogger.log("ReceiverManager", "bizId: " + str + " receiver registered, do overwrite the previous.");
                    list = (List) ReceiverRegistry.this.bizReceivers.get(str);
                } else {
                    list = new ArrayList();
                    ReceiverRegistry.this.bizReceivers.put(str, list);
                }
                if (list.contains(messageReceiver)) {
                    return;
                }
                list.add(messageReceiver);
            }
        });
    }

    public final void startAll() {
        for (Map.Entry entry : (java.util.Set<Map.Entry>) this.bizListeners.entrySet()) {
            List list = (List) entry.getValue();
            if (list != null && !list.isEmpty()) {
                for (Object obj : list) {
                    if (obj != null) {
                        ((EventListener2) obj).onStart();
                    }
                }
            }
        }
    }

    public final void stopAll() {
        for (Map.Entry entry : (java.util.Set<Map.Entry>) this.bizListeners.entrySet()) {
            List list = (List) entry.getValue();
            if (list != null && !list.isEmpty()) {
                for (Object obj : list) {
                    if (obj != null) {
                        ((EventListener2) obj).onStop();
                    }
                }
            }
        }
    }

    public final void unregisterListener(final String str, final EventListener2 eventListener2) {
        if (androidx.core.math.CommonUtils.isNullOrEmpty(str)) {
            return;
        }
        this.service.runOnWorker(new Runnable() {
            @Override
            public final void run() {
                List list = (List) ReceiverRegistry.this.bizListeners.get(str);
                if (list != null) {
                    list.remove(eventListener2);
                    if (list.isEmpty()) {
                        ReceiverRegistry.this.bizListeners.remove(str);
                    }
                }
            }
        });
    }

    public final void unregisterReceiver(final String str, final MessageReceiver messageReceiver) {
        if (androidx.core.math.CommonUtils.isNullOrEmpty(str)) {
            return;
        }
        this.service.runOnWorker(new Runnable() {
            @Override
            public final void run() {
                List list = (List) ReceiverRegistry.this.bizReceivers.get(str);
                if (list != null) {
                    list.remove(messageReceiver);
                    if (list.isEmpty()) {
                        ReceiverRegistry.this.bizReceivers.remove(str);
                    }
                }
            }
        });
    }

    /** The core's names for getLatestListeners and getLatestReceiver. */
    public final List<EventListener2> getListeners() {
        return getLatestListeners();
    }

    public final MessageReceiver getReceiver(String bizId) {
        return getLatestReceiver(bizId);
    }

    public final boolean hasReceiver(String str) {
        return androidx.core.math.CommonUtils.isNotEmpty(str) && this.bizReceivers.containsKey(str);
    }
}
