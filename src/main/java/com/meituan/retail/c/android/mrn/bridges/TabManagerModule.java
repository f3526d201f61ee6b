/*
 * Exposes a React Native module named RETTabManager whose onBackPressed call lets JavaScript
 * forward a back press to a single native listener. The listener is registered statically through
 * setOnBackPressedListener and held only through a WeakReference, so the module does not keep it
 * alive. Each method first asks PatchProxy whether a replacement is registered under its own key
 * string and, if so, hands the call to accessDispatch instead of running its own body.
 */
package com.meituan.retail.c.android.mrn.bridges;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.retail.android.common.scheduler.TaskScheduler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

public class TabManagerModule extends ReactContextBaseJavaModule {
    /**
     * Shared by every module instance and replaced on each registration, so only the latest
     * listener is called.
     */
    public static WeakReference<BackPressedListener> sOnBackPressedListenerRef;
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface BackPressedListener {
        void onBackPressed2();
    }

    public TabManagerModule(ReactApplicationContext reactContext) {
        // The super call has to come first, so the base setup has run even when the rest of the
        // constructor is dispatched.
        super(reactContext);
        Object[] objArr = {reactContext};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "0a878a55633692700b30458eb2769f65", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "0a878a55633692700b30458eb2769f65");
        }
    }

    /**
     * Passing null stores a reference whose get returns null, so later back presses call nothing
     * but still resolve.
     */
    public static void setOnBackPressedListener(BackPressedListener backPressedListener) {
        Object[] objArr = {backPressedListener};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, true, "59f150fc6298a3f8775b9fac724fb419", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, true, "59f150fc6298a3f8775b9fac724fb419");
        } else {
            sOnBackPressedListenerRef = new WeakReference<>(backPressedListener);
        }
    }

    /**
     * When its body runs, the promise resolves with null whether or not a listener was still
     * reachable; if the call is dispatched through PatchProxy, resolving is left to the dispatched
     * code.
     */
    @Deprecated
    @ReactMethod
    public void onBackPressed(final Promise promise) {
        Object[] objArr = {promise};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "6cb8490fac2fb10a2f5f1175ce29daf1", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "6cb8490fac2fb10a2f5f1175ce29daf1");
            return;
        }
        // Deferred through TaskScheduler with zero delay instead of calling the listener directly.
        TaskScheduler.getInstance().postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                Object[] objArr = new Object[0];
                ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
                if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "3c0678fd18e258d8a193ca918ad40711", 4611686018427387904L)) {
                    PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "3c0678fd18e258d8a193ca918ad40711");
                } else {
                    if (TabManagerModule.sOnBackPressedListenerRef != null) {
                        // The referent may already have been collected, hence the second null
                        // check.
                        BackPressedListener backPressedListener = TabManagerModule.sOnBackPressedListenerRef.get();
                        if (backPressedListener != null) {
                            backPressedListener.onBackPressed2();
                        }
                    }
                    promise.resolve(null);
                }
            }
        }, 0L);
    }

    @Override
    public String getName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "a897be4eeb357e39ab1674c4104882c1", 4611686018427387904L)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "a897be4eeb357e39ab1674c4104882c1");
        }
        return "RETTabManager";
    }
}
