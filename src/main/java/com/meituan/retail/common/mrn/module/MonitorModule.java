/*
 * Lets JS report monitoring data through a module registered as Monitor. reportCustomCommand
 * passes a command name, type and error code to a new Monitor.Reporter through pv, with every
 * other argument set to zero. uploadCat passes a tag and message to the e method of the MCCodeLog
 * singleton. Neither method returns a value to JS.
 */
package com.meituan.retail.common.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.retail.android.monitor.Monitor;
import com.meituan.retail.common.MCCodeLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MonitorModule extends ReactContextBaseJavaModule {
    public static ChangeQuickRedirect changeQuickRedirect;

    public MonitorModule(ReactApplicationContext reactContext) {
        super(reactContext);
        Object[] params = {reactContext};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 9789145)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 9789145);
        }
    }

    @Override
    public String getName() {
        Object[] params = {};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 11763742)) {
            return (String) PatchProxy.accessDispatch(params, this, changeQuickRedirect, 11763742);
        }
        return "Monitor";
    }

    @ReactMethod
    public void reportCustomCommand(String command, int type, int errorCode) {
        Object[] params = {command, Integer.valueOf(type), Integer.valueOf(errorCode)};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 11849390)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 11849390);
            return;
        }

        // A new Reporter is built for each call. Only command, type and errorCode come from JS;
        // the leading long and the other int arguments are fixed at zero.
        new Monitor.Reporter()
                .pv(0L,
                        command,
                        0,
                        0,
                        type,
                        0,
                        0,
                        errorCode
                );
    }

    @ReactMethod
    public void uploadCat(String tag, String msg) {
        Object[] params = {tag, msg};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 1428608)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 1428608);
            return;
        }
        // The leading true flag is fixed here, so JS supplies only the tag and message.
        MCCodeLog.getInstance().e(true, tag, msg);
    }
}
