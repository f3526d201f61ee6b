/*
 * Holds the single process-wide GPS detector, created lazily by the first ensureInit() call and
 * handed out by getInstance().
 */
package com.meituan.android.common.locate.megrez.library.gps;

import android.content.Context;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GpsDetectorProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null until ensureInit() runs, so getInstance() returns null before then.
     */
    private static AbsGpsDetector sInstance;

    public GpsDetectorProvider() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "691b7ca7e0c2418f9d33770f67e31d00", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "691b7ca7e0c2418f9d33770f67e31d00", new Class[0], Void.TYPE);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one detector; after that, the
     * context and looper passed to later calls are ignored.
     */
    public static synchronized void ensureInit(Context context, Looper looper) {
        if (PatchProxy.isSupport(new Object[]{context, looper}, null, changeQuickRedirect, true, "f7892488d7505e68a3813e1fddd8c8f0", 4611686018427387904L, new Class[]{Context.class, Looper.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, looper}, null, changeQuickRedirect, true, "f7892488d7505e68a3813e1fddd8c8f0", new Class[]{Context.class, Looper.class}, Void.TYPE);
        } else if (sInstance == null) {
            sInstance = new NewGpsDetector(context, looper);
        }
    }

    /**
     * Reads the field without the class lock that ensureInit() holds, and returns whichever
     * detector exists at that moment.
     */
    public static AbsGpsDetector getInstance() {
        return PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "8e58dd15fd1be5a7bab4d82c07efb80c", 4611686018427387904L, new Class[0], AbsGpsDetector.class) ? (AbsGpsDetector) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "8e58dd15fd1be5a7bab4d82c07efb80c", new Class[0], AbsGpsDetector.class) : sInstance;
    }
}
