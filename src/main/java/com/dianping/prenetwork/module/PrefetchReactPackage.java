/*
 * Gives React Native one native module, PrefetchModule, and no view managers.
 */
package com.dianping.prenetwork.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The prefetch package: its one native module, GCPNModule (PrefetchModule).
 */
public class PrefetchReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new PrefetchModule is made on each call, bound to the context passed in.
        return Collections.<NativeModule>singletonList(new PrefetchModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
