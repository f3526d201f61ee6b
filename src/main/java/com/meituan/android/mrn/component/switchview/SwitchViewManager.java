/*
 * Exposes SwitchView to JavaScript as MRNSwitchView and passes each prop straight to the matching
 * view setter. Every new instance first raises a yellow-box warning.
 */
package com.meituan.android.mrn.component.switchview;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.android.mrn.component.utils.YellowBox;

public class SwitchViewManager extends SimpleViewManager<SwitchView> {

    @Override
    protected SwitchView createViewInstance(ThemedReactContext reactContext) {
        // Runs on each instance creation, so a screen with several switches warns once per switch.
        // The message says this Switch is deprecated and that another Switch should be used
        // instead.
        YellowBox.showWarning(reactContext, "MRNComponents 组件库的 Switch 组件已被废弃不再维护，请尽快使用 MTD 中的 Switch 替代");
        return new SwitchView(reactContext);
    }

    @ReactProp(name = "value", defaultBoolean = false)
    public void setValue(SwitchView view, boolean value) {
        view.setValue(value);
    }

    @ReactProp(name = "disabled", defaultBoolean = false)
    public void setDisabled(SwitchView view, boolean disabled) {
        view.setDisabled(disabled);
    }

    /**
     * Color props arrive as a boxed Integer, so a reset prop may arrive as null. That value is
     * passed to the view unchanged, as are the other two color props below.
     */
    @ReactProp(name = "tintColor", customType = "Color")
    public void setTintColor(SwitchView view, Integer color) {
        view.setTintColor(color);
    }

    @ReactProp(name = "onTintColor", customType = "Color")
    public void setOnTintColor(SwitchView view, Integer color) {
        view.setOnTintColor(color);
    }

    @ReactProp(name = "thumbTintColor", customType = "Color")
    public void setThumbTintColor(SwitchView view, Integer color) {
        view.setThumbTintColor(color);
    }

    @Override
    public String getName() {
        return "MRNSwitchView";
    }

}
