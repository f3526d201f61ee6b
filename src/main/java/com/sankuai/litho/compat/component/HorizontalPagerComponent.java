/*
 * Builds a horizontal pager from a VNode. applyProperties reads the autoscroll, indicator, cycling
 * and gesture attributes into a PagerComponent builder. It builds each child's Component, collects
 * its render node as a page, and wires scroll and exposure listeners that forward events as
 * Bundles to componentCallback. startPosition lives on the instance, so every build of the same
 * component shares it, and it is reset only when refresh-return is true.
 */
package com.sankuai.litho.compat.component;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;

import com.facebook.litho.m;
import com.facebook.litho.widget.j;
import com.meituan.android.dynamiclayout.controller.DynamicController;
import com.meituan.android.dynamiclayout.utils.AttributeUtils;
import com.meituan.android.dynamiclayout.vdom.ServiceRegistry;
import com.meituan.android.dynamiclayout.vdom.VNode;
import com.meituan.android.dynamiclayout.vdom.Component;
import com.meituan.android.dynamiclayout.viewnode.ObservableValue;
import com.meituan.android.dynamiclayout.widget.ExposeScrollListener;
import com.sankuai.litho.compat.support.ScrollListener;
import com.sankuai.litho.component.PagerComponent;
import com.sankuai.litho.utils.LithoUtils;

@Keep
public class HorizontalPagerComponent extends BaseComponent<PagerComponent.Builder> {

    private final ObservableValue<Integer> startPosition = ObservableValue.of(0);

    /**
     * Left empty, so this hook sets no background on the pager builder.
     */
    @Override
    protected void setBackground(m componentContext, PagerComponent.Builder builder, VNode node) {

    }

