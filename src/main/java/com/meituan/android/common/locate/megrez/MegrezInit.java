/*
 * Starts the native sensor module at most once per process and tracks whether it is ready.
 * onSdkStart registers a MegrezLogManager, records the pid, lets MegrezNativeLibManager remove a
 * marked library, runs ensureInit and then announces the start to MegrezEventDispatcher.
 * ensureInit checks config and the hardware flag, loads the native library and initializes
 * SensorAPI on the FakeMainThread looper. It then records the library version and hooks the native
 * log listener, whose messages are reposted to FakeMainThread before they reach the dispatcher.
 * All state is static, and the methods that read or change the init flag are synchronized on the
 * class.
 */
package com.meituan.android.common.locate.megrez;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.megrez.library.LogInfoProvider;
import com.meituan.android.common.locate.megrez.library.SensorAPI;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MegrezInit {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final java.lang.String TAG = "MegrezInit ";
    /**
     * Set only at the end of a fully successful ensureInit and never cleared here, so later
     * ensureInit calls return false at once.
     */
    private static boolean MegrezInitOk;
    /**
     * Starts true and is cleared only when SensorAPI.init throws UnsupportedHardwareException;
     * once it is false, ensureInit gives up before touching the native library.
     */
    private static boolean isHardwareSupport;
    /**
     * Empty until ensureInit succeeds; after that it holds the native-reported version as decimal
     * text, or an empty string for -1.
     */
    private static java.lang.String sSoVersion;
    private static LogInfoProvider.Listener megrezLogListener;

    static {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "e542f388c9b9cd92a14118efc0f92fb8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "e542f388c9b9cd92a14118efc0f92fb8", new Class[0], Void.TYPE);
        } else {
            MegrezInitOk = false;
            isHardwareSupport = true;
            sSoVersion = "";
            megrezLogListener = new LogInfoProvider.Listener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.meituan.android.common.locate.megrez.library.LogInfoProvider.Listener
                public void onNewInfoGot(final String log) {
                    if (PatchProxy.isSupport(new Object[]{log}, this, changeQuickRedirect, false, "32b433931acc9bbf1003591ac9adc0c0", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{log}, this, changeQuickRedirect, false, "32b433931acc9bbf1003591ac9adc0c0", new Class[]{String.class}, Void.TYPE);
                    } else {
                        // Posting hands the string to FakeMainThread, so onReceiveMegrezMsg runs
                        // on that thread's looper rather than inside the native callback.
                        FakeMainThread.getInstance().post(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override // java.lang.Runnable
                            public void run() {
                                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c17694a48f475ba79fe0a401eb7155be", 4611686018427387904L, new Class[0], Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c17694a48f475ba79fe0a401eb7155be", new Class[0], Void.TYPE);
                                } else {
                                    MegrezEventDispatcher.getInstance().onReceiveMegrezMsg(log);
                                }
                            }
                        });
                    }
                }
            };
        }
    }

    public MegrezInit() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ef6d1c7996baea2e570ee750310a446e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ef6d1c7996baea2e570ee750310a446e", new Class[0], Void.TYPE);
        }
    }

    /**
     * The MegrezLogManager listener and PID are set before ensureInit, so an onSDKStop raised by a
     * hardware failure during init comes after the manager is added. onSDKStart is dispatched
     * afterwards whatever ensureInit returned.
     */
    public static synchronized void onSdkStart(Context context, int pid) {
        if (!PatchProxy.isSupport(new Object[]{context, new Integer(pid)}, null, changeQuickRedirect, true, "d8d89516f0a071355068e02ce7cbb914", 4611686018427387904L, new Class[]{Context.class, Integer.TYPE}, Void.TYPE)) {
            MegrezEventDispatcher.getInstance().addListener(new MegrezLogManager());
            MegrezLogManager.PID = pid;
            // Runs before ensureInit, so a library marked for deletion is removed before
            // updateNativeLib and loadNativeLibrary run.
            MegrezNativeLibManager.deleteSoIfMarked(context);
            ensureInit(context);
            MegrezEventDispatcher.getInstance().onSDKStart();
        } else {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(pid)}, null, changeQuickRedirect, true, "d8d89516f0a071355068e02ce7cbb914", new Class[]{Context.class, Integer.TYPE}, Void.TYPE);
        }
    }

    /**
     * Returns true only on the call that completes initialization; false can also mean
     * initialization was already done, so callers that want the current state should use isReady.
     */
    public static synchronized boolean ensureInit(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "9d002e914969db96dc99e501bf9094bf", 4611686018427387904L, new Class[]{Context.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "9d002e914969db96dc99e501bf9094bf", new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        } else if (MegrezInitOk) {
            LogUtils.d("MegrezInit has inited,won't do again");
            return false;
        } else if (!isConfigEnableMegrez(context)) {
            LogUtils.d("MegrezInit config not enable the megrez module,won't init");
            return false;
        } else if (!isHardwareSupport) {
            LogUtils.d("MegrezInit sensor not support,init failed");
            return false;
        } else {
            // The library is updated and then loaded; a false load state or any throwable ends the
            // attempt with MegrezInitOk still false, so a later call can retry.
            MegrezNativeLibManager.updateNativeLib(context);
            try {
                boolean loadLibState = MegrezNativeLibManager.loadNativeLibrary(context);
                LogUtils.d("MegrezInit loadNativeLibrary state:" + loadLibState);
                if (!loadLibState) {
                    return false;
                }
            } catch (Throwable e4) {
                return false;
            }
            // SensorAPI is told the library is loaded before init runs, and init is given the
            // FakeMainThread looper.
            SensorAPI.setSoLoadReadyState(true, null);
            try {
                SensorAPI.init(context, FakeMainThread.getInstance().getLooper());
            } catch (SensorAPI.UnsupportedHardwareException e) {
                isHardwareSupport = false;
                MegrezEventDispatcher.getInstance().onSDKStop("SensorUnComplete");
                return false;
            } catch (SensorAPI.SoNotReadyException e) {
                return false;
            } catch (Throwable e) {
                return false;
            }
            // The flag is set last, after the listener is registered, so a successful init adds
            // the listener only once.
            refreshSoVersion(SensorAPI.Debug.getMegrezSoVersion());
            registerSensorSDKMsgListener();
            MegrezInitOk = true;
            return true;
        }
    }

    /**
     * Requires both the local flag and SensorAPI.isReady(), so the result can be false after a
     * successful init if SensorAPI reports it is not ready.
     */
    public static synchronized boolean isReady() {
        boolean ready;
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "0c672b93f3cc74ab8e813a41d80c3137", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            ready = ((Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "0c672b93f3cc74ab8e813a41d80c3137", new Class[0], Boolean.TYPE)).booleanValue();
        } else {
            ready = MegrezInitOk && SensorAPI.isReady();
        }
        return ready;
    }

    /**
     * Not synchronized; it returns the last value stored by refreshSoVersion.
     */
    public static java.lang.String getSoVersion() {
        return PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "486b575a0b987f8530b89c11ebb4910f", 4611686018427387904L, new Class[0], java.lang.String.class) ? (java.lang.String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "486b575a0b987f8530b89c11ebb4910f", new Class[0], java.lang.String.class) : sSoVersion;
    }

    private static boolean isConfigEnableMegrez(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "6d07e1782cc8bdf0311a629f7f76a491", 4611686018427387904L, new Class[]{Context.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "6d07e1782cc8bdf0311a629f7f76a491", new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        }
        SharedPreferences configSharePreference = ConfigCenter.getConfigSharePreference(context);
        // In a subprocess the module stays off unless enable_subprocess_megrez is true. In
        // every process it also requires enable_megrez_1. Both flags default to false.
        if (!ProcessInfoProvider.getInstance(context).isInMainProcess() && !configSharePreference.getBoolean("enable_subprocess_megrez", false)) {
            return false;
        }
        boolean enableMegrez = configSharePreference.getBoolean("enable_megrez_1", false);
        LogUtils.d("is megrez enable by config:" + enableMegrez);
        return enableMegrez;
    }

    /**
     * Maps -1 to an empty string and any other value to its decimal form; for example, 12 becomes
     * "12".
     */
    private static void refreshSoVersion(int soVersion) {
        if (PatchProxy.isSupport(new Object[]{new Integer(soVersion)}, null, changeQuickRedirect, true, "a915de4ba279f5757cb4d7c7c540bbfd", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(soVersion)}, null, changeQuickRedirect, true, "a915de4ba279f5757cb4d7c7c540bbfd", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (soVersion == -1) {
            sSoVersion = "";
        } else {
            sSoVersion = String.valueOf(soVersion);
        }
        LogUtils.d("MegrezInit so ver:" + sSoVersion);
    }

    /**
     * Called only from ensureInit after SensorAPI.init succeeds and before MegrezInitOk is set, so
     * this class adds the same listener object only once.
     */
    private static void registerSensorSDKMsgListener() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "cf74a2f865fd59d34930a14c595ab1b0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "cf74a2f865fd59d34930a14c595ab1b0", new Class[0], Void.TYPE);
        } else {
            SensorAPI.Debug.addMegrezLogListener(megrezLogListener);
        }
    }
}
