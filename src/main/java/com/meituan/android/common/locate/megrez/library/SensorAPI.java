/*
 * Wraps a native sensor engine behind a process-wide singleton. Before anything else, the caller
 * reports the native library state with setSoLoadReadyState. The synchronized init then checks
 * Engine for core sensor support and that loaded flag, starts the native engine and the GPS
 * detector, and creates the single SensorAPI instance. Location update requests then go through
 * that instance into its RequestManager. The nested Debug class forwards logging, error-listener,
 * config and GNSS model calls to their static providers. Every method first asks
 * PatchProxy.isSupport and, when it answers true, returns PatchProxy.accessDispatch's result
 * instead of running its own body.
 */
package com.meituan.android.common.locate.megrez.library;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.meituan.android.common.locate.megrez.library.gps.GpsDetectorProvider;
import com.meituan.android.common.locate.megrez.library.gps.algo.GNSSModelApply;
import com.meituan.android.common.locate.megrez.library.model.SensorConfig;
import com.meituan.android.common.locate.megrez.library.request.RequestListener;
import com.meituan.android.common.locate.megrez.library.request.RequestManager;
import com.meituan.android.common.locate.megrez.library.sensor.Barometers;
import com.meituan.android.common.locate.megrez.library.sensor.ErrorProvider;
import com.meituan.android.common.locate.megrez.library.sensor.SensorConfigProvider;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 传感器API
 */
public class SensorAPI {
    /**
     * Passed to PatchProxy.isSupport by every method of the outer class. The nested classes each
     * declare their own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Thrown by init when Engine reports that the core sensor is unavailable; it carries no
     * message.
     */
    public static class UnsupportedHardwareException extends Exception {
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Thrown by init when the native library is not marked loaded or the native engine start
     * throws. The message is either the text stored by setSoLoadReadyState or a fixed hint.
     */
    public static class SoNotReadyException extends Exception {
        public static ChangeQuickRedirect changeQuickRedirect;

        public SoNotReadyException(String message) {
            super(message);
        }
    }

    /**
     * Static pass-throughs for diagnostics; apart from getInnerState, none of them read
     * SensorAPI's own state.
     */
    public static class Debug {
        public static ChangeQuickRedirect changeQuickRedirect;

