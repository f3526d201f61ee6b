/*
 * Stops locally cached configs whose version is listed in the hornEmergency object of the remote
 * config. checkEmergencyStop applies the list at once when that config is ready, or else leaves it
 * to EmergencyStopListener, which queues the apply through EmergencyStopTask. On a version match
 * stopOne removes the stored config and, when an in-memory slot exists, flags that slot and tells
 * the controller.
 */
package com.meituan.android.common.horn2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.horn2.bean.HornRefactorConfig;
import com.meituan.android.common.horn2.storage.ConfigEntry;
import com.meituan.metrics.SafetyCushion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应急停用管理器。
 */
public final class EmergencyStopHandler {

    /** 保证监听回调中的刹车只执行一次 */
    public final AtomicBoolean emergencyStopFired = new AtomicBoolean(false);
    public final HornController horn;

    public final HornRefactorConfig config;


    public EmergencyStopHandler(@NonNull HornController horn) {
        this.horn = horn;
        // Read once here; when it is null or enableEmergencyStop is off, checkEmergencyStop,
        // applyEmergencyStop and the listener all return early.
        this.config = HornRefactorConfig.getConfig();
    }

    public final void checkEmergencyStop() {
        HornRefactorConfig config = this.config;
        if (!(config != null && config.enableEmergencyStop)) {
            return;
        }
        // A ready config is applied synchronously on the calling thread; otherwise the listener
        // defers the work until a config is delivered.
        if (SafetyCushion.getInstance().isReady()) {
            applyEmergencyStop(parseEmergencyIds(SafetyCushion.getInstance().getRemoteConfig()), false);
        } else {
            SafetyCushion.getInstance().addListener(new EmergencyStopListener(this));
        }
    }

    /**
     * 解析配置中的 hornEmergency 字段, 格式: {topic: [version, ...]}
     */
    @NonNull
    public final Map<String, List<Long>> parseEmergencyIds(@Nullable JSONObject remoteConfig) {
        Map<String, List<Long>> result = new HashMap<>(4);
        if (remoteConfig == null) {
            return result;
        }
        JSONObject json = remoteConfig.optJSONObject("hornEmergency");
        if (json == null) {
            return result;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String topic = keys.next();
            JSONArray versionArray = json.optJSONArray(topic);
            // Example: {"a":[3,"7",5.9],"":[1],"b":[],"c":"x"} gives {"a":[3,5]}. The string "7"
            // is not a Number and is dropped, and longValue truncates 5.9 to 5. The empty key, the
            // empty array and the non-array value are skipped.
            if (TextUtils.isEmpty(topic) || versionArray == null || versionArray.length() <= 0) {
                continue;
            }
            List<Long> versions = new ArrayList<>(versionArray.length());
            for (int i = 0; i < versionArray.length(); ++i) {
                Object item = versionArray.opt(i);
                if (item instanceof Number) {
                    versions.add(Long.valueOf(((Number) item).longValue()));
                }
            }
            if (!versions.isEmpty()) {
                result.put(topic, versions);
            }
        }
        return result;
    }

    /**
     * 应用应急停用配置。
     * 仅在 enableEmergencyStop 开启时, 对每个 topic 执行刹车。
     */
    public final void applyEmergencyStop(@Nullable Map<String, List<Long>> emergencyIds, boolean fromCallback) {
        if (emergencyIds != null && !emergencyIds.isEmpty()) {
            emergencyIds.toString();
            HornRefactorConfig config = this.config;
            if (config != null && config.enableEmergencyStop) {
                for (Map.Entry<String, List<Long>> entry : emergencyIds.entrySet()) {
                    String topic = entry.getKey();
                    List<Long> versions = entry.getValue();
                    if (TextUtils.isEmpty(topic) || versions == null || versions.isEmpty()) {
                        continue;
                    }
                    // Each topic is isolated, so a throw from one stopOne call, such as a storage
                    // failure, does not stop the remaining topics from being checked.
                    try {
                        this.stopOne(topic, versions);
                    } catch (Throwable t) {
                    }
                }
                emergencyIds.size();
            }
        }
    }

    /**
     * 逐 topic 应用刹车。
     * 本地版本号优先从内存取, 内存没有则查 storage。匹配下发版本号才停用,
     * 停用后删除 storage 中的缓存并通知 HornController。
     */
    public final void stopOne(@NonNull String topic, @NonNull List<Long> emergencyVersions) {
        CacheSlot slot = horn.getTopic(topic);
        long currentVersion = 0;
        // The slot's updateTime serves as the local version. Storage is asked only when there is
        // no slot or updateTime is not positive, and a stored entry without a source counts as 0,
        // which means nothing is cached and nothing needs stopping.
        if (slot != null && slot.updateTime > 0) {
            currentVersion = slot.updateTime;
        } else {
            ConfigEntry storeEntry = HornEntry.storage.loadConfig(topic, 0);
            currentVersion = storeEntry.source == null ? 0L : storeEntry.version;
        }
        if (currentVersion == 0) {
            return;
        }
        // contains boxes currentVersion to a Long, which equals the parsed Long values: local
        // version 12 matches [10, 12], while against [11] the method returns.
        if (!emergencyVersions.contains(currentVersion)) {
            return;
        }
        emergencyVersions.toString();
        if (slot != null) {
            slot.emergencyStopped = true;
            try {
                // A storage failure here is swallowed, so the slot flag set above is still
                // followed by the controller notice.
                HornEntry.storage.removeConfig(topic);
            } catch (Throwable t) {
                t.toString();
            }
            horn.onEmergencyStop(topic);
        } else {
            // With no in-memory slot only the stored copy exists. A throw here reaches the
            // per-topic catch when the call comes from applyEmergencyStop.
            HornEntry.storage.removeConfig(topic);
        }
    }
}
