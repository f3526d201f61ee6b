/*
 * Hands React Native the payment service's native module, PaymentServiceMRNModule, and no view
 * managers.
 */
package com.meituan.android.cashier.preorder.mrn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** The payment service's RN module; it has no views. */
public class PaymentPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new module bound to the context it is given, so two React contexts
        // never share one module.
        return Collections.<NativeModule>singletonList(new PaymentServiceMRNModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
