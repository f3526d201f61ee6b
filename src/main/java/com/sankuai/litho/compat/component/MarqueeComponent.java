/*
 * Maps a node's attributes onto a Marquee builder: first loop count, size, color, typeface, style
 * and gravity, then the text. The text can be parsed as rich text. Its images load asynchronously,
 * and each update repaints the bound TextView through a reference that is also handed to the
 * builder. When a character limit is set, the text is truncated to it. The builder gets both the
 * shown text and the raw attribute text.
 */
package com.sankuai.litho.compat.component;

import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.litho.ComponentContext;
import com.meituan.android.dynamiclayout.controller.image.ImageController;
import com.meituan.android.dynamiclayout.utils.AttributeParser;
import com.meituan.android.dynamiclayout.vdom.ServiceProvider;
import com.meituan.android.dynamiclayout.vdom.VNode;
import com.meituan.android.dynamiclayout.vdom.service.ImageLoadService;
import com.meituan.android.dynamiclayout.vdom.service.TypefaceService;
import com.sankuai.litho.ViewRefs;
import com.sankuai.litho.builder.RichTextBuilder;
import com.sankuai.litho.component.Marquee;
import com.sankuai.litho.drawable.AsyncDrawable;
import com.sankuai.litho.utils.RichTextUtils;

@Keep
public class MarqueeComponent extends BaseComponent<Marquee.Builder> {

    @Override
    protected void applyProperties(ComponentContext context, Marquee.Builder builder, VNode vNode, ServiceProvider services) {
        // A missing or unparseable attribute falls back to -1 for loop-count and to 0 for
        // font-size and color; the Marquee itself decides what those values mean.
        builder.loopCount(AttributeParser.parseInt(vNode.getAttribute("loop-count"), -1))
                .textSize(AttributeParser.parseDimension(context, vNode.getAttribute("font-size"), 0))
                .textColor(AttributeParser.parseColor(vNode.getAttribute("color"), 0));
        // Stays Typeface.DEFAULT unless font-weight is positive and the device runs API 28 or
        // later, the first level with the weighted Typeface.create; below that the weight is
        // ignored.
        Typeface typeface = Typeface.DEFAULT;
        int fontWeight = AttributeParser.parseInt(vNode.getAttribute("font-weight"), 0);
        int fstyle = StyleParser.parseFontStyle(vNode.getAttribute("font-style"));
        if (fontWeight > 0) {
            TypefaceService typefaceData = services.getService(TypefaceService.class);
            Typeface tf = typefaceData.getTypeface(vNode.getAttribute("typeface"));
            if (tf == null) {
                tf = Typeface.DEFAULT;
            }
            // Weight is capped at 1000, the top of the range Typeface.create accepts, so 1200
            // becomes 1000 and 700 stays 700.
            int weight = Math.min(1000, fontWeight);
            // Italic is taken from the parsed font-style bits so the weighted typeface keeps it;
            // the same bits also go to textStyle below.
            boolean italic = (fstyle & Typeface.ITALIC) != 0;
            if (Build.VERSION.SDK_INT >= 28) {
                typeface = Typeface.create(tf, weight, italic);
            }
        }
        builder.typeface(typeface).textStyle(fstyle).gravity(StyleParser.parseGravity(vNode.getAttribute("gravity")));

        int maxLineCount = AttributeParser.parseInt(vNode.getAttribute("max-text-count"), 0);
        String rawText = vNode.getAttribute("text");
        CharSequence text = rawText;
        // Starts empty and is shared by the image callback and the builder; after the marquee
        // binds its TextView, images that finish loading late can invalidate that view.
        final ViewRefs.TextViewRef styleBuilder = new ViewRefs.TextViewRef();
        if (AttributeParser.parseBoolean(vNode.getAttribute("rich"), false)) {
            RichTextBuilder richBuilder = new RichTextBuilder(context, services.getService(ImageController.class),
                    services.getService(ImageLoadService.class), maxLineCount, new AsyncDrawable.Loader.Callback() {
                @Override
                public void onUpdate() {
                    // Before the TextView is bound, get() returns null and the update is skipped.
                    TextView tv = styleBuilder.get();
                    if (tv != null) {
                        tv.invalidate();
                    }
                }
            });
            text = RichTextUtils.parse(context, rawText, richBuilder);
            // When rich parsing ran and a limit was given, the limit is replaced by the count the
            // rich-text builder reports after parsing.
            if (maxLineCount > 0) {
                maxLineCount = richBuilder.getMaxTextCount();
            }
        }
        CharSequence result = null;
        if (maxLineCount > 0) {
            result = RichTextUtils.truncate(text, maxLineCount);
        }
        // Falls back to the untruncated text when no limit applies (result stays null) or
        // truncation produced an empty sequence.
        builder.text(!TextUtils.isEmpty(result) ? result : text);
        builder.textViewReference(styleBuilder);
        // The possibly replaced limit is passed on, not the raw attribute value.
        builder.maxTextCount(maxLineCount);
        builder.rawText(rawText);
    }

    @Override
    protected Marquee.Builder createBuilder(ComponentContext context, VNode vNode) {
        return Marquee.create(context);
    }

}
