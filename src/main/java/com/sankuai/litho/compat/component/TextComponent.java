/*
 * Applies a node's text attributes to the builder returned by e.V0: line limit, overflow handling,
 * color, size, spacing, style, weight, typeface, text, alignment and fit mode. Several setters run
 * only when their parsed value is positive or non-zero, which leaves the builder's own value in
 * place otherwise. The text is checked for leftover braces, optionally parsed as rich text, and
 * truncated when max-text-count is positive.
 */
package com.sankuai.litho.compat.component;

import android.graphics.Typeface;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.facebook.litho.ComponentContext;
import com.facebook.litho.widget.e;
import com.meituan.android.dynamiclayout.controller.image.ImageController;
import com.meituan.android.dynamiclayout.exception.VNodeException;
import com.meituan.android.dynamiclayout.utils.AttributeParser;
import com.meituan.android.dynamiclayout.utils.DynamicLog;
import com.meituan.android.dynamiclayout.vdom.ServiceProvider;
import com.meituan.android.dynamiclayout.vdom.VNode;
import com.meituan.android.dynamiclayout.vdom.service.ImageLoadService;
import com.meituan.android.dynamiclayout.vdom.service.TypefaceService;
import com.sankuai.litho.TextFitMode;
import com.sankuai.litho.builder.RichTextBuilder;
import com.sankuai.litho.utils.RichTextUtils;

@Keep
public class TextComponent extends BaseComponent<e.a> {

    @Override
    protected void applyProperties(ComponentContext context, e.a builder, VNode vNode, ServiceProvider services) {

        // The line limit is forwarded only when positive. It also decides whether the ellipsize
        // branches call V(true), which happens only for exactly 1.
        int maxLineCount = AttributeParser.parseInt(vNode.getAttribute("line-number"), 0);
        if (maxLineCount > 0) {
            builder.W(maxLineCount);
        }
        CharSequence textOverflow = vNode.getAttribute("text-overflow");
        if (!TextUtils.isEmpty(textOverflow)) {
            // Words are split on single spaces. One word: "clip" or "ellipsize". Two or more: the
            // position of "ellipsize" chooses the truncation point. For example, "clip ellipsize"
            // gives END, "ellipsize clip" gives START and "a b" gives null. A single unknown word
            // sets nothing.
            String[] temp = textOverflow.toString().split(" ");
            if (temp.length == 1) {
                if (TextUtils.equals(temp[0], "clip")) {
                    builder.R(null);
                    builder.Q(true);
                } else if (TextUtils.equals(temp[0], "ellipsize")) {
                    if (maxLineCount == 1) {
                        builder.V(true);
                    }
                    builder.R(TextUtils.TruncateAt.MIDDLE);
                }
            } else if (temp.length > 1) {
                // The second word is checked first, so "ellipsize ellipsize" resolves to END.
                if (TextUtils.equals("ellipsize", temp[1])) {
                    if (maxLineCount == 1) {
                        builder.V(true);
                    }
                    builder.R(TextUtils.TruncateAt.END);
                } else if (TextUtils.equals("ellipsize", temp[0])) {
                    if (maxLineCount == 1) {
                        builder.V(true);
                    }
                    builder.R(TextUtils.TruncateAt.START);
                } else {
                    builder.R(null);
                }
            }
        } else {
            // With no text-overflow attribute, text is truncated at the END.
            builder.R(TextUtils.TruncateAt.END);
        }

        int color = AttributeParser.parseColor(vNode.getAttribute("color"), 0);
        // A parsed 0 counts as unset, so a color that parses to 0 is never forwarded.
        if (color != 0) {
            builder.Z(color);
        }

        int fontSize = AttributeParser.parseDimension(context, vNode.getAttribute("font-size"), 0);
        if (fontSize != 0) {
            builder.b0(fontSize);
        }
        int lineSpace = AttributeParser.parseDimension(context, vNode.getAttribute("line-space"), 0);
        if (lineSpace > 0) {
            builder.S(lineSpace);
        }
        // Unlike most attributes here, font-style is forwarded even when absent, using whatever
        // parseFontStyle returns for null.
        builder.c0(StyleParser.parseFontStyle(vNode.getAttribute("font-style")));
        int fontWeight = AttributeParser.parseInt(vNode.getAttribute("font-weight"), 0);
        if (fontWeight > 0) {
            builder.a0(fontWeight);
        }
        String typefaceName = vNode.getAttribute("typeface");
        TypefaceService typefaceService = services.getService(TypefaceService.class);
        // The typeface is set only when the service exists and resolves the name; otherwise the
        // builder keeps its own.
        if (typefaceService != null) {
            Typeface typeface = typefaceService.getTypeface(typefaceName);
            if (typeface != null) {
                builder.d0(typeface);
            }
        }

        int maxTextCount = AttributeParser.parseInt(vNode.getAttribute("max-text-count"), 0);
        String rawText = vNode.getAttribute("text");
        CharSequence text = rawText;
        // Report text that still contains unresolved template expressions
        if (!TextUtils.isEmpty(text)) {
            // Both braces only need to appear somewhere, in any order, so "}x{" is also reported.
            // The text is still displayed; the check only logs.
            if (text.toString().indexOf('{') >= 0 && text.toString().indexOf('}') >= 0) {
                VNodeException ex = new VNodeException("模板展示了表达式原文: " + text, vNode);
                DynamicLog.logException("experssion_text_check", ex);
            }
        }
        if (AttributeParser.parseBoolean(vNode.getAttribute("rich"), false)) {
            RichTextBuilder richBuilder = new RichTextBuilder(context, services.getService(ImageController.class),
                    services.getService(ImageLoadService.class), maxTextCount, null);
            text = RichTextUtils.parse(context, rawText, richBuilder);

            if (maxTextCount > 0) {
                // The character limit is replaced by the rich-text builder's count only when rich
                // parsing ran and a positive limit was given.
                maxTextCount = richBuilder.getMaxTextCount();
            }
        }
        CharSequence result = null;
        if (maxTextCount > 0) {
            result = RichTextUtils.truncate(text, maxTextCount);
        }
        // Falls back to the untruncated text when no limit applies or truncation produced an empty
        // sequence.
        builder.X(!TextUtils.isEmpty(result) ? result : text);

        // Alignment uses parseTextAlignment, unlike the marquee, which uses parseGravity.
        int gravity = StyleParser.parseTextAlignment(vNode.getAttribute("gravity"));
        builder.Y(gravity);

        builder.e0(TextFitMode.fromAttribute(vNode.getAttribute("fit-mode")));
    }

    @Override
    protected e.a createBuilder(ComponentContext context, VNode vNode) {
        return e.V0(context);
    }

}
