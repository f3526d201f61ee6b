/*
 * Per-topic registration holding the caller's callback, an optional sender, request parameters and
 * the timestamps that trace how the first config reached it. notifyChanged hands content to the
 * callback and then to the sender. setParams stores parameters that flushParams later encodes into
 * paramString on a worker thread. The synchronized mark and report methods move serverConfirmTime,
 * cacheTime, markTime, attached and paused through their states, and they build step maps through
 * fillReport, which adds the identifying fields.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.meituan.android.common.horn.ConfigListener;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.bean.HornConfigBean;
import com.meituan.android.common.horn2.bean.HornRefactorConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class HornRegistration {

    /*上报的报文中带的registration的id*/
    public final int registrationId;
    public final static String sessionId = UUID.randomUUID().toString();
    public static final AtomicInteger idCounter = new AtomicInteger(1);

    public static final class DefaultRegistration extends HornRegistration {
        public DefaultRegistration(@NonNull String topic, HornCallback defaultCallback) {
            super(topic, defaultCallback);
        }
    }

    @Nullable
    public volatile ConfigListener sender;

    public long registerTime;

    /**
     * Used when no callback is given; notifyChanged compares against it by identity and skips
     * calling it.
     */
    public static final HornCallback NO_OP_CALLBACK = new HornCallback() {
        @Override
        public final int hashCode() {
            return 0;
        }

        @Override
        public final void onChanged(boolean refresh, String content) {

        }
    };

    public final HornCallback callback;
    /*外部注册时候的key*/
    @NonNull
    public final String name;

    /**
     * Keys left out of both paramString and paramCheckResult.
     */
    public static final HashSet<String> reservedKeys;

    static {
        reservedKeys = new HashSet<>();
        reservedKeys.add("from");
        reservedKeys.add("sdkVersion");
        reservedKeys.add("deviceType");
        reservedKeys.add("osVersion");
        reservedKeys.add("appVersion");
        reservedKeys.add("packageName");
        reservedKeys.add("token");
        reservedKeys.add("id");
        reservedKeys.add("is64");
        reservedKeys.add("processName");
        reservedKeys.add("os");
        reservedKeys.add("version");
        reservedKeys.add("horn_source");
    }

    public HornRegistration(@NonNull String topic, HornCallback defaultCallback) {
        this.name = topic;
        if (defaultCallback == null) {
            defaultCallback = NO_OP_CALLBACK;
        }
        this.callback = defaultCallback;
        // idCounter starts at 1 and is incremented before use, so the first registration gets id
        // 2.
        this.registrationId = idCounter.addAndGet(1);
    }

    /*params参数排序后去掉保留key，用URLEncoder编码成的固定格式*/
    public String paramString;

    public Map<String, Object> params;

    public String paramCheckResult = "disableParamCheckReport";

    /**
     * Identity sentinel: flushParams swaps it in after encoding, so later flushes return early
     * until setParams supplies another map.
     */
    public static final HashMap EMPTY_MAP = new HashMap(0);


    @GuardedBy("this")
    public long markTime;

    @GuardedBy("this")
    public long cacheTime;

    /**
     * 0 means unconfirmed and a positive value is the confirmation time. onUnregister may set -2
     * or -1, which reportServerConfirm overwrites with the time without reporting, while isPending
     * still treats them as pending.
     */
    @GuardedBy("this")
    public volatile long serverConfirmTime;

    @GuardedBy("this")
    public boolean paused;

    @GuardedBy("this")
    public boolean attached;

    @GuardedBy("this")
    public boolean firstRegister;

    /*轮询次数*/
    @GuardedBy("this")
    public int pollTimes;

    public final synchronized void incrementPollTimes() {
        pollTimes++;
    }

    public final void notifyChanged(String topic, long version, @NonNull HornBatchParams tag, boolean refresh, String content) {
        try {
            if (registerTime != 0) {
                HornUtil.getElapsedRealtime();
                Objects.requireNonNull(tag);
            }
            // Callback and sender errors are caught and printed below. The literal string "null"
            // is treated like null and becomes an empty string.
            if (content == null || "null".equals(content)) {
                content = "";
            }
            HornCallback callback = this.callback;
            if (callback == NO_OP_CALLBACK) {
                Objects.requireNonNull(tag);
            } else {
                callback.onChanged(refresh, content);
            }

            final ConfigListener sender = this.sender;

            if (sender != null) {
                Object lock = HornConfigBean.LOCK;
                // reported turns true, once and for good, only for a positive version after a
                // server confirmation.
                if (version > 0 && serverConfirmTime > 0) {
                    reported.compareAndSet(false, true);
                }
                new HornConfigBean(topic, content, version);
                sender.onConfigChanged();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            t.getMessage();
            Objects.requireNonNull(tag);
        }
        Context context = HornEntry.appContext;
    }

    @WorkerThread
    public final void flushParams() {
        if (params == EMPTY_MAP) {
            return;
        }
        Map<String, Object> paramsCache;
        synchronized (this) {
            // Checked again under the lock, since another thread may flush between the unlocked
            // check and here.
            if ((paramsCache = params) == EMPTY_MAP) {
                return;
            }
            encodeParams(paramsCache);
            // Set even when nothing was encoded, for example for a null map, so each map is
            // flushed at most once.
            params = EMPTY_MAP;
        }
    }

    @WorkerThread
    public final void encodeParams(@Nullable Map<String, Object> params) {
        // Example: {"b":"x y","a":1,"token":"t"} gives "a=1&b=x+y". Keys are sorted, the reserved
        // token is dropped, and values pass through String.valueOf and URLEncoder, which writes a
        // space as +.
        if (params != null && !params.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            ArrayList<String> keys = new ArrayList<>(params.keySet());
            Collections.sort(keys);
            boolean isFirst = true;
            for (String key : keys) {
                if (reservedKeys.contains(key)) {
                    continue;
                }
                if (isFirst) {
                    isFirst = false;
                } else {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(key));
                builder.append("=");
                Object value = params.get(key);
                String valueString = String.valueOf(value);
                builder.append(URLEncoder.encode(valueString));
            }
            // If every key was reserved, the previous paramString is kept.
            if (builder.length() != 0) {
                this.paramString = builder.toString();
            }
        }
    }

    public final synchronized void markFirstRegister() {
        this.firstRegister = true;
    }

    public final synchronized void markStart() {
        // Only the first call stamps markTime. The other report methods send step maps only once
        // markTime is set.
        if (this.markTime != 0) {
            return;
        }
        this.markTime = HornUtil.getElapsedRealtime();
        HashMap<String, Object> map = new HashMap<>();
        map.put("step","mark");
        map.put("serverConfirmMs",this.serverConfirmTime);
        this.fillReport(map);
    }

    public final synchronized void markAttached() {
        this.attached = true;
    }

    public final synchronized void onUnregister(@NonNull HornRegistration newRegistration) {
        // Called on the registration being replaced, with its successor as argument, and it always
        // ends detached. An attached registration with no pause, confirmation or cache hit never
        // got its config, and a loss is reported if it was marked.
        if (this.attached) {
            if (this.paused || this.serverConfirmTime > 0 || this.cacheTime != 0) {
                if (this.serverConfirmTime == 0) {
                    this.serverConfirmTime = -2;
                    if (this.markTime != 0) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("step", "unRegister");
                        this.fillReport(map);
                    }
                } else if (TextUtils.equals(this.paramString, newRegistration.paramString)) {
                    newRegistration.serverConfirmTime = -1;
                }
            } else {
                reportLoss();
            }
        }
        this.attached = false;
    }

    public final void reportLoss() {
        // Not synchronized itself; its shown callers, onUnregister and setPaused, hold the lock.
        if (this.markTime == 0) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("step", "lossCallback");
        this.fillReport(map);
    }

    public final synchronized void reportOnlyCache(long version) {
        // Only the first cache hit before a positive server confirmation is recorded.
        if (this.cacheTime != 0 || this.serverConfirmTime > 0) {
            return;
        }
        this.cacheTime = HornUtil.getElapsedRealtime();
        if (this.markTime != 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("step","onlyCache");
            // Example: registerTime 1000, markTime 1500 and cacheTime 1800 give sub_register 800
            // and sub_mark 300. Without markRegisterTime, registerTime is 0 and sub_register is
            // the raw clock value.
            map.put("sub_register",(this.cacheTime - this.registerTime));
            map.put("sub_mark",(this.cacheTime - this.markTime));
            map.put("version",version);
            this.fillReport(map);
        }
    }

    public final synchronized void reportServerConfirm(boolean is304, long version) {
        if (this.serverConfirmTime != 0) {
            if (this.serverConfirmTime < 0) {
                this.serverConfirmTime = HornUtil.getElapsedRealtime();
            }
            return;
        }
        this.serverConfirmTime = HornUtil.getElapsedRealtime();
        if (this.markTime != 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("step","serverConfirm");
            map.put("sub_register",(this.serverConfirmTime - this.registerTime));
            map.put("sub_mark",(this.serverConfirmTime - this.markTime));
            // The gap from the cache hit to the server answer, or 0 when no cache hit came first.
            if (this.cacheTime > 0) {
                map.put("onlyCache", (this.serverConfirmTime - this.cacheTime));
            } else {
                map.put("onlyCache", 0);
            }
            map.put("is304", is304);
            map.put("version",version);
            this.fillReport(map);
        }
    }

    public final void fillReport(HashMap<String, Object> map) {
        map.put("id", this.registrationId);
        map.put("session", sessionId);
        map.put("name", this.name);
        map.put("pollTimes", this.pollTimes);
        map.put("firstRegister", this.firstRegister);
        map.put("attached", this.attached);
        HornEntry.waitForHornClient().getMonitor();
    }

    public final AtomicBoolean reported =
            new AtomicBoolean(false);

    public final synchronized void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Unpausing while detached, unconfirmed and uncached counts as a lost callback.
            if (!this.attached && this.serverConfirmTime <= 0 && this.cacheTime == 0) {
                reportLoss();
            }
        }
    }

    @AnyThread
    public final HornRegistration setParams(@Nullable Map<String, Object> params) {
        // Only stores the map; paramString waits for flushParams. With the static
        // enableParamCheckReport on, the same encoding goes into paramCheckResult now. That value
        // is "" for a null or empty map, an all-reserved map or an encoding error; with the flag
        // off the field keeps its previous value.
        this.params = params;
        if (HornRefactorConfig.enableParamCheckReport) {
            String result = "";
            if (params != null && !params.isEmpty()) {
                try {
                StringBuilder builder = new StringBuilder();
                ArrayList<String> keys = new ArrayList<>(params.keySet());
                Collections.sort(keys);
                boolean isFirst = true;
                for (String key : keys) {
                    if (reservedKeys.contains(key)) {
                        continue;
                    }
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        builder.append('&');
                    }
                    builder.append(URLEncoder.encode(key));
                    builder.append("=");
                    Object value = params.get(key);
                    String valueString = String.valueOf(value);
                    builder.append(URLEncoder.encode(valueString));
                }
                    result = builder.toString();
                } catch (Exception e) {
                    result = "";
                }
            }
            this.paramCheckResult = result;
        }
        return this;
    }

    public final void setSender(ConfigListener sender) {
        this.sender = sender;
    }

    public final boolean hasCallback() {
        return HornEntry.isPreloadCallback(this.callback);
    }

    public final synchronized boolean isPaused() {
        return this.paused;
    }

    public final synchronized boolean isPending() {
        // Negative markers still count as pending, whereas isReady below needs exactly 0 and no
        // pause.
        return serverConfirmTime <= 0 && cacheTime == 0;
    }

    public final synchronized boolean isReady() {
        return this.serverConfirmTime == 0 && !this.paused;
    }

    public final HornRegistration markRegisterTime() {
        // registerTime 0 means never stamped; notifyChanged checks for that value.
        this.registerTime = HornUtil.getElapsedRealtime();
        return this;
    }
}
