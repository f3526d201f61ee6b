/*
 * Exposes RETBarCodeView to React Native: getName gives the component name the JavaScript side
 * looks up, createViewInstance builds a view for each instance, and setCode passes each new code
 * prop to that view. Every method first asks PatchProxy whether a replacement is installed for it
 * and, if so, returns that result instead of running its own body.
 */
package com.meituan.retail.common.mrn.bridge;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RETBarCodeViewManager extends ViewGroupManager<RETBarCodeView> {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public RETBarCodeView createViewInstance(ThemedReactContext reactContext) {
        if (PatchProxy.isSupport(new Object[]{reactContext}, this, changeQuickRedirect, false, "2c448374353b6a7cc04e82fb9ee1a28d", 4611686018427387904L)) {
            return (RETBarCodeView) PatchProxy.accessDispatch(new Object[]{reactContext}, this, changeQuickRedirect, false, "2c448374353b6a7cc04e82fb9ee1a28d");
        }
        return new RETBarCodeView(reactContext);
    }

    /**
     * React Native calls this with the code prop's value each time it changes, and the value goes
     * to the view unchanged.
     */
    @ReactProp(name = "code")
    public void setCode(RETBarCodeView barCodeView, String code) {
        if (PatchProxy.isSupport(new Object[]{barCodeView, code}, this, changeQuickRedirect, false, "cf51ec5317853b394d466ace5b947ab1", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{barCodeView, code}, this, changeQuickRedirect, false, "cf51ec5317853b394d466ace5b947ab1");
            return;
        }
        barCodeView.setCode(code);
    }

    @Override
    public String getName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2213ab4b87e6a427196d210897a75a84", 4611686018427387904L)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2213ab4b87e6a427196d210897a75a84");
        }
        // The JavaScript side must use this exact name to find the component.
        return "RETBarCodeView";
    }
}
