/*
 * Tracks device state shared by every system info monitor: low power mode, Wi-Fi, Bluetooth,
 * location and ringer mode. Monitors register weak references in a static set, and the first
 * registration also registers one broadcast receiver for the matching actions. Each broadcast
 * becomes a StateChangeTask, which asks buildState for just the changed value and hands it to the
 * listeners. SnapshotTask calls buildState in bootstrap mode to get all values at once.
 */
package com.meituan.msi.api.systeminfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.meituan.android.privacy.interfaces.LocationProvider;
import com.meituan.android.privacy.interfaces.MtBluetoothAdapter;
import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.util.PowerSaveUtil;
import com.meituan.msi.util.ThreadUtils2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 监听设备状态：静音、低电量模式、是否打开蓝牙等
 */
public final class SystemStateMonitor {
    /**
     * Starts true and is cleared by the first registration, so registration of the receiver is
     * attempted at most once.
     */
    public static final AtomicBoolean receiverRegistered = new AtomicBoolean(true);

    /**
     * The set is copy-on-write, so broadcasts can iterate it while monitors register.
     * WeakReference does not override equals, so each registration is a separate entry.
     */
    public static final CopyOnWriteArraySet<WeakReference<StateListener>> stateListeners = new CopyOnWriteArraySet<>();

    /**
     * Read once when the class loads, and used both in the intent filter and in buildState.
     */
    public static final String powerSaveAction = PowerSaveUtil.getPowerSaveAction();

    public static final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only wraps the intent; building the state and notifying listeners happen in the task
            // given to the serial pool.
            ThreadUtils2.SerialPool.serialExecute(new StateChangeTask(intent));
        }
    };

    public static void registerListener(WeakReference<StateListener> listener) {
        stateListeners.add(listener);
        // 广播接收器只注册一次
        if (receiverRegistered.getAndSet(false)) {
            Context context = MsiEnvironment.getContext();
            if (context != null) {
                BroadcastReceiver receiver = stateReceiver;
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
                filter.addAction("android.location.PROVIDERS_CHANGED");
                filter.addAction(powerSaveAction);
                filter.addAction("android.media.RINGER_MODE_CHANGED");
                context.registerReceiver(receiver, filter);
            }
        }

    }

    /**
     * In bootstrap mode every key is filled. Otherwise only the key for the given action is
     * filled: RINGER_MODE_CHANGED gives just muteState, and an unknown action gives an empty map.
     */
    public static Map<String, Object> buildState(boolean isBootstrap, String action) {
        Map<String, Object> state = new HashMap();
        if (isBootstrap || powerSaveAction.equals(action)) {
            state.put("lowPowerMode", PowerSaveUtil.isPowerSaveMode(MsiEnvironment.getContext()));
        }

        if (isBootstrap || "android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
            state.put("wifiEnabled", isWifiEnabled());
        }

        if (isBootstrap || "android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
            MtBluetoothAdapter adapter = Privacy.createBluetoothAdapter("pt-05043552ca08145d");
            state.put("bluetoothEnabled", adapter != null && adapter.isEnabled());
        }

        if (isBootstrap || "android.location.PROVIDERS_CHANGED".equals(action)) {
            state.put("locationEnabled", isLocationEnabled());
        }

        if (isBootstrap || "android.media.RINGER_MODE_CHANGED".equals(action)) {
            state.put("muteState", getMuteState());
        }

        return state;
    }

    public static String getMuteState() {
        AudioManager audioManager = (AudioManager)MsiEnvironment.getContext().getSystemService("audio");
        // With no audio service available, the state is reported as unknown.
        if (audioManager == null) {
            return "unknown";
        } else {
            // Ringer modes 0 and 1 are the platform's silent and vibrate modes; normal and any
            // other value are reported as normal.
            switch (audioManager.getRingerMode()) {
                case 0:
                    return "mute";
                case 1:
                    return "vibrate";
                default:
                    return "normal";
            }
        }
    }

    public static boolean isBluetoothEnabled() {
        MtBluetoothAdapter adapter = Privacy.createBluetoothAdapter("pt-05043552ca08145d");
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isLocationEnabled() {
        LocationProvider manager = Privacy.createLocationManager(MsiEnvironment.getContext(), "__checkOnly");
        // Only the GPS provider is checked, so network-only location counts as off.
        return manager != null && manager.isProviderEnabled("gps");
    }

    public static boolean isWifiEnabled() {
        // Any Throwable while creating or querying the manager reports Wi-Fi as off.
        try {
            MtWifiManager manager = Privacy.createWifiManager(MsiEnvironment.getContext(), "__checkOnly");
            return manager != null && manager.isWifiEnabled();
        } catch (Throwable exception) {
            return false;
        }
    }

    /**
     * Receives only the keys a broadcast changed, not the full state.
     */
    public interface StateListener {
        void onStateChanged(Map<String, Object> state);
    }
}
