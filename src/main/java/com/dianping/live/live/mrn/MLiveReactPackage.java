/*
 * Registers the live module's native pieces with React Native: one log module for the JS side and
 * no view managers.
 */
package com.dianping.live.live.mrn;

import com.dianping.live.live.utils.log.mrn.MLiveLogModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The live module's React package: its log module.
 */
public class MLiveReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new log module, so no module instance is shared between React
        // contexts.
        return Collections.<NativeModule>singletonList(new MLiveLogModule());
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
