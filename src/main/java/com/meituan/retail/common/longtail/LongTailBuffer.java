/*
 * Holds recorded long-tail events grouped into one deque per event type. addEvent stamps a new
 * event and appends it through the static enqueue. toJson flattens every queue into one JSON
 * array, and fromJson rebuilds a buffer from that text, skipping entries it cannot read. The
 * queues map is a plain HashMap with no locking, and the mutating methods are marked as
 * worker-thread calls.
 */
package com.meituan.retail.common.longtail;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.meituan.retail.common.android.utils.DateUtils;
import com.meituan.retail.common.android.utils.Logger2;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件队列
 *
 */
public final class LongTailBuffer {

    /**
     * One recorded occurrence. A value of NaN means the event carries no value.
     */
    public static final class LongTailEvent {
        public RETLongTailEventType type; // 类型
        public double value = Double.NaN; // 值
        public Map<String, String> info = new ArrayMap<>(); // 附加信息
        public long createTime; // 时间

        /**
         * createTime is the current wall-clock time. A null info keeps the empty ArrayMap. A
         * non-null map is stored by reference, not copied.
         */
        public LongTailEvent(RETLongTailEventType type, Map info, double value) {
            this.createTime = System.currentTimeMillis();
            this.type = type;
            this.value = value;
            if (info != null) {
                this.info = info;
            }
        }

        /**
         * Used by fromJson. The type stays null, value NaN and createTime 0 until matching keys
         * are read.
         */
        public LongTailEvent() {
        }

        /**
         * Keys starting with an underscore fill the fields, and every other key becomes an info
         * entry. A missing _value leaves NaN, so an event without a value round-trips unchanged.
         * Errors from getString, getDouble, getLong or fromConfigKey propagate to the caller.
         */
        public static LongTailEvent fromJson(JSONObject jsonObject) throws JSONException {
            final LongTailEvent event = new LongTailEvent();
            for (final Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                final String key = iterator.next();
                switch (key) {
                    case "_eventType":
                        event.type = RETLongTailEventType.fromConfigKey(jsonObject.getString(key));
                        break;
                    case "_value":
                        event.value = jsonObject.getDouble(key);
                        break;
                    case "_createTime":
                        event.createTime = jsonObject.getLong(key);
                        break;
                    default:
                        event.info.put(key, jsonObject.getString(key));
                        break;
                }
            }
            return event;
        }

        /**
         * _value is written only when value is not NaN. Info entries are written last, so an info
         * key equal to a reserved name replaces that field in the output. Example: type key k, NaN
         * value, createTime 1000 and info {a=b} gives {"_eventType":k,"_createTime":1000,"a":"b"}.
         */
        public JSONObject toJson() throws JSONException {
            final JSONObject json = new JSONObject();
            json.put("_eventType", type.configKey);
            if (!Double.isNaN(value)) {
                json.put("_value", value);
            }
            json.put("_createTime", createTime);
            for (final Map.Entry<String, String> entry : info.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            return json;
        }

        @Override
        public String toString() {
            return "Event{" +
                    "type=" + type +
                    ", value=" + value +
                    ", createTime=" + DateUtils.formatTime(createTime, "yyyy-MM-dd HH:mm:ss.SSS") +
                    ", info=" + info +
                    '}';
        }
    }

    /**
     * 事件队列
     */
    public HashMap<RETLongTailEventType, Deque<LongTailEvent>> queues = new HashMap<>();

    public LongTailBuffer() {
    }

    /**
     * 序列化
     *
     * @return 字符串
     */
    public String toJson() {
        // Events from each queue appear head to tail, but the order of types follows HashMap
        // iteration and is not fixed. An event that fails to serialize is logged and left out, and
        // the rest are still written.
        final JSONArray jsonArray = new JSONArray();
        for (final Map.Entry<RETLongTailEventType, Deque<LongTailEvent>> entry : queues.entrySet()) {
            final RETLongTailEventType type = entry.getKey();
            final Deque<LongTailEvent> queue = entry.getValue();

            for (final LongTailEvent e : queue) {
                try {
                    final JSONObject jv = e.toJson();
                    // Overwrites the event's own type with the map key, so fromJson regroups each
                    // event under the queue it came from.
                    jv.put("_eventType", type.configKey);
                    jsonArray.put(jv);
                } catch (JSONException ex) {
                    Logger2.logInfo("RETLongTailMonitor", "序列化长尾事件错误：" + ex);
                }
            }
        }

        return jsonArray.toString();
    }

    @NonNull
    @WorkerThread
    public Deque<LongTailEvent> getOrCreateQueue(RETLongTailEventType type) {
        // Inserts an empty deque on first access for a type, so the caller always gets the live
        // queue stored in queues.
        Deque<LongTailEvent> queue = queues.get(type);
        if (queue == null) {
            queue = new ArrayDeque<>(0);
            queues.put(type, queue);
        }
        return queue;
    }

    /**
     * 添加事件
     */
    @WorkerThread
    public void addEvent(RETLongTailEventType type, Map<String, String> params, double value) {
        // The event is timestamped here, at the moment it is added, not when it is later
        // serialized.
        LongTailBuffer.enqueue(new LongTailEvent(type, params, value), type, queues);
    }

    // 入队
    public static void enqueue(LongTailEvent event,
                               RETLongTailEventType type,
                               Map<RETLongTailEventType, Deque<LongTailEvent>> buffer) {
        // Static, so it works on any map, including a buffer still being built in fromJson.
        // offerLast keeps each queue ordered oldest first.
        final Deque<LongTailEvent> queue = buffer.get(type);
        if (queue != null) {
            queue.offerLast(event);
        } else {
            final Deque<LongTailEvent> newQueue = new ArrayDeque<>();
            newQueue.offerLast(event);
            buffer.put(type, newQueue);
        }
    }

    /**
     * 反序列化
     *
     * @return 如果成功反序列化返回反序列化结果，不发生异常
     */
    public static LongTailBuffer fromJson(String json) {
        // Never throws on bad input. Null or empty text returns an empty buffer, text that is not
        // a JSON array returns an empty buffer, and a bad element is logged and skipped.
        LongTailBuffer buffer = new LongTailBuffer();

        if (TextUtils.isEmpty(json)) {
            return buffer;
        }

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException ex) {
            Logger2.logInfo("RETLongTailMonitor", "反序列化长尾事件错误（JSON 解析）：" + ex);
            return buffer;
        }

        for (int index = 0; index < jsonArray.length(); index++) {
            RETLongTailEventType type;
            LongTailEvent event;
            try {
                final JSONObject jsonObject = jsonArray.getJSONObject(index);
                // Both the type lookup and the full event parse must succeed, otherwise the
                // element is skipped as a whole.
                type = RETLongTailEventType.fromConfigKey(jsonObject.getString("_eventType"));
                event = LongTailEvent.fromJson(jsonObject);
            } catch (JSONException | IllegalArgumentException ex) {
                Logger2.logInfo("RETLongTailMonitor", "反序列化长尾事件错误：" + ex);
                continue;
            }

            // Elements are appended in array order, so each type's queue keeps the order in which
            // toJson wrote it.
            LongTailBuffer.enqueue(event, type, buffer.queues);
        }

        return buffer;
    }

    @Override
    public String toString() {
        return "RETLongTailBuffer{" + queues + '}';
    }
}
