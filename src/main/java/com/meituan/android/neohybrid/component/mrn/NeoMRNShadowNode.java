/*
 * A layout shadow node whose constructor installs a Yoga measure function, so Yoga asks this node
 * for its content size.
 */
package com.meituan.android.neohybrid.component.mrn;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;

public class NeoMRNShadowNode extends LayoutShadowNode {
    public NeoMRNShadowNode() {
        super();
        // The lambda passes the five Yoga arguments on to the static measure, which ignores them
        // all.
        setMeasureFunction((node, width, widthMode, height, heightMode)
                -> NeoMRNShadowNode.measure(node, width, widthMode, height, heightMode));
    }

    // Always reports a zero size to the layout engine.
    private static long measure(YogaNode nodeRef,float width,
                                YogaMeasureMode widthMode,float height,
                                YogaMeasureMode heightMode) {
        // YogaMeasureOutput.make packs width and height into the single long that Yoga expects.
        return YogaMeasureOutput.make(0,0);
    }
}
