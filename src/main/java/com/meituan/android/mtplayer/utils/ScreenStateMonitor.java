/*
 * Watches screen-on, screen-off and unlock broadcasts and forwards them to a single
 * ScreenStateListener. The constructor stores the context and listener and creates the receiver.
 * startMonitor registers that receiver on the context for the three actions. The inner receiver
 * checks the keyguard through ScreenStateHelper before it passes on screen-on and user-present
 * events. stopMonitor unregisters the receiver and drops both the receiver and the listener.
 * ScreenStateHelper also offers two ways to ask PowerManager whether the screen is on.
 */
package com.meituan.android.mtplayer.utils;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ScreenStateMonitor {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * TAG is set to the class's simple name by the static block at the end, unless PatchProxy
     * redirects that block.
     */
    private static String TAG;
    private Context context;
    private ScreenStateListener listener;
    private ScreenStateReceiver screenReceiver;

    public interface ScreenStateListener {
        void onScreenOff();

        void onScreenOn();

        void onUserPresent();
    }

    public ScreenStateMonitor(Context context, ScreenStateListener screenStateListener) {
        // As in most methods here, a PatchProxy redirect hands the call to accessDispatch and
        // skips the body that follows.
        if (PatchProxy.isSupport(new Object[]{context, screenStateListener}, this, changeQuickRedirect, false, "71c8d53e99eda8322ca5215141c20d57", 4611686018427387904L, new Class[]{Context.class, ScreenStateListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, screenStateListener}, this, changeQuickRedirect, false, "71c8d53e99eda8322ca5215141c20d57", new Class[]{Context.class, ScreenStateListener.class}, Void.TYPE);
            return;
        }
        this.context = context;
        this.listener = screenStateListener;
        this.screenReceiver = new ScreenStateReceiver();
    }

    /**
     * The receiver is an inner, non-static class so it can read the outer monitor's listener
     * field. One instance is created per monitor and used for both register and unregister.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ScreenStateReceiver() {
            // There is no return after dispatch here, but the constructor has no further body, so
            // the outcome matches the guarded members that do return.
            if (PatchProxy.isSupport(new Object[]{ScreenStateMonitor.this}, this, changeQuickRedirect, false, "a98804c4f208c8db2307bbdaff399b13", 4611686018427387904L, new Class[]{ScreenStateMonitor.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{ScreenStateMonitor.this}, this, changeQuickRedirect, false, "a98804c4f208c8db2307bbdaff399b13", new Class[]{ScreenStateMonitor.class}, Void.TYPE);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, "32634ac21a06ecafdedb4fd2a4fbf9d5", 4611686018427387904L, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, "32634ac21a06ecafdedb4fd2a4fbf9d5", new Class[]{Context.class, Intent.class}, Void.TYPE);
            } else if (ScreenStateMonitor.this.listener != null) {
                // Screen-on is reported only when the keyguard is not restricting input. So
                // turning the screen on to a lock screen produces no callback here.
                if ("android.intent.action.SCREEN_ON".equals(intent.getAction()) && !ScreenStateHelper.isKeyguardLocked(context)) {
                    ScreenStateMonitor.this.listener.onScreenOn();
                } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    ScreenStateMonitor.this.listener.onScreenOff();
                } else if ("android.intent.action.USER_PRESENT".equals(intent.getAction()) && !ScreenStateHelper.isKeyguardLocked(context)) {
                    ScreenStateMonitor.this.listener.onUserPresent();
                }
            }
        }
    }

    public void startMonitor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3b76252d73ca306c82741c9b28dc388c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3b76252d73ca306c82741c9b28dc388c", new Class[0], Void.TYPE);
            return;
        }
        PlayerLogger.debug(TAG, "entry startMonitor");
        // The filter lists exactly the three actions that onReceive tells apart.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        // The receiver is registered on this.context, and stopMonitor later unregisters it from
        // the same context.
        this.context.registerReceiver(this.screenReceiver, intentFilter);
    }

    public void stopMonitor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "334fc436f3d0cc400a075ac8e02584b5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "334fc436f3d0cc400a075ac8e02584b5", new Class[0], Void.TYPE);
        } else if (this.screenReceiver != null) {
            PlayerLogger.debug(TAG, "entry stopMonitor,mScreenReceiver != null");
            this.context.unregisterReceiver(this.screenReceiver);
            this.screenReceiver = null;
            // Clearing the listener releases the monitor's reference to the caller's callback
            // object.
            this.listener = null;
        }
    }

    public static class ScreenStateHelper {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ScreenStateHelper() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "597781c8e836f47554c3d21b8b7f338d", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "597781c8e836f47554c3d21b8b7f338d", new Class[0], Void.TYPE);
            }
        }

        public static boolean isKeyguardLocked(Context context) {
            if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "d9d5211929c356638697b80c3187bf07", 4611686018427387904L, new Class[]{Context.class}, Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "d9d5211929c356638697b80c3187bf07", new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
            }
            // The "keyguard" string is the keyguard service name. inKeyguardRestrictedInputMode is
            // true while the lock screen restricts input.
            return ((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode();
        }

        // Calls PowerManager.isScreenOn through reflection.
        public static boolean isScreenOnReflect(PowerManager powerManager) {
            if (PatchProxy.isSupport(new Object[]{powerManager}, null, changeQuickRedirect, true, "f19e09d5b31549be5cb5bf3f37c36c4e", 4611686018427387904L, new Class[]{PowerManager.class}, Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{powerManager}, null, changeQuickRedirect, true, "f19e09d5b31549be5cb5bf3f37c36c4e", new Class[]{PowerManager.class}, Boolean.TYPE)).booleanValue();
            }
            try {
                // getMethod looks up the public no-argument isScreenOn on PowerManager at run
                // time, and invoke calls it on the given instance. Any lookup or invocation
                // failure, including a null powerManager, is logged and returned as false.
                return ((Boolean) PowerManager.class.getMethod("isScreenOn").invoke(powerManager)).booleanValue();
            } catch (Exception e) {
                PlayerLogger.error(ScreenStateMonitor.getTag(), "error:", e);
                return false;
            }
        }

        public static boolean isScreenOn2(Context context) {
            if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "13ba929485604fb0d037d502dc985d3c", 4611686018427387904L, new Class[]{Context.class}, Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "13ba929485604fb0d037d502dc985d3c", new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
            }
            try {
                // This is a direct call to isScreenOn. If the power service lookup yields null,
                // the resulting NullPointerException is logged and becomes false, like any other
                // exception here.
                return ((PowerManager) context.getSystemService("power")).isScreenOn();
            } catch (Exception e) {
                PlayerLogger.error(ScreenStateMonitor.getTag(), "error:", e);
                return false;
            }
        }
    }

    /**
     * Static accessor that returns the given monitor's listener, which is null after stopMonitor.
     */
    public static ScreenStateListener getListener(ScreenStateMonitor screenStateMonitor) {
        return screenStateMonitor.listener;
    }

    /**
     * The static helper methods have no outer instance, so they read the shared TAG through this
     * accessor for their error logs.
     */
    public static String getTag() {
        return TAG;
    }

    static {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "e8c08c0c26bb7fbd91629131f287b411", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "e8c08c0c26bb7fbd91629131f287b411", new Class[0], Void.TYPE);
        } else {
            // Using the simple class name means log lines are tagged "ScreenStateMonitor".
            TAG = ScreenStateMonitor.class.getSimpleName();
        }
    }
}
