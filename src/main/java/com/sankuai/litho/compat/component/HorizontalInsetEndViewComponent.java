/*
 * Builds an InsetComponent in place of the flex container. Size, margin and padding come from the
 * inherited helpers, and the inset-action, inset-url and inset-offset strings are passed through
 * unparsed. getKey() is applied before k() produces the result.
 */
package com.sankuai.litho.compat.component;

import android.support.annotation.Keep;

import com.facebook.litho.j;
import com.facebook.litho.m;
import com.meituan.android.dynamiclayout.vdom.ServiceRegistry;
import com.meituan.android.dynamiclayout.vdom.VNode;
import com.sankuai.litho.component.InsetComponent;
import com.sankuai.litho.utils.LithoUtils;

@Keep
public class HorizontalInsetEndViewComponent extends FlexLayoutComponent {
    @Override
    protected j createComponent(m componentContext, VNode node, ServiceRegistry services) {
        InsetComponent.Builder insetComponentBuilder = InsetComponent.create(componentContext);
        super.setWidthHeight(componentContext, insetComponentBuilder, node);
        super.setMargin(componentContext, insetComponentBuilder, node);
        super.setPadding(componentContext, insetComponentBuilder, node);
        insetComponentBuilder.insetAction(node.getAttribute("inset-action"));
        insetComponentBuilder.insetUrl(node.getAttribute("inset-url"));
        insetComponentBuilder.insetOffset(node.getAttribute("inset-offset"));
        // Node-level properties and the view class name are applied after the inset attributes, on
        // the same builder.
        LithoUtils.applyNodeProperties(insetComponentBuilder, node);
        LithoUtils.setViewClassName(insetComponentBuilder, "android.view.ViewGroup");
        insetComponentBuilder.z(getKey());
        return insetComponentBuilder.k();
    }

    @Override
    protected j.c createBuilder(m componentContext, VNode node) {
        // Delegates unchanged, so the flex builder keeps its clamped flex-direction and ViewGroup
        // class name.
        return super.createBuilder(componentContext, node);
    }
}
