/*
 * Takes a remote config delivery for the deferred emergency stop path and acts on it at most once.
 * It parses on the delivering thread and applies on the controller through a type-0
 * EmergencyStopTask.
 */
package com.meituan.android.common.horn2;

import com.meituan.metrics.SafetyCushion;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 应急停用 — SafetyCushion 配置监听 (异步刹车)
 */
public final class EmergencyStopListener implements SafetyCushion.ConfigListener {

    public final EmergencyStopHandler owner;

    public EmergencyStopListener(EmergencyStopHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfigReceived(JSONObject config) {
        // The flag is claimed before the config check, so even a delivery that is then ignored
        // blocks every later one.
        if (!this.owner.emergencyStopFired.compareAndSet(false, true)
                || this.owner.config == null
                || !this.owner.config.enableEmergencyStop) {
            return;
        }
        Map<String, List<Long>> emergencyIds = this.owner.parseEmergencyIds(config);
        HornController horn = this.owner.horn;
        horn.executeSafely(new EmergencyStopTask(this, emergencyIds, 0));
    }
}
