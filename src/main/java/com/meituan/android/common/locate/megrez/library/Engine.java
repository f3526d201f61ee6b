/*
 * Wraps a sensor-fusion positioning engine behind one process-wide instance that ensureInit
 * creates and getInstance returns. getInstance returns null until ensureInit has run. Start, stop
 * and engine initialization go to SensorCore, while reset and the location query go straight to
 * NativeStub. Every timestamp is seconds on the SystemClock.elapsedRealtime base, unless the
 * caller passes its own. getLocation reads the native state only while SensorCore reports started.
 * Otherwise it returns the GPS-derived location from GpsDetectorProvider, so ensureInit must come
 * first on both paths.
 */
package com.meituan.android.common.locate.megrez.library;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;

import com.meituan.android.common.locate.megrez.library.gps.AbsGpsDetector;
import com.meituan.android.common.locate.megrez.library.gps.GpsDetectorProvider;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.sensor.Barometers;
import com.meituan.android.common.locate.megrez.library.sensor.ErrorProvider;
import com.meituan.android.common.locate.megrez.library.sensor.SensorCore;
import com.meituan.android.common.locate.megrez.library.sensor.SensorDataConsumer;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class Engine {

    /**
     * Static hook checked at the top of every method: when PatchProxy.isSupport reports an
     * alternative implementation for that method, PatchProxy.accessDispatch runs it instead and
     * the body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "Engine";
    /**
     * Set once by ensureInit and never cleared here, so getInstance returns null until then.
     */
    private static Engine sInstance;
    private SensorCore sensorCore;
    private AbsGpsDetector passiveGpsLocProvider;


    /**
     * Builds the SensorCore on the given looper, then initializes GpsDetectorProvider with the
     * same context and looper so getLocation's not-started fallback has a provider to call.
     */
    public Engine(Context context, Looper looper) {

        if (PatchProxy.isSupport(new Object[]{context, looper}, this, changeQuickRedirect, false, "fcfe826fe6e15b19bb26728e79077223", 4611686018427387904L, new Class[]{Context.class, Looper.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, looper}, this, changeQuickRedirect, false, "fcfe826fe6e15b19bb26728e79077223", new Class[]{Context.class, Looper.class}, Void.TYPE);
            return;
        }

        sensorCore = new SensorCore(context, looper);
        GpsDetectorProvider.ensureInit(context,looper);
    }

    /**
     * Only the first call builds the instance; later calls are ignored even with a different
     * context or looper, because sInstance is already non-null.
     */
    public static void ensureInit(Context context, Looper looper) {

        if (PatchProxy.isSupport(new Object[]{context, looper}, null, changeQuickRedirect, true, "616d2b2163ee3378a2cb7e738dd102c3", 4611686018427387904L, new Class[]{Context.class, Looper.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, looper}, null, changeQuickRedirect, true, "616d2b2163ee3378a2cb7e738dd102c3", new Class[]{Context.class, Looper.class}, Void.TYPE);
            return;
        }

        if (sInstance == null) {
            sInstance = new Engine(context, looper);
        }

    }

    /**
     * Static and instance-free: the flag goes to NativeStub, so it can be set before ensureInit.
     * The boolean travels to PatchProxy boxed as Byte 1 or 0.
     */
    public static void setNativeSoLoadedState(boolean isFind) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isFind ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "caf6c8a770ef6474dd5e6e8256d0116f", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isFind ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "caf6c8a770ef6474dd5e6e8256d0116f", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        NativeStub.setNativeSoLoadedState(isFind);
    }

    /**
     * Reports NativeStub.getVersion without needing an Engine instance.
     */
    public static int getNativeSoVersion() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "43c802d75a1544612ad2789707036fd0", 4611686018427387904L, new Class[0], Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "43c802d75a1544612ad2789707036fd0", new Class[0], Integer.TYPE);
        }
        return NativeStub.getVersion();
    }

    /**
     * Same SensorCore flag that getLocation uses to choose between native and GPS-derived results.
     */
    public boolean isEngineStarted() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5c26363f4b65736e3d4aba19a9e86b48", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5c26363f4b65736e3d4aba19a9e86b48", new Class[0], Boolean.TYPE);
        }

        return sensorCore.isStarted();
    }
    
    public static Engine getInstance() {

        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "d21e37ea1ddbf1cc76a4ff7f58748e7f", 4611686018427387904L, new Class[0], Engine.class)) {
            return (Engine) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "d21e37ea1ddbf1cc76a4ff7f58748e7f", new Class[0], Engine.class);
        }

        return sInstance;
    }

    /**
     * Stamps the call with the current elapsedRealtime time in seconds and defers to
     * initNativeEngine(double).
     */
    public boolean initNativeEngine() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c194911e100d9e9bb54f19a187db09fa", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c194911e100d9e9bb54f19a187db09fa", new Class[0], Boolean.TYPE);
        }

        return initNativeEngine(getCurrentTimeInSecond());
    }


    /**
     * Unpacks latitude, longitude and altitude from the Location, which must be non-null, and goes
     * through the six-argument overload, which stamps the current time.
     */
    public boolean start(Location location, double cepDistanceMeters, double heading, double speed) {

        if (PatchProxy.isSupport(new Object[]{location, new Double(cepDistanceMeters), new Double(heading), new Double(speed)}, this, changeQuickRedirect, false, "6b49ba9db98334ca3f25c40c261c8ea0", 4611686018427387904L, new Class[]{Location.class, Double.TYPE, Double.TYPE, Double.TYPE}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{location, new Double(cepDistanceMeters), new Double(heading), new Double(speed)}, this, changeQuickRedirect, false, "6b49ba9db98334ca3f25c40c261c8ea0", new Class[]{Location.class, Double.TYPE, Double.TYPE, Double.TYPE}, Boolean.TYPE);
        }

        return start(location.getLatitude(), location.getLongitude(), location.getAltitude(), cepDistanceMeters, heading, speed);
    }

    /**
     * Packs the starting position, its CEP radius, heading and speed into an InertialLocation and
     * starts SensorCore at the current time in seconds; the boolean comes from SensorCore.start.
     */
    public boolean start(double latInDegree, double lngInDegree, double heightInMeters, double cepDistanceMeters, double heading, double speed) {

        if (PatchProxy.isSupport(new Object[]{new Double(latInDegree), new Double(lngInDegree), new Double(heightInMeters), new Double(cepDistanceMeters), new Double(heading), new Double(speed)}, this, changeQuickRedirect, false, "36eb1bba0ac6becf6766d78fa1540f69", 4611686018427387904L, new Class[]{Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{new Double(latInDegree), new Double(lngInDegree), new Double(heightInMeters), new Double(cepDistanceMeters), new Double(heading), new Double(speed)}, this, changeQuickRedirect, false, "36eb1bba0ac6becf6766d78fa1540f69", new Class[]{Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE}, Boolean.TYPE);
        }
        MegrezLogUtils.d("Enginestartlat" + latInDegree +"lng"+lngInDegree+"heading"+heading+"speed"+speed);
        return sensorCore.start(getCurrentTimeInSecond(), new InertialLocation(latInDegree, lngInDegree, heightInMeters, cepDistanceMeters, heading, speed));
    }

    /**
     * The only synchronized overload, and the only start that takes the caller's time instead of
     * the clock; the InertialLocation is built from the Location object itself rather than from
     * its unpacked fields.
     */
    public synchronized boolean start(final double timeInSeconds, Location location, double cepDistanceMeters, double heading, double speed) {

        if (PatchProxy.isSupport(new Object[]{new Double(timeInSeconds), location, new Double(cepDistanceMeters), new Double(heading), new Double(speed)}, this, changeQuickRedirect, false, "cb249fe8b52359635b792ee56be59a2c", 4611686018427387904L, new Class[]{Double.TYPE, Location.class, Double.TYPE, Double.TYPE, Double.TYPE}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{new Double(timeInSeconds), location, new Double(cepDistanceMeters), new Double(heading), new Double(speed)}, this, changeQuickRedirect, false, "cb249fe8b52359635b792ee56be59a2c", new Class[]{Double.TYPE, Location.class, Double.TYPE, Double.TYPE, Double.TYPE}, Boolean.TYPE);
        }

        return sensorCore.start(timeInSeconds, new InertialLocation(location, cepDistanceMeters, heading, speed));
    }


    /**
     * Lets the caller supply the timestamp; the result is whatever SensorCore.initNativeEngine
     * reports.
     */
    public boolean initNativeEngine(final double timeInSeconds) {

        if (PatchProxy.isSupport(new Object[]{new Double(timeInSeconds)}, this, changeQuickRedirect, false, "cdbf13384ed5c838874fade2626d4743", 4611686018427387904L, new Class[]{Double.TYPE}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{new Double(timeInSeconds)}, this, changeQuickRedirect, false, "cdbf13384ed5c838874fade2626d4743", new Class[]{Double.TYPE}, Boolean.TYPE);
        }

        return sensorCore.initNativeEngine(timeInSeconds);
    }

    /**
     * Stops SensorCore, passing the current elapsedRealtime time in seconds.
     */
    public void stop() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0f86d8ed34f426e325cedf35d1299e1d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0f86d8ed34f426e325cedf35d1299e1d", new Class[0], Void.TYPE);
            return;
        }

        sensorCore.stop( getCurrentTimeInSecond());
    }

    /**
     * Static and goes straight to NativeStub.resetEngine, leaving SensorCore and sInstance
     * untouched, so it works before ensureInit.
     */
    public static boolean reset() {

        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "b75300591b5392e11ba7deb7f8b14a8c", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "b75300591b5392e11ba7deb7f8b14a8c", new Class[0], Boolean.TYPE);
        }
        return NativeStub.resetEngine(getCurrentTimeInSecond());
    }

    /**
     * Same as reset() but with a caller-supplied time on the same seconds base.
     */
    public static boolean reset(double timeInSeconds) {

        if (PatchProxy.isSupport(new Object[]{new Double(timeInSeconds)}, null, changeQuickRedirect, true, "12970e69a21cbe9aded69a254821c7f8", 4611686018427387904L, new Class[]{Double.TYPE}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{new Double(timeInSeconds)}, null, changeQuickRedirect, true, "12970e69a21cbe9aded69a254821c7f8", new Class[]{Double.TYPE}, Boolean.TYPE);
        }

        return NativeStub.resetEngine(timeInSeconds);
    }

    /**
     * Returns null when the native query fails. Error flags and the altitude fallback are applied
     * before that check, so they are only visible on a successful result.
     */
    public InertialLocation getLocation() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4fcacce58b455aeb9ef02628449244ec", 4611686018427387904L, new Class[0], InertialLocation.class)) {
            return (InertialLocation) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4fcacce58b455aeb9ef02628449244ec", new Class[0], InertialLocation.class);
        }

        // Before start, or after stop, the native state is not read at all; the answer comes from
        // the GPS detector.
        if(!sensorCore.isStarted()){
            return GpsDetectorProvider.getInstance().getInertLocationByGps();

        }

        InertialLocation location = new InertialLocation();
        // NativeStub fills the fresh object in place and reports through its return value whether
        // the read succeeded.
        boolean isOk = NativeStub.getLocation(location);

        if (!isOk) {
            MegrezLogUtils.d( "EnginegetLocation NOT OK!");
        }
        // A recorded sensor error is copied onto the result together with ErrorProvider's reason
        // code.
        if (ErrorProvider.isExceptionHappend()) {
            location.setExceptionHappend(true);
            location.setExceptionReason(ErrorProvider.getReasonCode());
        }
        // A height of exactly 0.0 is treated as missing and replaced by the barometer altitude; a
        // true sea-level fix is also overwritten.
        if (location.getHeight() == 0.0) {
            location.setHeight(Barometers.getAltitude());
        }

        return isOk ? location : null;
    }

    /**
     * Exposes SensorCore's consumer, the entry point for sensor samples into the engine.
     */
    public SensorDataConsumer getSensorDataConsumer() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c56e3c53070973e06b0ced5337303963", 4611686018427387904L, new Class[0], SensorDataConsumer.class)) {
            return (SensorDataConsumer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c56e3c53070973e06b0ced5337303963", new Class[0], SensorDataConsumer.class);
        }

        return sensorCore.getSensorDataConsumer();
    }

    public boolean isCoreSensorAvailable() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4371f7dcaf332c52e4534bacacb4e4ab", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4371f7dcaf332c52e4534bacacb4e4ab", new Class[0], Boolean.TYPE);
        }

        return sensorCore.isCoreSensorAvailable();
    }

    /**
     * Forwards the flag to SensorCore only; nothing else in this class reads it.
     */
    public void setMockMode(boolean isMockMode) {

        if (PatchProxy.isSupport(new Object[]{new Byte(isMockMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "d57d6daa4aa3f3f4515c1942c0d334b1", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isMockMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "d57d6daa4aa3f3f4515c1942c0d334b1", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        sensorCore.setMockMode(isMockMode);
    }

    /**
     * Uses the boot-relative monotonic clock, so wall-clock changes do not shift engine time:
     * elapsedRealtime 123456 ms becomes 123.456 s.
     */
    private static double getCurrentTimeInSecond() {

        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "5d1f32922a1f5c06c836f58bc2db93cc", 4611686018427387904L, new Class[0], Double.TYPE)) {
            return (double) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "5d1f32922a1f5c06c836f58bc2db93cc", new Class[0], Double.TYPE);
        }

        return SystemClock.elapsedRealtime() / 1000.0;
    }

}
