/*
 * Wraps the inherited flex content in a ScrollComponent. createComponent sets size, margin and
 * padding on the outer scroll builder, reads the indicator, bounce and scroll-action attributes,
 * and wires listeners that forward events to componentCallback. It then passes the container built
 * by the inherited createComponent as the child. createBuilder forces row direction on that inner
 * container. lastScrollPosition lives on the instance and carries over between rebuilds unless
 * refresh-return is true.
 */
package com.sankuai.litho.compat.component;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;

import com.facebook.litho.j;
import com.facebook.litho.m;
import com.facebook.litho.t0;
import com.facebook.yoga.YogaFlexDirection;
import com.meituan.android.dynamiclayout.utils.AttributeUtils;
import com.meituan.android.dynamiclayout.vdom.ServiceRegistry;
import com.meituan.android.dynamiclayout.vdom.VNode;
import com.meituan.android.dynamiclayout.viewnode.ObservableValue;
import com.meituan.android.dynamiclayout.widget.ExposeScrollListener;
import com.sankuai.litho.compat.support.ScrollListener;
import com.sankuai.litho.component.ScrollComponent;
import com.sankuai.litho.utils.LithoUtils;

@Keep
public class HorizontalScrollComponent extends FlexLayoutComponent {

    // 滑动条的高度，默认3dp
    private static final int DEFAULT_INDICATOR_HEIGHT = 3;
    // 滑动条的宽度，默认30dp
    private static final int DEFAULT_INDICATOR_WIDTH = 30;
    // 滑动条的marginBottom，默认5dp
    private static final int DEFAULT_INDICATOR_MARGIN_BOTTOM = 5;
    // 滑动条滑动范围与背景的宽度比，默认0.5
    private static final float DEFAULT_RATIO = 0.5f;

    /**
     * Converts an attribute to pixels with -1 as a sentinel: any result below 0 falls back to
     * defaultDp converted to pixels. For example, a -1 for indicator-height gives dpToPixel(3),
     * while "0dp" stays 0.
     */
    private float stringToPixel(m componentContext, String attribute, float defaultDp) {
        float pixel = AttributeUtils.parseDimension(componentContext, attribute, -1);
        if (pixel < 0) {
            return AttributeUtils.dpToPixel(componentContext, defaultDp);
        }
        return pixel;
    }

    /**
     * Starts at -1, is shared by every build of this instance, and is handed to the scroll builder
     * each time.
     */
    private final com.meituan.android.dynamiclayout.viewnode.ObservableValue<Integer> lastScrollPosition = ObservableValue.of(-1);

