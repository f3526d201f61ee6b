/*
 * React Native view manager that exposes MRNMapPolylineView to JavaScript as MRNMapPolyline.
 * createViewInstance builds one view per element. Each @ReactProp method passes the prop of that
 * key straight to the matching view setter with no conversion or checks. Array and map props
 * arrive as ReadableArray or ReadableMap and are passed on unparsed.
 */
package com.meituan.android.mrn.component.map.viewmanager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.android.mrn.component.map.view.childview.MRNMapPolylineView;
import com.meituan.android.paladin.PaladinResources;

public class MRNMapPolylineViewManager extends ViewGroupManager<MRNMapPolylineView> {
    static {
        PaladinResources.register("1d6bdb825b624f1787966630915b2ed3");
    }

    @Override
    public String getName() {
        // The JavaScript side must request the native component by exactly this name.
        return "MRNMapPolyline";
    }

    @Override
    protected MRNMapPolylineView createViewInstance(ThemedReactContext reactContext) {
        return new MRNMapPolylineView(reactContext);
    }

    @ReactProp(name = "color")
    public void setColor(MRNMapPolylineView view, String color) {
        view.setColor(color);
    }

    @ReactProp(name = "lineType")
    public void setLineType(MRNMapPolylineView view, int lineType) {
        view.setLineType(lineType);
    }

    @ReactProp(name = "width")
    public void setWidth(MRNMapPolylineView view, float width) {
        view.setWidth(width);
    }

    /**
     * Overrides the base manager's zIndex setter, so the value goes to the polyline view's own
     * setZIndex.
     */
    @ReactProp(name = "zIndex")
    @Override
    public void setZIndex(MRNMapPolylineView view, float zIndex) {
        view.setZIndex(zIndex);
    }

    @ReactProp(name = "visible")
    public void setVisible(MRNMapPolylineView view, boolean visible) {
        view.setVisible(visible);
    }

    @ReactProp(name = "alpha")
    public void setAlpha(MRNMapPolylineView view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * The texture prop arrives as a map and is passed whole to setTextureName.
     */
    @ReactProp(name = "texture")
    public void setTextureName(MRNMapPolylineView view, ReadableMap texturename) {
        view.setTextureName(texturename);
    }

    @ReactProp(name = "textureSpacing")
    public void setTextureSpacing(MRNMapPolylineView view, int textureSpacing) {
        view.setTextureSpacing(textureSpacing);
    }

    @ReactProp(name = "clickable")
    public void setClickable(MRNMapPolylineView view, boolean clickable) {
        view.setClickable(clickable);
    }

    @ReactProp(name = "lineCondition")
    public void setLineCondition(MRNMapPolylineView view, ReadableArray conditionArray) {
        view.setLineCondition(conditionArray);
    }

    /**
     * This second setClickable overload differs by its ReadableArray parameter. It handles the
     * points prop and sets the polyline's points, not clickability.
     */
    @ReactProp(name = "points")
    public void setClickable(MRNMapPolylineView view, ReadableArray pointArray) {
        view.setPoints(pointArray);
    }

}
