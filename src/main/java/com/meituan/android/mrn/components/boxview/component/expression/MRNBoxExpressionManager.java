/*
 * Manages BoxExpressionView, a view group driven by a condition from the lif prop and an inversion
 * from lifn. Each shadow node it creates is queued, and each later view creation takes the oldest
 * queued node, so views and shadow nodes are paired in creation order. After every props batch the
 * view is refreshed. converseDynamicToBoolean is a shared helper that turns a JS value of any type
 * into a boolean.
 */
package com.meituan.android.mrn.components.boxview.component.expression;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nonnull;

public class MRNBoxExpressionManager extends ViewGroupManager<BoxExpressionView> {
    public static final String COMPONENT_NAME = "MRNBoxExpression";

    /**
     * A concurrent queue, because shadow nodes and views can be created on different threads.
     */
    private final ConcurrentLinkedQueue<LayoutShadowNode> mShadowNodeQueue = new ConcurrentLinkedQueue<>();

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        LayoutShadowNode shadowNode = new LayoutShadowNode();
        mShadowNodeQueue.add(shadowNode);
        return shadowNode;
    }

    @ReactProp(name = "lifn")
    public void setInversion(BoxExpressionView expressionView, Dynamic inversion) {
        expressionView.setInversion(inversion);
    }

    @Nonnull
    @Override
    protected BoxExpressionView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // Claims the oldest unclaimed shadow node. poll returns null when none is queued, and that
        // null is handed to the view.
        return new BoxExpressionView(reactContext, mShadowNodeQueue.poll());
    }

    @ReactProp(name = "lif")
    public void setCondition(BoxExpressionView expressionView, Dynamic expression) {
        expressionView.setCondition(expression);
    }

    @Nonnull
    @Override
    public String getName() {
        return COMPONENT_NAME;
    }

    /**
     * Boolean is returned as is. The strings "true" and "false" are parsed, any other non-empty
     * string is true and "" is false. A number is true only above zero, so 0 and -2.5 are false.
     * Null, a null reference, maps and arrays are false. Example: the string "0" gives true, but
     * the number 0 gives false.
     */
    public static boolean converseDynamicToBoolean(Dynamic condition) {
        if (condition == null) {
            return false;
        }
        if (condition.getType() == ReadableType.Boolean) {
            return condition.asBoolean();
        } else if (condition.getType() == ReadableType.String) {
            String boolStr = condition.asString();
            if ("false".equals(boolStr) || "true".equals(boolStr)) {
                return Boolean.parseBoolean(boolStr);
            } else {
                return !TextUtils.isEmpty(condition.asString());
            }
        } else if (condition.getType() == ReadableType.Null) {
            return false;
        } else if (condition.getType() == ReadableType.Number) {
            return condition.asDouble() > 0;
        }
        return false;
    }

    @Override
    protected void onAfterUpdateTransaction(@NonNull BoxExpressionView root) {
        // Runs once after all props of one update are applied, so refresh sees the new lif and
        // lifn together rather than one at a time.
        super.onAfterUpdateTransaction(root);
        root.refresh();
    }
}
