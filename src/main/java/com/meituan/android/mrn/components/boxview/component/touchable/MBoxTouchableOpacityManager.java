/*
 * Registers a ReactViewManager variant as MRNBoxTouchableOpacity whose views are
 * TouchableOpacityView. It adds an activeOpacity prop and an onPress direct event on top of the
 * inherited view props.
 */
package com.meituan.android.mrn.components.boxview.component.touchable;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.common.annotations.VisibleForTesting;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.view.ReactViewGroup;
import com.facebook.react.views.view.ReactViewManager;

import java.util.Map;

import javax.annotation.Nullable;

@ReactModule(name = MBoxTouchableOpacityManager.REACT_CLASS)
public class MBoxTouchableOpacityManager extends ReactViewManager {

    @VisibleForTesting
    public static final String REACT_CLASS = "MRNBoxTouchableOpacity";

    @Override
    public ReactViewGroup createViewInstance(ThemedReactContext context) {
        return new TouchableOpacityView(context);
    }

    @ReactProp(name = "activeOpacity")
    public void setOpacity(TouchableOpacityView touchableOpacityView, Dynamic opacity) {
        // Only numeric values are applied. A string or null leaves the view's current opacity
        // unchanged. The double is narrowed to float, so 0.2 becomes 0.2f.
        if (opacity.getType() == ReadableType.Number) {
            float o = (float) opacity.asDouble();
            touchableOpacityView.setTouchableOpacity(o);
        }
    }

    @ReactProp(name = "viewLxReport")
    public void viewLxReport(TouchableOpacityView view, Dynamic data) {

    }

    @ReactProp(name = "clickLxReport")
    public void clickLxReport(TouchableOpacityView view, Dynamic data) {

    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps the native event name onPress to the JS handler prop onPress, so events dispatched
        // under that name reach the component's onPress callback.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put("onPress", MapBuilder.of("registrationName", "onPress"));
        return builder.build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
