/*
 * Produces a Litho builder through x.V0 for a node. When properties are applied, it hands that
 * builder the view factory of the registered CustomViewService and a CustomViewExtension wrapping
 * the same node.
 */
package com.sankuai.litho.compat.component;

import android.support.annotation.Keep;
import android.view.View;

import com.facebook.litho.m;
import com.facebook.litho.x;
import com.meituan.android.dynamiclayout.vdom.ServiceRegistry;
import com.meituan.android.dynamiclayout.vdom.VNode;
import com.meituan.android.dynamiclayout.vdom.service.CustomViewService;

@Keep
public class CustomComponent extends BaseComponent<x.a> {

    private View view;

    @Override
    protected void applyProperties(m componentContext, x.a builder, VNode node, ServiceRegistry services) {
        // Requires a CustomViewService in the registry, since the result of getService is used
        // without a null check.
        builder.R(services.getService(CustomViewService.class).getViewFactory()).Q(new com.meituan.android.dynamiclayout.extend.CustomViewExtension(node));
    }

    @Override
    protected x.a createBuilder(m componentContext, VNode node) {
        return x.V0(componentContext);
    }

}
