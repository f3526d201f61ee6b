/*
 * Tracks the device's fold posture and notifies registered listeners when it changes. start()
 * registers a hinge-angle sensor, then either a device-state callback, for a manufacturer matched
 * by a fixed name, or Settings.Global content observers; this happens at most once, and only while
 * the config switch is on. Every source ends in refreshStatus(), which asks FoldPostureReader for
 * the current FoldStatus, compares it with the stored status under the monitor lock and notifies
 * listeners only on change. The sensor listener also writes hingeAngle, which FoldPostureReader
 * reads back through getHingeAngle() to refine the status.
 */
package com.meituan.msi.fold;

import android.content.Context;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.RestrictTo;

import com.meituan.android.privacy.interfaces.MtSensorManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.log.MsiLogger;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * 监听折叠状态，由 {@link #start(Context)} 启动
 * <ul>
 *   <li>非 OPPO：SettingsObserver 监听 {@link FoldStatusParser#getPostureKeys()} 提供的键</li>
 *   <li>OPPO：DeviceStateManager（Android 12+）</li>
 *   <li>折痕角度：Sensor type 36 / 关键词探测 {@link #hingeKeywords}</li>
 * </ul>
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class FoldPostureMonitor {

    /**
     * Eagerly created singleton; all state below is per process and shared by every caller of
     * getInstance().
     */
    private static final FoldPostureMonitor INSTANCE = new FoldPostureMonitor();

    public static FoldPostureMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * 折叠状态变更回调。
     */
    public interface FoldStatusListener {
        void onFoldStatusChanged(FoldStatus status);
    }

    // hingeAngle: 折痕角度，-1 表示尚未收到首次读数
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<FoldStatusListener>();
    /**
     * Last status delivered to listeners. It starts as UNKNOWN, so the first refresh yielding any
     * other status notifies, while refreshes yielding UNKNOWN never do.
     */
    public volatile FoldStatus status = FoldStatus.UNKNOWN;
    /**
     * Any negative value counts as no reading in the sensor listener, and FoldPostureReader
     * ignores any value at or below zero.
     */
    public volatile float hingeAngle = -1f;
    /**
     * Set to the application context in start(); the observer and device-state registrations and
     * refreshStatus all read it.
     */
    public Context context;
    /**
     * Guarded by the synchronized start(); once true, later start() calls return at once, so
     * sources are registered at most once.
     */
    public boolean started = false;

    /**
     * 注册监听。调用方负责持有同一实例注册/注销。
     */
    public void addListener(FoldStatusListener l) {
        // Null is ignored but duplicates are kept, so a listener added twice is notified twice per
        // change. The copy-on-write list lets refreshStatus iterate while other threads add or
        // remove.
        if (l != null) {
            listeners.add(l);
        }
    }

    public void removeListener(FoldStatusListener l) {
        // Removes one occurrence, matched by equals; removing a listener that was never added does
        // nothing.
        listeners.remove(l);
    }

    /**
     * 启动监听（传感器/SettingsObserver/设备状态管理器）。
     * 总开关为 horn 下发的 {@link FoldAdaptiveConfig.FoldConfig#postureMonitorEnable}，
     * 显式置 false 时直接 return、全套监听都不启动。
     */
    public synchronized void start(Context ctx) {
        // The switch is read at call time, so a later start() can begin monitoring once Horn turns
        // it on. Turning it off after a successful start does not remove sources, because nothing
        // in this class unregisters them.
        if (started) {
            return;
        }
        // posture_monitor_enable 关闭时直接 return，不拉起传感器/监听，started 保持 false，
        // 之后再次调用 start() 时可重新判断开关。
        if (!FoldAdaptiveConfig.getConfig().postureMonitorEnable) {
            MsiLogger.d("FoldPostureMonitor start skipped: posture_monitor_enable=false");
            return;
        }
        started = true;
        // ctx must be non-null. The application context is kept because the observers and
        // callbacks live for the whole process.
        context = ctx.getApplicationContext();
        // 注册折痕角度传感器
        registerHingeSensor();

        // The hinge sensor is registered for every manufacturer; only the status source below
        // differs.
        String manufacturer = Build.MANUFACTURER;
        // OPPO 走 DeviceStateManager，其它厂商走 SettingsObserver
        if ("oppo".equalsIgnoreCase(manufacturer)) {
            registerDeviceStateCallback();
        } else {
            registerContentObservers();
        }
    }

    /**
     * SettingsObserver：监听 Settings.Global 中的折叠状态键。
     * 键值由 {@link FoldStatusParser#getPostureKeys()} 提供。
     */
    public void registerContentObservers() {
        String manufacturer = Build.MANUFACTURER;
        String[] keys = FoldStatusParser.getPostureKeys();
        // With no keys there are no observers, so the hinge sensor is the only trigger on these
        // devices.
        if (keys.length == 0) {
            return;
        }
        for (String key : keys) {
            if (key == null || key.length() == 0) {
                continue;
            }
            try {
                // Each key gets its own observer with notifyForDescendants false, dispatched on
                // the main looper, so a change to any key runs refreshStatus on the main thread.
                Uri uri = Settings.Global.getUriFor(key);
                context.getContentResolver().registerContentObserver(uri, false,
                        new ContentObserver(new Handler(Looper.getMainLooper())) {
                            @Override
                            public void onChange(boolean selfChange) {
                                refreshStatus();
                            }
                        });
            } catch (Throwable t) {
                // 单个键注册失败仅记录日志，继续注册其余键
                MsiLogger.d("FoldPostureMonitor registerContentObserver failed: " + key + ", " + t.getMessage());
            }
        }
    }

    /**
     * OPPO 折叠状态监听：通过反射向 DeviceStateManager 注册回调（Android 12+）。
     */
    public void registerDeviceStateCallback() {
        // Below API 31 nothing is registered here, so on this branch only the hinge sensor
        // triggers refreshes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        try {
            // The device-state classes are looked up by name and used reflectively; a missing
            // class or method is caught below and only logged.
            Class<?> stateCls = Class.forName("android.hardware.devicestate.DeviceStateManager");
            Class<?> cbCls = Class.forName("android.hardware.devicestate.DeviceStateManager$DeviceStateCallback");
            Object stateManager = context.getSystemService(stateCls);
            if (stateManager == null) {
                return;
            }

            // Callbacks arrive on this dedicated single thread, so refreshStatus runs off the main
            // thread for this source.
            Executor exec = Jarvis.newSingleThreadExecutor("FoldPostureMonitor-OPPO");
            InvocationHandler callbackHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    String name = method.getName();
                    if ("equals".equals(name)) {
                        // The proxy answers Object methods itself, with identity equality and
                        // identity hash codes, so it behaves consistently if it is kept in
                        // hash-based collections.
                        return args != null && args.length == 1 && proxy == args[0];
                    } else if ("hashCode".equals(name)) {
                        return System.identityHashCode(proxy);
                    } else if ("toString".equals(name)) {
                        return "FoldPostureMonitor$DeviceStateCallback@" + Integer.toHexString(System.identityHashCode(proxy));
                    }
                    // 状态变化类回调统一触发刷新
                    if ("onStateChanged".equals(name)
                            || "onBaseStateChanged".equals(name)
                            || "onDeviceStateChanged".equals(name)) {
                        refreshStatus();
                    }
                    // 其它回调 no-op 返回对应基本类型零值，避免接口扩展引起 crash
                    Class<?> retType = method.getReturnType();
                    // Example: a method returning boolean gets false and one returning int gets 0;
                    // void, wrapper and object return types get null.
                    if (retType.isPrimitive() && retType != void.class) {
                        if (retType == boolean.class) return false;
                        if (retType == int.class) return 0;
                        if (retType == long.class) return 0L;
                        if (retType == float.class) return 0f;
                        if (retType == double.class) return 0d;
                        if (retType == char.class) return (char) 0;
                        if (retType == byte.class) return (byte) 0;
                        if (retType == short.class) return (short) 0;
                    }
                    return null;
                }
            };
            // The proxy is created in the device-state class's loader and implements only the
            // callback interface.
            Object callbackProxy = Proxy.newProxyInstance(stateCls.getClassLoader(),
                    new Class<?>[]{cbCls}, callbackHandler);

            // Looked up by the exact parameter types (Executor, callback); if the signature
            // differs, the lookup throws and nothing is registered.
            Method registerCallback = stateCls.getMethod("registerCallback", Executor.class, cbCls);
            registerCallback.invoke(stateManager, exec, callbackProxy);
        } catch (Throwable t) {
            MsiLogger.d("FoldPostureMonitor registerDeviceStateManager failed: " + t.getMessage());
        }
    }

    /**
     * 折痕角度传感器：以 Sensor type 36 / 关键词探测找折痕传感器并注册监听。
     */
    public void registerHingeSensor() {
        // TYPE_HINGE_ANGLE exists only from API 30, so on earlier versions no sensor is registered
        // and hingeAngle stays -1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        try {
            // Uses the sensor manager from Privacy.createSensorManager with the MsiEnvironment
            // context rather than the stored one; a null manager ends registration.
            MtSensorManager sm = Privacy.createSensorManager(MsiEnvironment.getContext(), "msi");
            if (sm == null) {
                return;
            }
            Sensor hingeSensor = sm.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE);
            if (hingeSensor == null) {
                try {
                    // Fallback: scans all sensors and takes the first whose lower-cased name
                    // contains any keyword, checked in array order; for example, a sensor named
                    // "Hinge Angle" matches "hinge".
                    List<Sensor> all = sm.getSensorList(Sensor.TYPE_ALL);
                    if (all != null) {
                        for (Sensor s : all) {
                            String name = s.getName() == null ? "" : s.getName().toLowerCase();
                            for (String kw : hingeKeywords) {
                                if (name.contains(kw)) {
                                    hingeSensor = s;
                                    break;
                                }
                            }
                            // The inner break only leaves the keyword loop; this one stops the
                            // scan over sensors.
                            if (hingeSensor != null) break;
                        }
                    }
                } catch (Throwable ignored) {
                    // 枚举传感器失败时放弃关键词探测
                }
            }
            if (hingeSensor == null) {
                return;
            }
            // A new listener instance is made for each call; the started flag in start() keeps
            // this to one registration.
            sm.registerListener(new HingeSensorListener(), hingeSensor,
                    1000 * 1000 /* 采样间隔 1s，单位微秒 */);
        } catch (Throwable t) {
            MsiLogger.d("FoldPostureMonitor registerHingeSensor failed: " + t.getMessage());
        }
    }

    /**
     * Lower-case keywords, compared against lower-cased sensor names.
     */
    public static final String[] hingeKeywords = new String[]{"hinge", "fold", "posture"};

    public final class HingeSensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Empty events are dropped without touching hingeAngle.
            if (event.values == null || event.values.length == 0) {
                return;
            }
            float newAngle;
            // 非 TYPE_HINGE_ANGLE 的传感器在数组足够长时取第 7 项作为角度，否则取第 1 项。
            if (event.sensor != null
                    && event.sensor.getType() != Sensor.TYPE_HINGE_ANGLE
                    && event.values.length >= 7) {
                newAngle = event.values[6];
            } else {
                newAngle = event.values[0];
            }
            // The new value is stored before the first-reading check, so FoldPostureReader gets
            // the first angle even though no refresh runs for it.
            float oldAngle = hingeAngle;
            hingeAngle = newAngle;
            // 首次读到时不触发回调
            if (oldAngle < 0) {
                return;
            }
            // 角度跨过 5° 或 150° 阈值时触发状态刷新，
            // 阈值与 FoldPostureReader 中的判定一致。
            boolean crossFlat = (oldAngle < 5f) != (newAngle < 5f);
            // Example: going from 170° to 120° crosses 150 and refreshes; going from 120° to 60°
            // crosses neither threshold, so nothing is refreshed.
            boolean crossFold = (oldAngle < 150f) != (newAngle < 150f);
            if (crossFlat || crossFold) {
                refreshStatus();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * 重新判定并刷新状态。状态切换时同步通知所有监听，回调线程取决于触发来源，
     * UI 消费方需自行切到主线程。
     */
    public void refreshStatus() {
        // Listeners are called outside the lock, so a slow or re-entrant listener does not block
        // other sources. Any exception from the reader is caught and logged, leaving the stored
        // status unchanged.
        try {
            FoldStatus newStatus;
            boolean changed;
            // Only a change notifies. Calls come from the main thread, the OPPO executor and the
            // sensor thread, so reading and updating the status are serialized.
            synchronized (this) {
                newStatus = FoldPostureReader.getFoldStatus(context);
                changed = newStatus != status;
                if (changed) {
                    status = newStatus;
                }
            }
            if (changed) {
                for (Object o : listeners) {
                    FoldStatusListener listener = (FoldStatusListener) o;
                    try {
                        // Each call is isolated, so one listener that throws does not stop the
                        // rest from being notified.
                        listener.onFoldStatusChanged(newStatus);
                    } catch (Throwable t) {
                        MsiLogger.d("FoldPostureMonitor listener throw: " + t.getMessage());
                    }
                }
            }
        } catch (Throwable t) {
            MsiLogger.d("FoldPostureMonitor onSourceTriggered throw: " + t.getMessage());
        }
    }

    /**
     * Read by FoldPostureReader; returns -1 until the first sensor event arrives.
     */
    public float getHingeAngle() {
        return hingeAngle;
    }
}