        public Debug() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "59137624956cb7bfe4d70fb9295f3f55", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "59137624956cb7bfe4d70fb9295f3f55", new Class[0], Void.TYPE);
            }
        }

        public static void setLogEnable(boolean enable) {
            // The boolean is boxed as a Byte holding 1 or 0 for the argument array, while the type
            // array still declares Boolean.TYPE.
            if (PatchProxy.isSupport(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "eabb797a94f18cb3e6325246c67111d6", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "eabb797a94f18cb3e6325246c67111d6", new Class[]{Boolean.TYPE}, Void.TYPE);
            } else {
                MegrezLogUtils.setLogEnable(enable);
            }
        }

        public static String getInnerState() {
            // Returns the singleton's toString, that is the RequestManager's text, so init must
            // have succeeded first because getInstance is null until then.
            return PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "cd049d2003f6479dee6dad3635ac5d5b", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "cd049d2003f6479dee6dad3635ac5d5b", new Class[0], String.class) : SensorAPI.getInstance().toString();
        }

        public static int getMegrezSoVersion() {
            // Reads the version straight from NativeStub; it does not check the loaded flag kept
            // by setSoLoadReadyState.
            return PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "f479a22b18db680a6109c961a0aa84d1", 4611686018427387904L, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "f479a22b18db680a6109c961a0aa84d1", new Class[0], Integer.TYPE)).intValue() : NativeStub.getVersion();
        }

        public static void addMegrezLogListener(LogInfoProvider.Listener listener) {
            if (PatchProxy.isSupport(new Object[]{listener}, null, changeQuickRedirect, true, "31c248fb238c307c2d4f28744aee7256", 4611686018427387904L, new Class[]{LogInfoProvider.Listener.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{listener}, null, changeQuickRedirect, true, "31c248fb238c307c2d4f28744aee7256", new Class[]{LogInfoProvider.Listener.class}, Void.TYPE);
            } else {
                LogInfoProvider.addListener(listener);
            }
        }

        public static void removeMegrezLogListener(LogInfoProvider.Listener listener) {
            if (PatchProxy.isSupport(new Object[]{listener}, null, changeQuickRedirect, true, "3c1f158aff9a6cbba26089004063690c", 4611686018427387904L, new Class[]{LogInfoProvider.Listener.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{listener}, null, changeQuickRedirect, true, "3c1f158aff9a6cbba26089004063690c", new Class[]{LogInfoProvider.Listener.class}, Void.TYPE);
            } else {
                LogInfoProvider.removeListener(listener);
            }
        }

        public static SparseArray<SensorConfig> getSensorConfigs() {
            return PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "464763ab979ef6ab4d0c439a6f9fe3c9", 4611686018427387904L, new Class[0], SparseArray.class) ? (SparseArray) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "464763ab979ef6ab4d0c439a6f9fe3c9", new Class[0], SparseArray.class) : SensorConfigProvider.getSensorConfigs();
        }

        public static boolean addMegrezErrorListener(Object listener) {
            // This Object overload returns ErrorProvider's boolean result, unlike the typed
            // overload below, which returns nothing.
            return PatchProxy.isSupport(new Object[]{listener}, null, changeQuickRedirect, true, "b7c97dcdc497678a6d88d83e87c83ed6", 4611686018427387904L, new Class[]{Object.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{listener}, null, changeQuickRedirect, true, "b7c97dcdc497678a6d88d83e87c83ed6", new Class[]{Object.class}, Boolean.TYPE)).booleanValue() : ErrorProvider.addListener(listener);
        }

        public static void addMegrezErrorListener(ErrorProvider.ErrorHappenListener errorHappenListener) {
            if (PatchProxy.isSupport(new Object[]{errorHappenListener}, null, changeQuickRedirect, true, "441a892b15c0975abbce61309c6e9a10", 4611686018427387904L, new Class[]{ErrorProvider.ErrorHappenListener.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{errorHappenListener}, null, changeQuickRedirect, true, "441a892b15c0975abbce61309c6e9a10", new Class[]{ErrorProvider.ErrorHappenListener.class}, Void.TYPE);
            } else {
                ErrorProvider.addListener(errorHappenListener);
            }
        }

        public static void removeMegrezErrorListener(Object listener) {
            if (PatchProxy.isSupport(new Object[]{listener}, null, changeQuickRedirect, true, "5e3527fe90559c572cb422630ff71689", 4611686018427387904L, new Class[]{Object.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{listener}, null, changeQuickRedirect, true, "5e3527fe90559c572cb422630ff71689", new Class[]{Object.class}, Void.TYPE);
            } else {
                ErrorProvider.removeListener(listener);
            }
        }

        public static void addDebugLogHandler(MegrezLogUtils.LogHandler logHandler) {
            if (PatchProxy.isSupport(new Object[]{logHandler}, null, changeQuickRedirect, true, "b5cacfb9823f0803a450717cd2a934ca", 4611686018427387904L, new Class[]{MegrezLogUtils.LogHandler.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{logHandler}, null, changeQuickRedirect, true, "b5cacfb9823f0803a450717cd2a934ca", new Class[]{MegrezLogUtils.LogHandler.class}, Void.TYPE);
            } else {
                MegrezLogUtils.setLogHandler(logHandler);
            }
        }

        public static void removeDebugLogHandler() {
            if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "6e2da1af5d5ea0dd5182836d123d997d", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "6e2da1af5d5ea0dd5182836d123d997d", new Class[0], Void.TYPE);
            } else {
                // Passing null to setLogHandler is how a previously added debug log handler is
                // cleared.
                MegrezLogUtils.setLogHandler(null);
            }
        }

        public static GNSSModelApply.GNSSModelValue getGNSSModelValue() {
            // Returns whatever model value GNSSModelApply currently holds; no init check is made
            // here.
            return PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "42783b007cb454d4e24dd4822f34d069", 4611686018427387904L, new Class[0], GNSSModelApply.GNSSModelValue.class) ? (GNSSModelApply.GNSSModelValue) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "42783b007cb454d4e24dd4822f34d069", new Class[0], GNSSModelApply.GNSSModelValue.class) : GNSSModelApply.getModelValue();
        }
    }

    /**
     * Assigned only by a successful init; getInstance returns it and is null before that.
     */
    private static SensorAPI sInstance;
    /**
     * Set true only as the last step of a successful init; nothing in this class sets it back to
     * false.
     */
    private static boolean isInited;
    /**
     * Written only by setSoLoadReadyState; init refuses to start the native engine while it is
     * false.
     */
    private static boolean isSoLoadedOK;
    /**
     * Failure text from the library loader; init uses it as the SoNotReadyException message when
     * it is non-empty.
     */
    private static String SoLoadFailedMsg = null;
    public static final int LAUNCH_MODE_FORCE = 2;
    public static final int LAUNCH_MODE_AUTO = 1;
    /**
     * Holds the registered request/listener pairs for this instance; created in the constructor.
     */
    private RequestManager requestManager;

    static {
        // The static initializer sets both flags to false unless the PatchProxy check takes over
        // first.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "b4c91f1669ad6f30485affd956b73e58", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "b4c91f1669ad6f30485affd956b73e58", new Class[0], Void.TYPE);
        } else {
            isInited = false;
            isSoLoadedOK = false;
        }
    }

    /**
     * 需要调用的初始化函数，完成native层及底层传感器的初始化
     * so load 完成前调用会抛出SoNotReadyException
     *
     * @param context
     * @param looper
     * @return 底层是否初始化成功，true表示初始化成功，可以继续使用后续功能，false表示失败，无法调用后续功能
     * @throws UnsupportedHardwareException 传感器硬件不支持
     * @throws SoNotReadyException          动态链接库没准备好
     */
    public static synchronized boolean init(Context context, Looper looper) throws UnsupportedHardwareException, SoNotReadyException {
        if (PatchProxy.isSupport(new Object[]{context, looper}, null, changeQuickRedirect, true, "2e7a4863f63cbda9af725837f8ea9fe8", 4611686018427387904L, new Class[]{Context.class, Looper.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, looper}, null, changeQuickRedirect, true, "2e7a4863f63cbda9af725837f8ea9fe8", new Class[]{Context.class, Looper.class}, Boolean.TYPE)).booleanValue();
        }
        // A repeat call after success returns true without touching Engine, GPS or the singleton
        // again.
        if (isInited) {
            return true;
        }
        // Engine must be set up before the hardware check, because isCoreSensorAvailable is asked
        // of its instance.
        Engine.ensureInit(context, looper);
        Engine instance = Engine.getInstance();
        // Hardware is checked before the library flag, so a device without the core sensor gets
        // UnsupportedHardwareException even when the library was never reported loaded.
        if (!instance.isCoreSensorAvailable()) {
            throw new UnsupportedHardwareException();
        } else if (!isSoLoadedOK) {
            // With failedMsg "x" stored, the exception message is "x"; with null or "" stored, the
            // fixed hint text is used instead.
            if (!TextUtils.isEmpty(SoLoadFailedMsg)) {
                throw new SoNotReadyException(SoLoadFailedMsg);
            }
            throw new SoNotReadyException("you should call method setSoHasLoadReady if you has load so dynamically");
        } else {
            try {
                // A false result returns false with isInited still false, so a later call reruns
                // the whole sequence.
                if (!instance.initNativeEngine()) {
                    return false;
                }
            } catch (Throwable e) {
                throw new SoNotReadyException("ensureInit so not complete");
            }
            // The GPS detector starts only after the native engine has started successfully.
            GpsDetectorProvider.ensureInit(context, looper);
            // The singleton is stored before isInited is set; isReady checks both.
            sInstance = new SensorAPI();
            isInited = true;
            return true;
        }
    }

    /**
     * @return 当前传感器是否初始化完成并可用
     */
    public static boolean isReady() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "e9609163f2c3ae004a471d81339d9970", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "e9609163f2c3ae004a471d81339d9970", new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Returns true only after init has stored the singleton and set the flag.
        if (!isInited || sInstance == null) {
            return false;
        }
        return true;
    }

    /**
     * Must be called with loaded true before init can succeed. The flag is copied into Engine too,
     * and failedMsg is stored even when loaded is true, though init reads it only when the flag is
     * false.
     */
    public static void setSoLoadReadyState(boolean loaded, String failedMsg) {
        if (PatchProxy.isSupport(new Object[]{new Byte(loaded ? (byte) 1 : (byte) 0), failedMsg}, null, changeQuickRedirect, true, "cae9932b3ca9920d4c510a4fe45dd5e6", 4611686018427387904L, new Class[]{Boolean.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(loaded ? (byte) 1 : (byte) 0), failedMsg}, null, changeQuickRedirect, true, "cae9932b3ca9920d4c510a4fe45dd5e6", new Class[]{Boolean.TYPE, String.class}, Void.TYPE);
            return;
        }
        isSoLoadedOK = loaded;
        Engine.setNativeSoLoadedState(loaded);
        SoLoadFailedMsg = failedMsg;
    }

    public static SensorAPI getInstance() {
        // Returns null until init has succeeded, so instance methods should be reached only after
        // init or isReady returns true.
        return PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "df51c5222dfcb10e3289b82a96f258d1", 4611686018427387904L, new Class[0], SensorAPI.class) ? (SensorAPI) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "df51c5222dfcb10e3289b82a96f258d1", new Class[0], SensorAPI.class) : sInstance;
    }

    public boolean requestUpdate(RequestConfig requestConfig, RequestListener requestListener) {
        if (PatchProxy.isSupport(new Object[]{requestConfig, requestListener}, this, changeQuickRedirect, false, "c471c58da47514ef36e2dd89826a762a", 4611686018427387904L, new Class[]{RequestConfig.class, RequestListener.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{requestConfig, requestListener}, this, changeQuickRedirect, false, "c471c58da47514ef36e2dd89826a762a", new Class[]{RequestConfig.class, RequestListener.class}, Boolean.TYPE)).booleanValue();
        }
        // Checks run in order: null config, null listener, then the config's own checkValid; each
        // failure returns false and nothing is registered.
        if (requestConfig == null) {
            MegrezLogUtils.d("exception:config null");
            return false;
        } else if (requestListener == null) {
            MegrezLogUtils.d("exception:listener null");
            return false;
        } else if (!requestConfig.checkValid()) {
            return false;
        } else {
            // A request is registered only after all three checks pass.
            this.requestManager.add(requestConfig, requestListener);
            return true;
        }
    }

    public boolean removeUpdate(RequestListener requestListener) {
        if (PatchProxy.isSupport(new Object[]{requestListener}, this, changeQuickRedirect, false, "2998c9818e7a4db0d3cc10206f122f34", 4611686018427387904L, new Class[]{RequestListener.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{requestListener}, this, changeQuickRedirect, false, "2998c9818e7a4db0d3cc10206f122f34", new Class[]{RequestListener.class}, Boolean.TYPE)).booleanValue();
        } else if (requestListener == null || this.requestManager.remove(requestListener) <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The constructor is public and each instance gets its own RequestManager. init stores one
     * instance in sInstance, and that is the one getInstance returns.
     */
    public SensorAPI() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "79addc2d8bf2606f56fa0b255e8a4671", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "79addc2d8bf2606f56fa0b255e8a4671", new Class[0], Void.TYPE);
        } else {
            this.requestManager = new RequestManager();
        }
    }

    @Override
    public String toString() {
        // Delegates to the RequestManager, which makes this the text Debug.getInnerState reports.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "80befaa47f5b79c3fd56acdb9906d3b9", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "80befaa47f5b79c3fd56acdb9906d3b9", new Class[0], String.class) : this.requestManager.toString();
    }

    public float getAltitude() {
        // Reads altitude directly from Barometers, with no check of init or of registered
        // requests.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "dbbdaeb9d364ab9af8900990698f1e2f", 4611686018427387904L, new Class[0], Float.TYPE) ? ((Float) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "dbbdaeb9d364ab9af8900990698f1e2f", new Class[0], Float.TYPE)).floatValue() : Barometers.getAltitude();
    }
}