    @Override
    protected void applyProperties(m componentContext, PagerComponent.Builder builder, VNode node, ServiceRegistry services) {
        // autoscroll is given in seconds as a float and converted to whole milliseconds: a missing
        // value gives 3000, "2.5" gives 2500, and "0" gives 0, which turns auto-scroll off.
        final int autoScrollDurationMs = (int) (AttributeUtils.parseFloat(node.getAttribute("autoscroll"), 3.0F) * 1000);
        boolean userControl = AttributeUtils.parseBoolean(node.getAttribute("user-control"), false);
        // When user-control is true, auto-scroll is off whatever the duration.
        boolean autoScroll = userControl ? false : autoScrollDurationMs > 0;
        int offscreenPageLimit = AttributeUtils.parseInt(node.getAttribute("offscreen-page-limit"), 1);
        boolean scrollCycle =  AttributeUtils.parseBoolean(node.getAttribute("scroll-cycle"), true);
        boolean touchEnable =  AttributeUtils.parseBoolean(node.getAttribute("gesture"), true);
        boolean refreshReturn = AttributeUtils.parseBoolean(node.getAttribute("refresh-return"), true);
        // Only a DynamicController registry can turn on alwaysParseAttr; any other registry yields
        // false.
        boolean isAlwaysParseAttr = services instanceof DynamicController ? ((DynamicController) services).isAlwaysParseAttr() : false;

        builder.autoScroll(autoScroll)
                .indicatorColor(AttributeUtils.parseColorOrDefault(node.getAttribute("indicator-color"), 0x80FFFFFF))
                .indicatorColorActive(AttributeUtils.parseColorOrDefault(node.getAttribute("indicator-color-active"), 0xFFFFFFFF))
                .indicatorVisible(AttributeUtils.parseBoolean(node.getAttribute("indicator-visible"), true))
                .autoScrollDuration(autoScrollDurationMs)
                .scrollStartAction(node.getAttribute("scroll-start-action"))
                .scrollOnAction(node.getAttribute("scroll-on-action"))
                .scrollEndAction(node.getAttribute("scroll-end-action"))
                .scrollCycle(scrollCycle)
                .alwaysParseAttr(isAlwaysParseAttr)
                .bounces(node.getDynamicAttributeValue("bounces").asBoolean(true))
                .alwaysBounces(node.getDynamicAttributeValue("always-bounces").asBoolean(false))
                .offscreenPageLimit(offscreenPageLimit)
                .touchEnable(touchEnable)
                .scrollListener(new ScrollListener() {
                    @Override
                    public void onScroll(String type, String action, int scrollOffset, int scrollRange, int pageOffset, int pageRange) {
                        // componentCallback is read each time an event fires, so events are
                        // dropped while it is null. Scroll events go out with id Integer.MIN_VALUE
                        // and no view.
                        if (componentCallback == null) {
                            return;
                        }
                        Bundle data = new Bundle();
                        data.putString("callback_type", type);
                        data.putString("callback_scroll_action_name", action);
                        data.putInt("callback_scroll_scroll_off", scrollOffset);
                        data.putInt("callback_scroll_scroll_range", scrollRange);
                        data.putInt("callback_scroll_page_off", pageOffset);
                        data.putInt("callback_scroll_page_range", pageRange);
                        componentCallback.onComponentEvent(Integer.MIN_VALUE, data, null);
                    }
                });

        // Pages are gathered here in child order and turned into the pages value only at the end
        // of the method, after the cyclic padding.
        j.b component = new j.b();

        if (refreshReturn) {
            // With refresh-return true (the default), the shared position is reset on each build;
            // with false, the pager gets whatever value the previous build left.
            startPosition.reset();
        }
        builder.startPosition(startPosition);
        builder.refreshReturn(refreshReturn);

        if(node.getChildren() != null && !node.getChildren().isEmpty()){
            int size = node.getChildren().size();
            for (int i = 0; i < size; i++) {
                Component child = node.getChildren().get(i).getContent().getComponent();
                if (child != null) {
                    // build must run before getRealRenderNode is read; children without a
                    // Component are skipped.
                    child.build(componentContext, services);
                    component.d((com.facebook.litho.j) child.getRealRenderNode());
                }
            }

            // 循环滚动时，首尾各补一页
            if (size > 1 && scrollCycle) {
                // Reuses render nodes already built above without calling build again. For
                // children A, B, C, the loop passes A, B, C to d, then A goes to d again and C
                // goes to e. A single child, or scroll-cycle false, adds nothing.
                Component child = node.getChildren().get(0).getContent().getComponent();
                if (child != null) {
                    component.d((com.facebook.litho.j) child.getRealRenderNode());
                }
                child = node.getChildren().get(size - 1).getContent().getComponent();
                if (child != null) {
                    component.e((com.facebook.litho.j) child.getRealRenderNode());
                }
            }
        }

        // Exposure events go to componentCallback with id 4 for a state change and id 2 for a
        // scroll, passing the scrolled view along.
        builder.exposeScrollListener(new ExposeScrollListener() {
            @Override
            public void onScrollStateChanged(View nestedScrollView, int newState) {
                if (componentCallback == null) {
                    return;
                }
                Bundle data = new Bundle();
                data.putString("callback_type",  "callback_type_expose_scroll_state_changed");
                data.putInt("callback_expose_scroll_state_current", newState);
                componentCallback.onComponentEvent(4, data, nestedScrollView);
            }

            @Override
            public void onScrolled(View nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (componentCallback == null) {
                    return;
                }
                Bundle data = new Bundle();
                data.putString("callback_type",  "callback_type_expose_scroll_changed");
                data.putInt("callback_expose_scroll_l", scrollX);
                data.putInt("callback_expose_scroll_t", scrollY);
                data.putInt("callback_expose_scroll_old_l", oldScrollX);
                data.putInt("callback_expose_scroll_old_t", oldScrollY);
                componentCallback.onComponentEvent(2, data, nestedScrollView);
            }
        });

        // Must run last so that the pages include the extra cyclic pages added above.
        builder.pages(component.f(componentContext));
    }

    @Override
    protected PagerComponent.Builder createBuilder(m componentContext, VNode node) {
        PagerComponent.Builder builder = PagerComponent.create(componentContext);
        LithoUtils.setViewClassName(builder, "android.support.v4.view.ViewPager");
        return builder;
    }
}