    @Override
    public j createComponent(m componentContext, VNode node, ServiceRegistry services) {
        ScrollComponent.Builder builder = ScrollComponent.create(componentContext);
        super.setWidthHeight(componentContext, builder, node);
        super.setMargin(componentContext, builder, node);
        super.setPadding(componentContext, builder, node);
        // A ratio outside 0..1 is replaced by 0.5 below: "1.5" and "-0.2" both give 0.5, while the
        // bounds 0 and 1 are kept.
        float ratio = AttributeUtils.parseFloat(node.getAttribute("indicator-ratio"), DEFAULT_RATIO);
        builder.blankAreaClick(AttributeUtils.parseBoolean(node.getAttribute("blank-area-click"), false)) //空白区域是否可点击
                .bounces(AttributeUtils.parseBoolean(node.getAttribute("bounces"), false)) //滑动触点到底部之后，是否有弹出再回弹的动画
                .indicatorVisible(AttributeUtils.parseBoolean(node.getAttribute("indicator-visible"), false))  //滑动指示器是否显示
                .indicatorColor(AttributeUtils.parseColorOrDefault(node.getAttribute("indicator-color"), 0xFF666666))  //滑动指示器背景颜色
                .indicatorColorActive(AttributeUtils.parseColorOrDefault(node.getAttribute("indicator-color-active"), 0xFFFFFFFF))  //滑动指示器颜色
                .indicatorHeight(stringToPixel(componentContext, node.getAttribute("indicator-height"), DEFAULT_INDICATOR_HEIGHT))  //滑动条的高度
                .indicatorWidth(stringToPixel(componentContext, node.getAttribute("indicator-width"), DEFAULT_INDICATOR_WIDTH)) //滑动条的宽度
                .indicatorRatio(ratio > 1.0F || ratio < 0.0F ? DEFAULT_RATIO : ratio)  //滑动条滑动范围与背景的宽度比，超出0-1时使用默认值
                .indicatorMarginBottom(stringToPixel(componentContext, node.getAttribute("indicator-margin-bottom"), DEFAULT_INDICATOR_MARGIN_BOTTOM)) //滑动条的marginBottom
                .scrollStartAction(node.getAttribute("scroll-start-action"))  //滚动开始回调的action
                .scrollOnAction(node.getAttribute("scroll-on-action"))    //滚动中回调的action
                .scrollEndAction(node.getAttribute("scroll-end-action")); //滚动结束回调的action

        // refresh-return defaults to false here, unlike in the pager; only true resets the stored
        // position before it is passed on.
        boolean refreshReturn = AttributeUtils.parseBoolean(node.getAttribute("refresh-return"), false);
        if (refreshReturn) {
            lastScrollPosition.reset();
        }
        builder.lastScrollPosition(lastScrollPosition);
        builder.refreshReturn(refreshReturn);

        //节点是否设置了固定高度
        int containerHeight = AttributeUtils.parseDimension(componentContext, node.getAttribute("height"), 0);
        // Any height that resolves to more than 0 pixels counts as fixed; a missing or zero height
        // does not.
        builder.fixedHeight(containerHeight > 0);

        // Exposure events reach componentCallback with id 4 for state changes and id 2 for
        // scrolls, together with the scrolled view; nothing is sent while componentCallback is
        // null.
        builder.exposeScrollListener(new ExposeScrollListener() {
            @Override
            public void onScrollStateChanged(View nestedScrollView, int newState) {
                if (componentCallback == null) {
                    return;
                }
                Bundle data = new Bundle();
                data.putString("callback_type", "callback_type_expose_scroll_state_changed");
                data.putInt("callback_expose_scroll_state_current", newState);
                componentCallback.onComponentEvent(4, data, nestedScrollView);
            }

            @Override
            public void onScrolled(View nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (componentCallback == null) {
                    return;
                }
                Bundle data = new Bundle();
                data.putString("callback_type", "callback_type_expose_scroll_changed");
                data.putInt("callback_expose_scroll_l", scrollX);
                data.putInt("callback_expose_scroll_t", scrollY);
                data.putInt("callback_expose_scroll_old_l", oldScrollX);
                data.putInt("callback_expose_scroll_old_t", oldScrollY);
                componentCallback.onComponentEvent(2, data, nestedScrollView);
            }
        });

        // Unlike the pager, only scroll offset and range are sent, not page values; the id is
        // Integer.MIN_VALUE and no view is passed.
        builder.scrollListener(new ScrollListener() {
            @Override
            public void onScroll(String type, String action, int scrollOffset, int scrollRange, int pageOffset, int pageRange) {
                if (componentCallback == null) {
                    return;
                }
                Bundle data = new Bundle();
                data.putString("callback_type", type);
                data.putString("callback_scroll_action_name", action);
                data.putInt("callback_scroll_scroll_off", scrollOffset);
                data.putInt("callback_scroll_scroll_range", scrollRange);
                componentCallback.onComponentEvent(Integer.MIN_VALUE, data, null);
            }
        });

        // Node-level properties and the ScrollView class name go on the outer builder, not on the
        // inner flex container.
        LithoUtils.applyNodeProperties(builder, node);
        LithoUtils.setViewClassName(builder, "android.widget.ScrollView");

        // The inner content comes from the inherited createComponent, where this class's overrides
        // still apply through dynamic dispatch. vertical(false) is set on the outer builder, and
        // getKey() is passed to z before k.
        return builder.vertical(false).childComponent(super.createComponent(componentContext, node, services)).z(getKey()).k();
    }

    @Override
    protected j buildComponentWithBuilder(j.c builder) {
        // prepareContainer is applied to the flex builder before the inherited build step.
        LithoUtils.prepareContainer(builder);
        return super.buildComponentWithBuilder(builder);
    }

    @Override
    protected j.c createBuilder(m componentContext, VNode node) {
        // The parent still reads and clamps flex-direction; the type check below then overwrites
        // it with ROW, so only a builder of type t0.a is changed.
        j.c builder = super.createBuilder(componentContext, node);
        //防止用户覆盖flex-direction
        if (builder instanceof t0.a) {
            ((t0.a) builder).a0(YogaFlexDirection.ROW);
        }
        return builder;
    }

    //margin已设置在ScrollComponent上，此处不再设置
    @Override
    protected void setMargin(m componentContext, j.b component, VNode nativeNode) {

    }

    //padding已设置在ScrollComponent上，此处不再设置
    @Override
    protected void setPadding(m componentContext, j.b component, VNode nativeNode) {

    }

    //宽高已设置在ScrollComponent上，此处不再设置
    @Override
    protected void setWidthHeight(m componentContext, j.b component, VNode nativeNode) {

    }

}
