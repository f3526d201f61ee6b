/*
 * Registers the Neo view manager with React Native and adds no native modules. Each call builds a
 * new, modifiable list holding one new NeoMRNViewManager.
 */
package com.meituan.android.neohybrid.component.mrn;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Keep
public class NeoMRNReactPackage implements ReactPackage {
    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactApplicationContext) {
        List<ViewManager> viewManagerList = new ArrayList<>();
        viewManagerList.add(new NeoMRNViewManager());
        return viewManagerList;
    }

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactApplicationContext) {
        // Collections.emptyList is immutable, so callers cannot add modules to it.
        return Collections.emptyList();
    }
}
