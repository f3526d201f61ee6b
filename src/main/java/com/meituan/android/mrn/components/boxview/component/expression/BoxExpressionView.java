/*
 * Keeps a layout shadow node and two flags converted from dynamic props, then shows or hides
 * itself from them. The setters only store the flags, so visibility changes only when refresh is
 * called after them.
 */
package com.meituan.android.mrn.components.boxview.component.expression;

import android.content.Context;
import android.view.View;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * The "lif" container of box views: its children show only while its condition holds ("lifn"
 * inverts it); refresh applies the latest props.
 */
public class BoxExpressionView extends ReactViewGroup {
    private final LayoutShadowNode shadowNode;
    private boolean condition;
    private boolean inversion;

    public BoxExpressionView(Context context, LayoutShadowNode shadowNode) {
        super(context);
        this.shadowNode = shadowNode;
    }

    public void setCondition(Dynamic expression) {
        condition = MRNBoxExpressionManager.converseDynamicToBoolean(expression);
    }

    public void setInversion(Dynamic inversion) {
        this.inversion = MRNBoxExpressionManager.converseDynamicToBoolean(inversion);
    }

    public boolean isConditionMet() {
        // This is an exclusive or of the two flags. A true condition with no inversion shows the
        // children, and a false condition with inversion true also counts as met.
        return condition != inversion;
    }

    public LayoutShadowNode getShadowNode() {
        return shadowNode;
    }

    public void refresh() {
        setVisibility(isConditionMet() ? View.VISIBLE : View.GONE);
    }
}
