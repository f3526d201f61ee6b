/*
 * Turns a flex VNode into a Litho container. createBuilder picks the builder and its flex
 * direction, applyFlexBoxProperties adds wrap, justify and alignment after the inherited flex
 * settings, and applyProperties adds a shadow for Container nodes and then builds and attaches
 * each child. Attribute strings become numbers through getSupportedValue, and a -1 result falls
 * back to 0 in the Yoga enums.
 */
package com.sankuai.litho.compat.component;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.facebook.litho.j;
import com.facebook.litho.m;
import com.facebook.litho.t0;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaWrap;
import com.meituan.android.dynamiclayout.utils.AttributeUtils;
import com.meituan.android.dynamiclayout.vdom.ServiceRegistry;
import com.meituan.android.dynamiclayout.vdom.VNode;
import com.meituan.android.dynamiclayout.vdom.Component;
import com.sankuai.litho.utils.LithoUtils;

@Keep
public class FlexLayoutComponent extends BaseComponent<j.c> {

    /**
     * Adds a shadow only when shadow-radius is present and resolves to more than 0 pixels; every
     * other shadow setting is read only after that gate.
     */
    private void applyShadowProperties(m componentContext, j.c component, VNode nativeNode) {
        String shadowRadiusString = nativeNode.getAttribute("shadow-radius");
        if (shadowRadiusString == null) {
            return;
        }
        // shadowRadius不大于0，不展示阴影
        int shadowRadius = AttributeUtils.parseDimension(componentContext, shadowRadiusString, 0);
        if (shadowRadius <= 0) {
            return;
        }

        // 阴影偏移默认(0, 0)，格式: "shadow-offset": x, y
        int xOffset = 0;
        int yOffset = 0;
        // The offset needs exactly two non-empty comma parts: "2dp,4dp" gives x = 2dp and y = 4dp
        // in pixels, while "2dp" or "2dp," leaves both at 0.
        String offset = nativeNode.getAttribute("shadow-offset");
        if (offset != null) {
            String[] arr = TextUtils.split(offset, ",");
            if (arr.length == 2 && !TextUtils.isEmpty(arr[0]) && !TextUtils.isEmpty(arr[1])) {
                xOffset = AttributeUtils.parseDimension(componentContext, arr[0], 0);
                yOffset = AttributeUtils.parseDimension(componentContext, arr[1], 0);
            }
        }

        // 阴影颜色默认为半透明黑(0x4D000000)
        int shadowColor = TextUtils.isEmpty(nativeNode.getAttribute("shadow-color")) ? 0x4D000000 :  AttributeUtils.parseColor(nativeNode.getAttribute("shadow-color"));

        // 如果设置了圆角，但没有单独设置每个角，默认使用圆角的值
        int defaultRadius = AttributeUtils.parseDimension(componentContext, nativeNode.getAttribute("border-radius"), 0);
        // Each corner falls back to border-radius, which itself falls back to 0: border-radius 8dp
        // with border-radius-left-top 4dp gives 4dp, 8dp, 8dp, 8dp.
        int borderRadiusLeftTop = AttributeUtils.parseDimension(componentContext, nativeNode.getAttribute("border-radius-left-top"), defaultRadius);
        int borderRadiusRightTop = AttributeUtils.parseDimension(componentContext, nativeNode.getAttribute("border-radius-right-top"), defaultRadius);
        int borderRadiusRightBottom = AttributeUtils.parseDimension(componentContext, nativeNode.getAttribute("border-radius-right-bottom"), defaultRadius);
        int borderRadiusLeftBottom = AttributeUtils.parseDimension(componentContext, nativeNode.getAttribute("border-radius-left-bottom"), defaultRadius);

        // Corners go to S in left-top, right-top, right-bottom, left-bottom order, and the
        // finished chain from com.facebook.litho.widget.b is passed to Q on the container builder.
        component.Q(com.facebook.litho.widget.b.U0(componentContext)
                .W(shadowRadius)
                .T(shadowColor)
                .e(YogaAlign.STRETCH)
                .S(borderRadiusLeftTop, borderRadiusRightTop, borderRadiusRightBottom, borderRadiusLeftBottom)
                .U(xOffset)
                .V(yOffset));
    }

    @Override
    protected void applyFlexBoxProperties(m componentContext, j.c component, VNode nativeNode) {
        // The inherited flex settings are applied first, so the attributes below are set after
        // them.
        super.applyFlexBoxProperties(componentContext, component, nativeNode);

        String flexWrapValue = nativeNode.getAttribute("flex-wrap");
        if(flexWrapValue != null) {
            int wrap = getSupportedValue("flex-wrap", flexWrapValue);
            //only support wrap != no wrap
            if (wrap > 0) {
                component.n(true);
            }
            // An unsupported value (-1) becomes YogaWrap.fromInt(0), which is NO_WRAP, the same
            // result as a missing attribute.
            component.T(YogaWrap.fromInt(wrap == -1 ? 0 : wrap));
        } else {
            // 默认no-wrap
            component.T(YogaWrap.NO_WRAP);
        }
        // A missing justify-content, align-items or align-content leaves the builder untouched;
        // only flex-wrap gets an explicit default.
        String justifyContentValue = nativeNode.getAttribute("justify-content");
        if(justifyContentValue != null) {
            int justify = getSupportedValue("justify-content", justifyContentValue);
            component.S(YogaJustify.fromInt(justify == -1 ? 0 : justify));
        }

        String alignItemsValue = nativeNode.getAttribute("align-items");
        if(alignItemsValue != null) {
            int align = getSupportedValue("align-items", alignItemsValue);
            component.P(YogaAlign.fromInt(align == -1 ? 0 : align));
        }
        String alignContentValue = nativeNode.getAttribute("align-content");
        if(alignContentValue != null) {
            int align = getSupportedValue("align-content", alignContentValue);
            component.O(YogaAlign.fromInt(align == -1 ? 0 : align));
        }
    }

    /**
     * Calls build on each child's Component with the same context and services before reading
     * getRealRenderNode, so the render node is read only after build. Children without a Component
     * are skipped, and child order is kept.
     */
    protected void buildChildren(m componentContext, j.c component, VNode nativeNode, ServiceRegistry services) {
        if (nativeNode == null || nativeNode.getChildren() == null) {
            return;
        }

        for (int i = 0; i < nativeNode.getChildren().size(); i++) {
            Component child = nativeNode.getChildren().get(i).getContent().getComponent();

            if (child != null) {
                child.build(componentContext, services);
                component.R((j) child.getRealRenderNode());
            }
        }
    }

    @Override
    protected void applyProperties(m componentContext, j.c component, VNode nativeNode, ServiceRegistry services) {
        // The shadow applies only to nodes of type Container; children are built for every node
        // type.
        if (TextUtils.equals("Container", nativeNode.getType())) {
            applyShadowProperties(componentContext, component, nativeNode);
        }
        buildChildren(componentContext, component, nativeNode, services);
    }

    @Override
    protected j.c createBuilder(m componentContext, VNode node) {
        t0.a builder = t0.a1(componentContext);

        // Any result outside 0..3, such as -1, becomes 0, which is COLUMN in Yoga.
        int flexDirectionValue = getSupportedValue("flex-direction", node.getAttribute("flex-direction"));
        if (flexDirectionValue < 0  || flexDirectionValue > 3) {
            flexDirectionValue = 0;
        }
        builder.a0(YogaFlexDirection.fromInt(flexDirectionValue));

        LithoUtils.setViewClassName(builder, "android.view.ViewGroup");

        return builder;
    }
}
