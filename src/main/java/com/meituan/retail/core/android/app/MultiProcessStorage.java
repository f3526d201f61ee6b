/*
 * Wraps one CIPStorageCenter store, named after the app's package, to read and set a single flag
 * telling whether the launch privacy dialog has been shown. getInstance checks the context and
 * builds the wrapper. isPrivacyDialogShown and markPrivacyDialogShown then read and write the
 * launch_privacy_dialog key on the store opened in the constructor.
 */
package com.meituan.retail.core.android.app;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class MultiProcessStorage {
    public static ChangeQuickRedirect changeQuickRedirect;
    public CIPStorageCenter storage;

    public MultiProcessStorage(Context context) {
        Object[] args = {context, "maicai_multi_process"};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 12094829)) {
            PatchProxy.accessDispatch(args, this, redirect, 12094829);
        } else {
            // Uses the application context and the name package plus _maicai_multi_process, so a
            // package com.example.app gives com.example.app_maicai_multi_process; the mode
            // argument 2 is passed through as is.
            this.storage = CIPStorageCenter.instance(context.getApplicationContext(), context.getPackageName() + "_maicai_multi_process", 2);
        }
    }

    /**
     * A null context throws a checked Exception with the message Application is dead. Otherwise
     * each call builds a new wrapper, because no instance is cached here.
     */
    public static MultiProcessStorage getInstance(Context context) throws Exception {
        Object[] args = {context};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, redirect, 8254683)) {
            return (MultiProcessStorage) PatchProxy.accessDispatch(args, null, redirect, 8254683);
        }
        if (context == null) {
            throw new Exception("Application is dead");
        }
        Object[] createArgs = {context, "maicai_multi_process"};
        ChangeQuickRedirect createRedirect = changeQuickRedirect;
        return PatchProxy.isSupport(createArgs, null, createRedirect, 586710) ? (MultiProcessStorage) PatchProxy.accessDispatch(createArgs, null, createRedirect, 586710) : new MultiProcessStorage(context);
    }

    public final boolean isPrivacyDialogShown() {
        Object[] args = {"launch_privacy_dialog", new Byte((byte) 0)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // A missing key reads as false, so a store that was never written reports the dialog as
        // not shown.
        return PatchProxy.isSupport(args, this, redirect, 9197484) ? ((Boolean) PatchProxy.accessDispatch(args, this, redirect, 9197484)).booleanValue() : this.storage.getBoolean("launch_privacy_dialog", false);
    }

    public final boolean markPrivacyDialogShown() {
        Object[] args = {"launch_privacy_dialog", new Byte((byte) 1)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // Returns whatever setBoolean returns for the write. No method here sets the flag back to
        // false.
        return PatchProxy.isSupport(args, this, redirect, 9661639) ? ((Boolean) PatchProxy.accessDispatch(args, this, redirect, 9661639)).booleanValue() : this.storage.setBoolean("launch_privacy_dialog", true);
    }
}
