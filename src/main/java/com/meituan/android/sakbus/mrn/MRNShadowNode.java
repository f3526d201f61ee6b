/*
 * Shadow node whose Yoga measure function ignores the width, height and modes it is given and
 * always reports 0 x 0, so any size the node gets comes from its layout style.
 */
package com.meituan.android.sakbus.mrn;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;

public class MRNShadowNode extends LayoutShadowNode {
    public MRNShadowNode() {
        this.setMeasureFunction((node, width, widthMode, height, heightMode) ->
                measure(node, width, widthMode, height, heightMode));
    }

    private static long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
        // 不按约束测量，固定返回 0 x 0
        return YogaMeasureOutput.make(0, 0);
    }
}
