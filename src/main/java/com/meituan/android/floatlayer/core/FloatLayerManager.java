/*
 * Keeps the process's float-layer state in one singleton: a FloatLayerBiz per business, queued
 * messages per business ordered by arrival, and the biz/task pairs already shown. handleMessage
 * queues a message and hands it to an existing business. loadMessage also creates the business and
 * shows the layer at once. markShown makes checkFrequency refuse that task afterwards. The three
 * maps are guarded by the instance monitor.
 */
package com.meituan.android.floatlayer.core;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.floatlayer.bridge.callback.KnbCallback;
import com.meituan.android.floatlayer.callback.FrequencyCheckCallback;
import com.meituan.android.floatlayer.entity.FloatLayerEntity;
import com.meituan.android.floatlayer.entity.FloatLayerLayout;
import com.meituan.android.floatlayer.entity.FloatlayerMessage;
import com.meituan.android.floatlayer.util.LinkedListSort;
import com.meituan.android.floatlayer.util.LogUtil;
import com.sankuai.common.utils.JsonUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one FloatLayerBiz per business, the float-layer messages that arrived for each business
 * (oldest first), and the tasks already shown, which the frequency check refuses.
 */
public final class FloatLayerManager {
    /**
     * The business check runs before the shown check, so an unknown business gets 1002 even for a
     * task marked shown.
     */
    public static final int CODE_PASS = 1;
    public static final int CODE_SHOWN = 2;
    public static final int CODE_NO_BIZ = 1002;

    private static final FloatLayerManager INSTANCE = new FloatLayerManager();

    private final Map<String, FloatLayerBiz> bizs = new HashMap<>();
    private final Map<String, LinkedListSort<FloatlayerMessage>> messages = new HashMap<>();
    /**
     * Keys are biz + "/" + taskId, so biz "food" and task "t1" give "food/t1". This class only
     * adds entries and never removes them.
     */
    private final Set<String> shownTasks = new HashSet<>();

    private FloatLayerManager() {
    }

    public static FloatLayerManager getInstance() {
        return INSTANCE;
    }

    /** The business's instance, made on the first call. */
    public synchronized FloatLayerBiz initBiz(String biz) {
        // Runs under the lock, so two threads asking for the same business get the same instance.
        FloatLayerBiz floatLayerBiz = bizs.get(biz);
        if (floatLayerBiz == null) {
            floatLayerBiz = new FloatLayerBiz(biz, this);
            bizs.put(biz, floatLayerBiz);
        }
        return floatLayerBiz;
    }

    public synchronized FloatLayerBiz getBiz(String biz) {
        return bizs.get(biz);
    }

    /** Code 1 lets the task show; an uninitialised business or a task already shown is refused. */
    public void checkFrequency(String biz, String cid, String taskId, String floatPosition, String floatType,
                               FrequencyCheckCallback callback) {
        int code;
        String message;
        // Only the decision is made under the lock. The log and the callback run after it is
        // released, so a callback may call back into the manager. cid, floatPosition and floatType
        // are only logged.
        synchronized (this) {
            if (!bizs.containsKey(biz)) {
                code = CODE_NO_BIZ;
                message = "未初始化业务实例";
            } else if (shownTasks.contains(biz + "/" + taskId)) {
                code = CODE_SHOWN;
                message = "该任务已展示";
            } else {
                code = CODE_PASS;
                message = "";
            }
        }
        LogUtil.log("checkFrequency " + biz + " " + cid + " " + taskId + " " + floatPosition + " " + floatType + ": " + code);
        callback.onResult(new FrequencyCheckCallback.FrequencyCheckResult(code, message));
    }

    /** Queues a valid message for its business; an invalid one is dropped. */
    public synchronized boolean addMessage(FloatlayerMessage message) {
        if (message == null || !message.checkDataValid()) {
            LogUtil.log("addMessage: invalid message " + message);
            return false;
        }
        // Stamped on every add, so a message added again sorts behind every message added before
        // it, because the comparator orders the list by this stamp, oldest first.
        message.nanoTime = System.nanoTime();
        message.transformExposeMap();
        LinkedListSort<FloatlayerMessage> list = messages.get(message.biz);
        if (list == null) {
            list = new LinkedListSort<>((a, b) -> Long.compare(a.nanoTime, b.nanoTime));
            messages.put(message.biz, list);
        }
        // Removing before put keeps a message that is queued again from being held twice.
        list.remove(message);
        list.put(message);
        return true;
    }

    /** Queues the message and hands it on to the page of its business, if one listens. */
    public void handleMessage(FloatlayerMessage message) {
        // getBiz does not create a business, so a message for a business not yet initialised stays
        // queued but is not delivered. deliver runs outside the lock.
        if (addMessage(message)) {
            FloatLayerBiz floatLayerBiz = getBiz(message.biz);
            if (floatLayerBiz != null) {
                floatLayerBiz.deliver(message);
            }
        }
    }

    /** Queues the message given as a map and shows it at once on the activity. */
    public void loadMessage(Activity activity, Map<String, Object> message, FloatLayerLayout layout, KnbCallback callback) {
        FloatlayerMessage floatlayerMessage = JsonUtils2.fromJson(JsonUtils2.toJson(message), FloatlayerMessage.class);
        // An empty biz returns before addMessage, so such a message is never queued.
        if (TextUtils.isEmpty(floatlayerMessage.biz) || !addMessage(floatlayerMessage)) {
            return;
        }
        // Unlike handleMessage, this creates the business if it is missing. The callback is set
        // and the activity attached before the callback hears of the message and the layer is
        // shown.
        FloatLayerBiz floatLayerBiz = initBiz(floatlayerMessage.biz);
        floatLayerBiz.setKnbCallback(callback);
        floatLayerBiz.attach(activity);
        callback.onMessage(floatlayerMessage);
        floatLayerBiz.showFloatLayer(new FloatLayerEntity(floatlayerMessage.biz, floatlayerMessage.pushId,
                floatlayerMessage.messageId, "", floatlayerMessage.extra), layout);
    }

    synchronized List<FloatlayerMessage> getMessages(String biz) {
        LinkedListSort<FloatlayerMessage> list = messages.get(biz);
        // Returns a copy, so callers can walk it without holding the lock. An unknown business
        // gives an empty list.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    synchronized void markShown(FloatlayerMessage message) {
        shownTasks.add(message.biz + "/" + message.taskId);
    }
}
