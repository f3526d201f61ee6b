/*
 * Configures a VerticalPager from a node: auto-scroll timing, cycling, scroll action names, and a
 * content list built from the node's children. With cycling on and more than one child, the first
 * child's render node is added again at the end. The start position lives in a field, so it
 * survives repeated calls unless refresh-return resets it. Scroll events and scroll actions reach
 * componentCallback as Bundles, and nothing is sent while it is null.
 */
package com.sankuai.litho.compat.component;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;

import com.meituan.android.dynamiclayout.vdom.Component;
import com.facebook.litho.ComponentContext;
import com.facebook.litho.widget.u;
import com.meituan.android.dynamiclayout.utils.AttributeParser;
import com.meituan.android.dynamiclayout.vdom.ServiceProvider;
import com.meituan.android.dynamiclayout.vdom.VNode;
import com.meituan.android.dynamiclayout.viewnode.ValueHolder;
import com.meituan.android.dynamiclayout.widget.ScrollListener;
import com.sankuai.litho.component.VerticalPager;

@Keep
public class VerticalPagerComponent extends BaseComponent<VerticalPager.Builder> {

    private final ValueHolder<Integer> startPosition = ValueHolder.of(0);

    @Override
    protected VerticalPager.Builder createBuilder(ComponentContext context, VNode vNode) {
        VerticalPager.Builder builder = VerticalPager.create(context);
        // The builder is tagged with the ViewPager class name.
        com.sankuai.litho.utils.ComponentUtils.setClassName(builder, "android.support.v4.view.ViewPager");
        return builder;
    }

    @Override
    protected void applyProperties(ComponentContext context, VerticalPager.Builder builder, VNode vNode, ServiceProvider services) {
        // The attribute is scaled by 1000 and truncated to int, so the default 3 gives 3000 and
        // 0.5 gives 500. A value of zero or less, or one small enough to truncate to 0, turns
        // auto-scroll off.
        int autoScrollPeriod = (int) (AttributeParser.parseFloat(vNode.getAttribute("autoscroll"), 3) * 1000);
        boolean canScrolledCycle = AttributeParser.parseBoolean(vNode.getAttribute("scroll-cycle"), true);
        builder.autoScroll(autoScrollPeriod > 0)
                .autoScrollInterval(autoScrollPeriod)
                .scrollStartAction(vNode.getAttribute("scroll-start-action"))
                .scrollOnAction(vNode.getAttribute("scroll-on-action"))
                .scrollEndAction(vNode.getAttribute("scroll-end-action"))
                .scrollCycle(canScrolledCycle)
                .scrollActionListener(new com.sankuai.litho.compat.support.ScrollActionListener() {

                    @Override
                    public void onScrollAction(String type, String name, int scrollOff, int scrollRange, int offset, int range) {
                        if (componentCallback == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("callback_type", type);
                        bundle.putString("callback_scroll_action_name", name);
                        bundle.putInt("callback_scroll_scroll_off", scrollOff);
                        bundle.putInt("callback_scroll_scroll_range", scrollRange);
                        bundle.putInt("callback_scroll_page_off", offset);
                        bundle.putInt("callback_scroll_page_range", range);
                        // Uses Integer.MIN_VALUE with a null view, the same code
                        // SlideViewComponent uses for slide start and end.
                        componentCallback.onComponentEvent(Integer.MIN_VALUE, bundle, null);
                    }
                });
        boolean refreshReturn = AttributeParser.parseBoolean(vNode.getAttribute("refresh-return"), true);
        // With the default true, the held position is reset every time properties are applied;
        // with false, the last position carries over.
        if (refreshReturn) {
            startPosition.reset();
        }
        builder.startPosition(startPosition);
        builder.refreshReturn(refreshReturn);

        u.b recyclerBuilder = new u.b();

        // With no children, the builder from u.b is still used, with nothing added through d.
        if (vNode.getChildren() != null && !vNode.getChildren().isEmpty()) {
            int childCount = vNode.getChildren().size();
            com.meituan.android.dynamiclayout.vdom.Component component;
            for (int i = 0; i < childCount; i++) {
                component = ((VNode) vNode.getChildren().get(i)).getContent().getComponent();
                if (component != null) {
                    // Each child is built with this context and services before its render node is
                    // added.
                    component.build(context, services);
                    Component cn = (Component) component.getRealRenderNode();
                    recyclerBuilder.d(cn);
                }
            }
            // Repeat the first page at the end so the pager can cycle
            if (childCount > 1 && canScrolledCycle
                    && ((VNode) vNode.getChildren().get(0)).getContent().getComponent() != null) {
                // The same render node object as the first page is appended, not a newly built
                // copy.
                recyclerBuilder.d((Component) ((VNode) vNode.getChildren().get(0)).getContent().getComponent().getRealRenderNode());
            }
        }
        builder.scrollListener(new ScrollListener() {

            @Override
            public void onScrollStateChanged(View v, final int state) {
                if (componentCallback == null) {
                    return;
                }
                final Bundle extra = new Bundle();
                extra.putString("callback_type", "callback_type_expose_scroll_state_changed");
                extra.putInt("callback_expose_scroll_state_current", state);

                // Code 4 marks a scroll-state change and code 2 (below) a scroll-offset change.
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

        // e(context) is called only after every child has been added through d.
        builder.content(recyclerBuilder.e(context));
    }
}
