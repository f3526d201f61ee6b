/*
 * Wraps the flex layout built by the parent class in a VerticalScroll container. Width, height,
 * margin and padding are applied to the container through direct super calls. Their overrides here
 * are empty, so the parent does not apply them to the inner layout a second time. The inner
 * builder is set to column direction when it is a t0.a. Scroll events and scroll actions go to
 * componentCallback as Bundles.
 */
package com.sankuai.litho.compat.component;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;

import com.meituan.android.dynamiclayout.vdom.Component;
import com.facebook.litho.ComponentContext;
import com.facebook.litho.t0;
import com.facebook.yoga.YogaFlexDirection;
import com.meituan.android.dynamiclayout.vdom.ServiceProvider;
import com.meituan.android.dynamiclayout.vdom.VNode;
import com.meituan.android.dynamiclayout.widget.ScrollListener;
import com.sankuai.litho.component.VerticalScroll;

@Keep
public class VerticalScrollComponent extends FlexLayoutComponent {

    @Override
    protected Component createComponent(ComponentContext context, VNode vNode, ServiceProvider services) {
        VerticalScroll.Builder builder = VerticalScroll.create(context);

        // Size and spacing go on the scroll container, not on the inner layout
        super.setWidthHeight(context, builder, vNode);
        // Calling super directly reaches the parent's implementation; the empty overrides below
        // would otherwise make these calls do nothing.
        super.setMargin(context, builder, vNode);
        super.setPadding(context, builder, vNode);

        builder.scrollStartAction(vNode.getAttribute("scroll-start-action"));
        builder.scrollOnAction(vNode.getAttribute("scroll-on-action"));
        builder.scrollEndAction(vNode.getAttribute("scroll-end-action"));

        builder.scrollListener(new ScrollListener() {
            @Override
            public void onScrollStateChanged(View v, final int state) {
                if (componentCallback == null) {
                    return;
                }
                final Bundle extra = new Bundle();
                extra.putString("callback_type", "callback_type_expose_scroll_state_changed");
                extra.putInt("callback_expose_scroll_state_current", state);
                componentCallback.onComponentEvent(4, extra, v);
            }

            @Override
            public void onScrollChanged(View v, int l, int t, int oldl, int oldt) {
                if (componentCallback == null) {
                    return;
                }
                final Bundle extra = new Bundle();
                extra.putString("callback_type", "callback_type_expose_scroll_changed");
                extra.putInt("callback_expose_scroll_l", l);
                extra.putInt("callback_expose_scroll_t", t);
                extra.putInt("callback_expose_scroll_old_l", oldl);
                extra.putInt("callback_expose_scroll_old_t", oldt);
                componentCallback.onComponentEvent(2, extra, v);
            }
        });
        // Only the action type, name, scroll offset and scroll range are put in the Bundle; the
        // rangeOff and range arguments are not.
        builder.scrollActionListener(new com.sankuai.litho.compat.support.ScrollActionListener() {

            @Override
            public void onScrollAction(String name, String joinPoint, int scrollOff, int scrollRange, int rangeOff, int range) {
                if (componentCallback == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("callback_type", name);
                bundle.putString("callback_scroll_action_name", joinPoint);
                bundle.putInt("callback_scroll_scroll_off", scrollOff);
                bundle.putInt("callback_scroll_scroll_range", scrollRange);
                componentCallback.onComponentEvent(Integer.MIN_VALUE, bundle, null);
            }
        });
        builder.scrollbarEnabled(false);
        // applyAttributes runs after the fixed scroll settings and before the class name and child
        // are set.
        com.sankuai.litho.utils.ComponentUtils.applyAttributes(builder, vNode);

        com.sankuai.litho.utils.ComponentUtils.setClassName(builder, "android.widget.ScrollView");
        // The inner layout comes from the parent's createComponent, which goes through this
        // class's createBuilder and empty size and spacing overrides.
        builder.childComponent(super.createComponent(context, vNode, services));
        builder.key(getKey());
        return builder.build();
    }

    @Override
    protected Component buildComponentWithBuilder(Component.c builder) {
        com.sankuai.litho.utils.ComponentUtils.beforeBuild(builder);
        return super.buildComponentWithBuilder(builder);
    }

    /**
     * Left empty so the inner layout gets no margin; the container already received it in
     * createComponent.
     */
    @Override
    protected void setMargin(ComponentContext context, Component.Builder builder, VNode vNode) {
    }

    /**
     * Left empty so padding is applied only once, on the container.
     */
    @Override
    protected void setPadding(ComponentContext context, Component.Builder builder, VNode vNode) {
    }

    /**
     * Left empty so the inner layout does not repeat the container's width and height.
     */
    @Override
    protected void setWidthHeight(ComponentContext context, Component.Builder builder, VNode vNode) {
    }

    @Override
    protected Component.c createBuilder(ComponentContext context, VNode vNode) {
        Component.c builder = super.createBuilder(context, vNode);
        // Builders of any other type are returned unchanged.
        if (builder instanceof t0.a) {
            ((t0.a) builder).a0(YogaFlexDirection.COLUMN);
        }
        return builder;
    }
}
