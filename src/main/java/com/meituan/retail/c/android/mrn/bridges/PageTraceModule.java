/*
 * Lets React Native read and refresh page trace entries kept by PageTraceManager, looked up by
 * bid, under the module name RETPageTrace.
 */
package com.meituan.retail.c.android.mrn.bridges;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.retail.c.android.report.trace.PageTraceEntry;
import com.meituan.retail.c.android.report.trace.PageTraceManager;

public class PageTraceModule extends ReactContextBaseJavaModule {

    public static final int MODE_STANDARD = 0;
    public static final int MODE_SINGLE_TASK = 1;

    public PageTraceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RETPageTrace";
    }

    @ReactMethod
    public void add(String bid, int mode, String pageName) {
    }

    @ReactMethod
    public void remove(String bid) {
    }

    @ReactMethod
    public void get(String bid, Promise promise) {
        // A found entry resolves with its page name, with null turned into an empty string; an
        // unknown bid rejects the promise.
        PageTraceEntry entry = PageTraceManager.getInstance().findEntry(bid);
        if (entry != null) {
            String pageName = entry.getPageName();
            promise.resolve(pageName == null ? "" : pageName);
            return;
        }
        promise.reject(new Throwable("can not find page!"));
    }

    @ReactMethod
    public void getAll(Promise promise) {
        try {
            // Whatever getAll returns is handed straight to the bridge, and any exception it
            // throws becomes a rejection.
            promise.resolve(PageTraceManager.getInstance().getAll());
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void update(String bid, String nm) {
        // Refreshes an existing entry and silently ignores an unknown bid; no Promise is taken, so
        // the caller gets no result either way.
        PageTraceEntry entry = PageTraceManager.getInstance().findEntry(bid);
        if (entry != null) {
            entry.refresh();
        }
    }
}
