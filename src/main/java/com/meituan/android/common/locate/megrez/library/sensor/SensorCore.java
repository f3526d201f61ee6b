/*
 * Finds the accelerometer, gyroscope, magnetometer and pressure sensors through SensorManager and
 * runs a start/stop cycle that sends their events to one SensorDataConsumer on the Looper given to
 * the constructor. initNativeEngine passes each configured sensor type and sample rate to
 * NativeStub. start sets the start location in NativeStub, registers the listeners unless mock
 * mode is on, and starts the consumer. stop undoes these steps and resets the engine and
 * ErrorProvider. The barometer can also run on its own through a separate listener taken from
 * Barometers.
 */
package com.meituan.android.common.locate.megrez.library.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.meituan.android.common.locate.megrez.library.NativeStub;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.model.SensorConfig;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 加速度，地磁，陀螺仪传感器信息
 */
public class SensorCore {

    /**
     * When PatchProxy.isSupport reports true for this field, each guarded method passes its
     * arguments to PatchProxy.accessDispatch and returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 各传感器的采样配置
     */
    private SensorConfigProvider mConfigProvider;
    /**
     * Set once in the constructor, which throws if it is null.
     */
    private SensorManager mSensorManager;

    /**
     * 加速度计
     */
    private Sensor mAccSensor;
    /**
     * 地磁计
     */
    private Sensor mMagSensor;
    /**
     * 陀螺仪
     */
    private Sensor mGyroSensor;

    /**
     * May be null on a device without a barometer, and isCoreSensorAvailable does not require it.
     */
    private Sensor mPressureSensor;
    /**
     * 是否使用模拟数据
     */
    private boolean isDataMockModeEnable = false;

    /**
     * 标记当前传感器是否启动
     */
    private boolean isSensorStarted = false;

    /**
     * Built on the constructor's Looper and passed to every registerListener call, so sensor
     * callbacks arrive on that thread.
     */
    private Handler mHandler;

    /**
     * The same instance receives all four sensor types from registerSensor, and start and stop
     * call its onStart and onStop.
     */
    private SensorDataConsumer mSensorDataConsumer;

