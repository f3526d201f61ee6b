/*
 * Copies a node's seekbar attributes into a Seekbar builder, along with the image loading service
 * it needs for the light and gray images. Missing or unparseable attributes fall back to 5 for
 * count, 0 for interval-ratio and current, and 100 for max.
 */
package com.sankuai.litho.compat.component;

import android.support.annotation.Keep;

import com.facebook.litho.ComponentContext;
import com.meituan.android.dynamiclayout.utils.AttributeParser;
import com.meituan.android.dynamiclayout.vdom.ServiceProvider;
import com.meituan.android.dynamiclayout.vdom.VNode;
import com.meituan.android.dynamiclayout.vdom.service.ImageLoadService;
import com.sankuai.litho.component.Seekbar;

@Keep
public class SeekbarComponent extends BaseComponent<Seekbar.Builder> {
    @Override
    protected void applyProperties(ComponentContext context, Seekbar.Builder builder, VNode vNode, ServiceProvider services) {
        builder.imageLoadService(services.getService(ImageLoadService.class));
        builder.count(AttributeParser.parseInt(vNode.getAttribute("count"), 5));
        builder.intervalRatio(AttributeParser.parseFloat(vNode.getAttribute("interval-ratio"), 0f));
        builder.max(AttributeParser.parseInt(vNode.getAttribute("max"), 100));
        // current is parsed as a float while max is an int, so a fractional position such as 42.5
        // of 100 is kept.
        builder.current(AttributeParser.parseFloat(vNode.getAttribute("current"), 0f));
        // The image strings are passed exactly as read and may be null when the attribute is
        // absent.
        String lightImg = vNode.getAttribute("light-img");
        builder.lightImage(lightImg);
        String grayImg = vNode.getAttribute("gray-img");
        builder.grayImage(grayImg);
    }

    @Override
    protected Seekbar.Builder createBuilder(ComponentContext context, VNode vNode) {
        return Seekbar.create(context);
    }
}
