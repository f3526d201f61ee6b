/*
 * Builds a SlideView carousel from a node. It sets timing and loop attributes, uses each child's
 * built render node as a page, and takes in and out animations from the animation service, or from
 * built-in slide animations when the service returns neither. Three ValueHolder fields keep the
 * current page, the interrupt flag and the loop count on this instance, so every builder gets the
 * same holders on each applyProperties call. Scroll and slide events are forwarded to
 * componentCallback as Bundles, and nothing is sent while it is null.
 */
package com.sankuai.litho.compat.component;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;
import android.view.animation.Animation;

import com.meituan.android.dynamiclayout.vdom.Component;
import com.facebook.litho.ComponentContext;
import com.meituan.android.dynamiclayout.utils.AttributeParser;
import com.meituan.android.dynamiclayout.vdom.ServiceProvider;
import com.meituan.android.dynamiclayout.vdom.VNode;
import com.meituan.android.dynamiclayout.vdom.service.AnimationService;
import com.meituan.android.dynamiclayout.viewnode.ValueHolder;
import com.sankuai.litho.SlideListener;
import com.sankuai.litho.component.SlideView;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SlideViewComponent extends BaseComponent<SlideView.Builder> {
    /**
     * Milliseconds, since this value is passed to Animation.setDuration.
     */
    private static final int DURATION_DEFAULT = 200;
    private static final int LOOP_DEFAULT = -1;
    private static final int LOOP_INTERVAL_DEFAULT = 3000;

    /**
     * Kept on the instance rather than created per call, so the page position is not reset when
     * properties are applied again.
     */
    private final ValueHolder<Integer> currentItem = ValueHolder.of(0);
    private final ValueHolder<Boolean> animationInterrupted = ValueHolder.of(Boolean.FALSE);
    private final ValueHolder<Long> currentLoopCount = ValueHolder.of(0L);

    @Override
    protected void applyProperties(ComponentContext context, SlideView.Builder builder, VNode vNode, ServiceProvider services) {
        // Fractional attribute values are parsed as floats and then truncated, so 2500.9 becomes
        // 2500.
        int interval = (int) AttributeParser.parseFloat(vNode.getAttribute("interval"), LOOP_INTERVAL_DEFAULT);
        long duration = (int) AttributeParser.parseFloat(vNode.getAttribute("animation-duration"), DURATION_DEFAULT);
        // Only negative durations fall back to 200; an explicit 0 is kept.
        if (duration < 0) {
            duration = DURATION_DEFAULT;
        }
        // The loop interval covers the pause plus the slide animation itself, so the defaults give
        // 3000 + 200 = 3200.
        builder.loopInterval((int) (interval + duration));
        builder.loopCount((int) AttributeParser.parseFloat(vNode.getAttribute("loop-count"), LOOP_DEFAULT));
        final List<Component> items = new ArrayList<>();
        if (vNode.getChildren() != null) {
            for (int i = 0; i < vNode.getChildren().size(); i++) {
                // Children without a component are skipped, so page indexes count only the
                // children that have one.
                com.meituan.android.dynamiclayout.vdom.Component component = ((VNode) vNode.getChildren().get(i)).getContent().getComponent();
                if (component != null) {
                    // The child is built with this component's context and services before its
                    // render node is taken as a page.
                    component.build(context, services);
                    items.add((Component) component.getRealRenderNode());
                }
            }
        }
        builder.children(items);
        builder.scrollListener(new com.meituan.android.dynamiclayout.widget.ScrollListener() {
            @Override
            public void onScrollStateChanged(View v, final int state) {
                if (componentCallback == null) {
                    return;
                }
                final Bundle extra = new Bundle();
                extra.putString("callback_type", "callback_type_expose_scroll_state_changed");
                extra.putInt("callback_expose_scroll_state_current", state);
                // Event code 4 marks a scroll-state change and code 2 (below) a scroll-offset
                // change; the view is passed along in both cases.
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
        builder.currentItem(currentItem);
        builder.animationInterrupted(animationInterrupted);
        builder.currentLoopCount(currentLoopCount);

        String direction = vNode.getAttribute("direction");
        // Both animations are looked up with the same direction attribute, which may be null.
        Animation inAnimation = services.getService(AnimationService.class).getInAnimation(direction);
        Animation outAnimation = services.getService(AnimationService.class).getOutAnimation(direction);
        if (inAnimation != null) {
            // Animations from the service are given the node's duration, so they match the added
            // loop interval.
            inAnimation.setDuration(duration);
        }
        if (outAnimation != null) {
            outAnimation.setDuration(duration);
        }

        // Fall back to built-in animations when the service provides none
        if (inAnimation == null && outAnimation == null) {
            // fade is read only when the built-in animations are used; animations from the service
            // ignore it.
            boolean fade = AttributeParser.parseBoolean(vNode.getAttribute("fade"), false);
            inAnimation = com.sankuai.litho.SlideAnimations.createInAnimation(direction, fade, duration);
            outAnimation = com.sankuai.litho.SlideAnimations.createOutAnimation(direction, fade, duration);
        }
        builder.inAnimation(inAnimation);
        builder.outAnimation(outAnimation);
        builder.slideListener(new SlideListener() {
            @Override
            public void onSlide(int scrollOff, int scrollRange, int pageOff, int pageRange) {
            }

            @Override
            public void onSlideStart(int scrollOff, int scrollRange, int pageOff, int pageRange) {
                // The action name is read from vNode each time the event fires, not once when the
                // listener is built.
                sendScrollCallback("callback_type_scroll_start", vNode.getAttribute("slide-start-action"), pageOff, pageRange);
            }

            @Override
            public void onSlideEnd(int scrollOff, int scrollRange, int pageOff, int pageRange) {
                sendScrollCallback("callback_type_scroll_end", vNode.getAttribute("slide-end-action"), pageOff, pageRange);
            }

            private void sendScrollCallback(String type, String actionName, int pageOff, int pageRange) {
                if (componentCallback == null) {
                    return;
                }
                Bundle extra = new Bundle();
                extra.putString("callback_type", type);
                extra.putString("callback_scroll_action_name", actionName);
                extra.putInt("callback_scroll_page_off", pageOff);
                extra.putInt("callback_scroll_page_range", pageRange);
                // Uses Integer.MIN_VALUE with a null view, the same code and shape
                // VerticalPagerComponent uses for scroll actions.
                componentCallback.onComponentEvent(Integer.MIN_VALUE, extra, null);
            }
        });
    }

    @Override
    protected SlideView.Builder createBuilder(ComponentContext context, VNode vNode) {
        return SlideView.create(context);
    }
}
