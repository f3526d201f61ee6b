/*
 * Creates a PlainView builder for a node; applyProperties is empty, so this class reads no
 * attributes of its own.
 */
package com.sankuai.litho.compat.component;

import android.support.annotation.Keep;

import com.facebook.litho.ComponentContext;
import com.meituan.android.dynamiclayout.vdom.ServiceProvider;
import com.meituan.android.dynamiclayout.vdom.VNode;
import com.sankuai.litho.component.PlainView;

@Keep
public class ViewComponent extends BaseComponent<PlainView.Builder> {

    @Override
    protected PlainView.Builder createBuilder(ComponentContext context, VNode vNode) {
        return PlainView.create(context);
    }

    /**
     * No node attribute is read at this level.
     */
    @Override
    protected void applyProperties(ComponentContext context, PlainView.Builder builder, VNode vNode, ServiceProvider services) {
    }

}