    public SensorCore(Context context, Looper looper) {
        if (PatchProxy.isSupport(new Object[]{context, looper}, this, changeQuickRedirect, false, "6609c7841970c9093ad4872f409c46ad", 4611686018427387904L, new Class[]{Context.class, Looper.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, looper}, this, changeQuickRedirect, false, "6609c7841970c9093ad4872f409c46ad", new Class[]{Context.class, Looper.class}, Void.TYPE);
            return;
        }
        // 在传入的Looper上建立Handler，传感器回调在该线程中执行
        mHandler = new Handler(looper);
        // getSystemService can return null, and in that case the object is never built.
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            throw new RuntimeException("cannot obtain SensorManager Object");
        }
        // getDefaultSensor returns null for a type the device lacks; these nulls are kept and
        // checked at registration.
        mAccSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mGyroSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        mMagSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mPressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        // Config keys used below: 0 accelerometer, 1 magnetometer, 2 gyroscope, 3 pressure.
        mConfigProvider = new SensorConfigProvider(mAccSensor, mGyroSensor, mMagSensor, mPressureSensor);
        mSensorDataConsumer = new SensorDataConsumer();
    }

    /**
     * start and stop each read this flag when called: with it set, start registers no listeners
     * and stop skips unregisterListener.
     */
    public void setMockMode(boolean mockMode) {
        isDataMockModeEnable = mockMode;
    }

    public synchronized boolean initNativeEngine(double time) {
        if (PatchProxy.isSupport(new Object[]{new Double(time)}, this, changeQuickRedirect, false, "f3e64f9e5a34c4a346384e581105c3ad", 4611686018427387904L, new Class[]{Double.TYPE}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{new Double(time)}, this, changeQuickRedirect, false, "f3e64f9e5a34c4a346384e581105c3ad", new Class[]{Double.TYPE}, Boolean.TYPE);
        }
        boolean res = false;
        if (mConfigProvider != null) {
            // Reads the static configs, not state in mConfigProvider. A null result returns false
            // without calling the engine.
            SparseArray<SensorConfig> configs = SensorConfigProvider.getSensorConfigs();
            if (configs != null) {
                // Builds parallel arrays in key order, for example keys {0,1,2,3} give types
                // [0,1,2,3] and rates set to each config's sample field. An empty array is still
                // passed to initEngine.
                int[] types = new int[configs.size()];
                double[] rates = new double[configs.size()];
                for (int i = 0; i < configs.size(); i++) {
                    types[i] = configs.keyAt(i);
                    rates[i] = configs.get(types[i]).sample;
                }
                res = NativeStub.initEngine(time, SensorConfigProvider.getNativeReportTimeInOneSecond(), types, rates);
            }
        }
        return res;
    }

    /**
     * location must be non-null, because it is read for the log line before anything else.
     */
    public synchronized boolean start(double time, InertialLocation location) {
        if (PatchProxy.isSupport(new Object[]{new Double(time), location}, this, changeQuickRedirect, false, "644cdb3fa32989db2a5d3a675cebb1a1", 4611686018427387904L, new Class[]{Double.TYPE, InertialLocation.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{new Double(time), location}, this, changeQuickRedirect, false, "644cdb3fa32989db2a5d3a675cebb1a1", new Class[]{Double.TYPE, InertialLocation.class}, Boolean.TYPE);
        }
        boolean isOK = true;
        // Clears ErrorProvider before a new run, as stop also does.
        ErrorProvider.reset();
        MegrezLogUtils.d("sensorcore start" + time + " lat:" + location.getLatitude() + " lng:" + location.getLongtitude() + "heading" + location.getHeading() + "cep" + location.getCep() + "speed" + location.getSpeed());
        // isOK starts true, so this takes the result of setStartLocation. On false, nothing is
        // registered or started.
        isOK &= NativeStub.setStartLocation(time, location);
        if (isOK) {
            // Needs only the three core sensors; the pressure sensor is optional.
            if (isCoreSensorAvailable()) {
                if (!isDataMockModeEnable) {
                    // A false result from registerSensor still lets the consumer start and the
                    // started flag be set, but start then returns false.
                    isOK &= registerSensor();
                }
                this.mSensorDataConsumer.onStart(time);
                isSensorStarted = true;
            } else {
                isOK = false;
            }
        }

        return isOK;
    }

    /**
     * 停止当前传感器的工作
     *
     * @param stopTime 当前停止的时间
     */
    public synchronized void stop(double stopTime) {
        if (PatchProxy.isSupport(new Object[]{new Double(stopTime)}, this, changeQuickRedirect, false, "aa31df3613c036b55d0ffbf79cf89d34", 4611686018427387904L, new Class[]{Double.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Double(stopTime)}, this, changeQuickRedirect, false, "aa31df3613c036b55d0ffbf79cf89d34", new Class[]{Double.TYPE}, Void.TYPE);
            return;
        }
        // Runs even if start never ran. It removes only mSensorDataConsumer, so a listener added
        // by startBarometersAlone stays registered.
        if (!isDataMockModeEnable && mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorDataConsumer);
        }
        mSensorDataConsumer.onStop();
        NativeStub.resetEngine(stopTime);
        ErrorProvider.reset();
        isSensorStarted = false;
    }

    /**
     * Not synchronized and reads a plain field, so a thread other than the caller of start or stop
     * may see a stale value.
     */
    public boolean isStarted() {
        return isSensorStarted;
    }


    /**
     * Uses the Barometers listener rather than the consumer, so it is independent of start and
     * stop. It uses the interval from config key 3. true means only that registration was
     * requested; the boolean from registerListener is not checked.
     */
    public boolean startBarometersAlone() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3bc7f2ee2926a18f1fbab1a7c32f25ad", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3bc7f2ee2926a18f1fbab1a7c32f25ad", new Class[0], Boolean.TYPE);
        }
        boolean res = false;
        if (mPressureSensor != null && mSensorManager != null) {
            mSensorManager.registerListener(Barometers.getSensorEventListener(), mPressureSensor,
                    mConfigProvider.get(3).interval, mHandler);
            res = true;
        }
        return res;
    }

    public boolean stopBarometersAlone() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fa9f33f5f07844fa88452a94054b48e8", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fa9f33f5f07844fa88452a94054b48e8", new Class[0], Boolean.TYPE);
        }
        boolean res = false;
        if (mPressureSensor != null && mSensorManager != null) {
            // Removes the Barometers listener from every sensor it was registered on.
            mSensorManager.unregisterListener(Barometers.getSensorEventListener());
            res = true;
        }
        return res;
    }

    /**
     * 注册传感器
     *
     * @return boolean:true表示SensorManager可用并已注册现有传感器，反之，表示SensorManager不可用
     */
    private boolean registerSensor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5374b9939f195774c703306e491be90b", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5374b9939f195774c703306e491be90b", new Class[0], Boolean.TYPE);
        }
        boolean res = false;
        // Once a manager exists, the method returns true whichever sensors are present and
        // whatever registerListener returns.
        if (mSensorManager == null) return res;
        if (mAccSensor != null) {
            mSensorManager.registerListener(mSensorDataConsumer, mAccSensor,
                    mConfigProvider.get(0).interval, mHandler);
        }
        if (mGyroSensor != null) {
            mSensorManager.registerListener(mSensorDataConsumer, mGyroSensor,
                    mConfigProvider.get(2).interval, mHandler);
        }
        if (mMagSensor != null) {
            mSensorManager.registerListener(mSensorDataConsumer, mMagSensor,
                    mConfigProvider.get(1).interval, mHandler);
        }
        if (mPressureSensor != null) {
            mSensorManager.registerListener(mSensorDataConsumer, mPressureSensor,
                    mConfigProvider.get(3).interval, mHandler);
        }
        res = true;
        return res;
    }

    public SensorDataConsumer getSensorDataConsumer() {
        return mSensorDataConsumer;
    }


    /**
     * Used by start to reject a device without all three of these; the pressure sensor is not
     * required.
     */
    public boolean isCoreSensorAvailable() {
        return mGyroSensor != null && mAccSensor != null && mMagSensor != null;
    }


}
