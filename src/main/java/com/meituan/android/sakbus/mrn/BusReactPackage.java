/*
 * Registers the bus with a React Native host. Each call builds a fresh, single-element list, with
 * BusNativeBridge as the only native module and BusReactComponent as the only view manager.
 */
package com.meituan.android.sakbus.mrn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** The bus's RN module and component view. */
public class BusReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The bridge is bound to the context passed in, so each React instance gets its own
        // module.
        return Collections.<NativeModule>singletonList(new BusNativeBridge(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new BusReactComponent());
    }
}
