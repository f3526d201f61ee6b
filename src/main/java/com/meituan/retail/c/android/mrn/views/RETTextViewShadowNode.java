/*
 * Builds and measures styled text for a React Native text node, adding HTML parsing, simulated
 * bold, a first-line indent and custom line spacing to the standard text shadow node. Property
 * setters store values in fields and mark the node updated. onBeforeLayout then turns the node
 * tree into a styled Spannable in text, which both the Yoga measure function and
 * onCollectExtraUpdates read, so it must run before measuring. Measurement builds a StaticLayout
 * or BoringLayout with the shared TEXT_PAINT and, in some branches, compares the result with a
 * throwaway TextView layout, keeping the taller height or the wider width.
 */
package com.meituan.retail.c.android.mrn.views;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.BoringLayout;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.NativeViewHierarchyOptimizer;
import com.facebook.react.uimanager.Spacing;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.views.text.ReactBaseTextShadowNode;
import com.facebook.react.views.text.ReactTextShadowNode;
import com.facebook.react.views.text.ReactTextUpdate;
import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaDirection;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.meituan.retail.c.android.utils.NumberUtils;
import com.meituan.retail.common.utils.DisplayUtils;

/**
 * RNText 的定制实现，额外支持以下属性：
 * <p>
 * 1. fakeBold，通过 {@link FakeBoldSpan} 模拟加粗显示文字。
 * <p>
 * 2. html，按 HTML 解析文字。
 * <p>
 * 3. indent，通过 {@link IndentSpan} 首行缩进显示文字。
 * <p>
 * 4. lineSpacing，通过 {@link #lineSpacingAdd} 增加行距，通过 {@link #lineSpacingMult} 乘积行距。
 */
public class RETTextViewShadowNode extends ReactTextShadowNode {

    /**
     * Shared by every instance and every measure call and used without further setup, so any
     * change to its size or typeface affects all nodes measured afterwards.
     */
    public static final TextPaint TEXT_PAINT = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /** 行距增量, 默认值是 0f。 */
    public float lineSpacingAdd;
    /** 行距倍数，默认值是 1f。 */
    public float lineSpacingMult;

    /** 行高，未设置时为 -1f。 */
    public float lineHeight;

    /** 是否按 HTML 解析文字，默认 false。 */
    public boolean html;

    /** 是否模拟加粗显示文字，默认 false。 */
    public boolean fakeBold;

    /** 首行缩进，在文字开头插入一个空格并用 ReplacementSpan 占位实现。 */
    public IndentSpan indentSpan;

    /** 当前 ShadowNode 中会显示的文字处理后的结果。*/
    @Nullable
    public Spannable text;

    /**
     * Virtual nodes get no measure function, and onBeforeLayout leaves their text null.
     */
    public RETTextViewShadowNode() {
        lineHeight = -1f;
        lineSpacingAdd = 0f;
        lineSpacingMult = 1f;
        fakeBold = false;
        html = false;

        if (!isVirtual()) {
            // Field initializers run before the constructor body even though measureFunction is
            // declared further down, so it is already non-null here.
            setMeasureFunction(measureFunction);
        }
    }

    // 测量方法。
    public YogaMeasureFunction measureFunction = new YogaMeasureFunction() {

        // Below API 23 the StaticLayout constructor is used, which sets no break strategy or
        // hyphenation. The Builder takes spacing as add then mult, the reverse of the
        // constructor's argument order.
        private Layout createLayout(TextPaint textPaint, Spanned text, int width) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    ? new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMult, lineSpacingAdd, /*includePad*/ mIncludeFontPadding)
                    : StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(lineSpacingAdd, lineSpacingMult)
                    .setIncludePad(mIncludeFontPadding)
                    .setBreakStrategy(mTextBreakStrategy)
                    .setHyphenationFrequency(1)
                    .build();
        }

        /**
         * onBeforeLayout 方法已经将处理过的文字保存到了 text。
         * -
         * @param width 当前可用的最大宽度
         * @param widthMode 宽度的模式
         * @param height 当前可用最大高度
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
            TextPaint textPaint = TEXT_PAINT;
            // Throws if onBeforeLayout has not yet built text for this node.
            Spanned text = com.facebook.infer.annotation.Assertions.assertNotNull(RETTextViewShadowNode.this.text, "Spannable element has not been prepared in onBeforeLayout");

            Layout layout;
            int calculatedLineHeight = 0;

            // isBoring returns metrics only for text that fits one plain line, and null otherwise.
            // desiredWidth is computed only in the null case and stays NaN for boring text.
            BoringLayout.Metrics boring = BoringLayout.isBoring(text, textPaint);
            float desiredWidth = boring == null ? Layout.getDesiredWidth(text, textPaint) : Float.NaN;

            // A negative width is treated like an undefined one, so the text is laid out at its
            // natural width.
            boolean unconstrainedWidth = widthMode == YogaMeasureMode.UNDEFINED || width < 0;

            // Example: with non-boring text whose desired width is 180 px and an available width
            // of 200, the layout is built at ceil(180) = 180. At a desired width of 250 the final
            // branch wraps the text at 200 instead.
            if (boring == null && (unconstrainedWidth || (!YogaConstants.isUndefined(desiredWidth) && desiredWidth <= width))) {
                // Is used when the text is not boring and either the width is not known or the text fits.
                layout = createLayout(textPaint, text, (int) Math.ceil(desiredWidth));
            } else if (boring != null && (unconstrainedWidth || boring.width <= width)) {
                // Is used for single-line, boring text when the width is either unknown or bigger
                // than the width of the text.
                layout =
                        BoringLayout.make(
                                text,
                                textPaint,
                                boring.width,
                                Layout.Alignment.ALIGN_NORMAL,
                                /*spacingMultiplier*/ lineSpacingMult,
                                /*spacingAdd*/ lineSpacingAdd,
                                boring,
                                mIncludeFontPadding);
            } else {
                // Is used for multiline, boring text and the width is known.
                layout = createLayout(textPaint, text, (int) width);
                // 与 TextView 在同一宽度下实际测量的布局对比，取更高的一个。
                Layout nativeLayout = layoutAtWidth(layout.getWidth());
                // The TextView layout is used when it comes out taller at the same width. Setting
                // calculatedLineHeight to a non-zero value here skips the width correction below.
                if (nativeLayout != null && layout.getHeight() < nativeLayout.getHeight()) {
                    layout = nativeLayout;
                    calculatedLineHeight = nativeLayout.getHeight();
                }
                else {
                    calculatedLineHeight = layout.getHeight();
                }
            }

            int calculatedLayoutWidth = layout.getWidth();
            // Zero means one of the first two branches ran, or the wrapped layout had no height.
            if (calculatedLineHeight == 0) {
                calculatedLineHeight = layout.getHeight();

                // 宽度取 TextView 实际测量宽度和布局宽度中较大的一个。
                int editLayoutMeasuredWidth = measureLayoutWidth();
                // measureLayoutWidth returns -1 when no text is prepared, which never exceeds a
                // layout width, so the layout's own width is kept.
                if (editLayoutMeasuredWidth > calculatedLayoutWidth) {
                    calculatedLayoutWidth = editLayoutMeasuredWidth;
                }
            }

            // 行数超过 numberOfLines 时，高度只算到第 numberOfLines 行。
            if (mNumberOfLines != -1 && !Float.isNaN(mNumberOfLines) && mNumberOfLines < layout.getLineCount()){
                int lineCount = mNumberOfLines;
                // For numberOfLines 2 on a 5-line layout, getLineBottom(1) gives the bottom of the
                // second line. lineHeight is ignored on this path.
                float calculatedHeight = layout.getLineBottom(lineCount - 1);
                return YogaMeasureOutput.make(calculatedLayoutWidth, calculatedHeight);
            }

            // 设置了行高时，高度为行数乘以行高。
            if (!NumberUtils.isEqual(lineHeight, -1) && !Float.isNaN(mNumberOfLines)) {
                // 如果 numberOfLines 有效，使用它限制行数。
                int calculatedHeight = mNumberOfLines != -1 ? Math.min(mNumberOfLines, layout.getLineCount()) : layout.getLineCount();

                // Height is the line count times the line height in pixels, rounded to nearest; e.g. 20.3 ×
                // 3 = 60.9, and 60.9 + 0.5 = 61.4 truncates to 61.
                int roundedMeasureLayoutHeight = (int) (PixelUtil.toPixelFromDIP(lineHeight) * calculatedHeight + 0.5F);
                // Only the height is replaced; the width is still the measured layout width, and
                // spacing settings do not affect the height on this path.
                return YogaMeasureOutput.make(calculatedLayoutWidth, roundedMeasureLayoutHeight);
            } else {
                // The layout height already includes lineSpacingAdd between lines.
                return YogaMeasureOutput.make(calculatedLayoutWidth, calculatedLineHeight);
            }
        }
    };

    /**
     * 依次应用 html、fakeBold、indent 效果。
     */
    private Spannable applyEffects(Spannable text) {
        // Order matters: HTML parsing may return a new builder, so fakeBold is applied afterwards
        // to keep its span. The indent comes last, so the inserted space is never parsed as markup
        // and stays at index 0.
        if (html) text = convertHtml(text);
        // An exclusive span starting at 0 does not grow when text is inserted at 0, so the indent
        // space stays outside the bold span.
        if (fakeBold) text.setSpan(new FakeBoldSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A zero or negative indent inserts nothing.
        if (indentSpan != null && indentSpan.getWidth2() > 0) {
            SpannableStringBuilder mutableText = text instanceof SpannableStringBuilder
                    ? (SpannableStringBuilder) text : new SpannableStringBuilder();
            if (!(text instanceof SpannableStringBuilder)) {
                TextUtils.copySpansFrom(text, 0, text.length(), Object.class, mutableText, 0);
            }
            // Inserting at index 0 shifts every existing span one place to the right. The single
            // space becomes the placeholder that IndentSpan sizes.
            mutableText.insert(0, " ");
            mutableText.setSpan(indentSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = mutableText;
        }
        return text;
    }

    /**
     * 将文字按 HTML 解析，并保留原有的 Span。
     */
    private SpannableStringBuilder convertHtml(Spannable text) {
        // Only the plain text of the parsed result is kept. Spans from the source are copied first
        // and the spans produced by fromHtml second, each restricted to the parsed text's length.
        Spanned htmlText = Html.fromHtml(text.toString());
        SpannableStringBuilder mutableText = new SpannableStringBuilder(htmlText.toString());
        TextUtils.copySpansFrom(text, 0, mutableText.length(), Object.class, mutableText, 0);
        TextUtils.copySpansFrom(htmlText, 0, mutableText.length(), Object.class, mutableText, 0);
        return mutableText;
    }

    /** 用 TextView 测量指定宽度下的布局。 */
    private Layout layoutAtWidth(int width) {
        // Creates a fresh TextView on every call, fixes its width and measures it with UNSPECIFIED
        // specs. Returns null when no text is prepared.
        TextView view = new TextView(getThemedContext().getApplicationContext());
        if (text == null) return null;
        view.setWidth(width);
        view.setText(text);
        view.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
        return view.getLayout();
    }

    /** 用 TextView 测量不限宽度时的布局宽度。 */
    private int measureLayoutWidth() {
        // No width is set, so the resulting layout width is the text's natural single-pass width.
        TextView view = new TextView(getThemedContext().getApplicationContext());
        if (text == null)
            return -1;
        view.setText(text);
        view.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
        return view.getLayout().getWidth();
    }

    /**
     * 首行缩进宽度。
     */
    @ReactProp(name = "indent")
    public void setIndent(int indent) {
        // The JS value in dp is converted to pixels. An existing span is updated in place so the
        // instance already placed in text picks up the new width.
        indent = DisplayUtils.dp2px(getThemedContext(), indent);
        if (indentSpan == null) {
            indentSpan = new IndentSpan(indent);
        } else {
            indentSpan.setWidth(indent);
        }

        // Marks the node dirty so that layout runs again and onBeforeLayout rebuilds text with the
        // new indent.
        markUpdated();
    }

    @ReactProp(name = "fakeBold")
    public void setFakeBold(boolean fakeBold) {
        this.fakeBold = fakeBold;
        markUpdated();
    }

    /**
     * 设置行距。
     * @property add 行间距增量。{ lineSpacing: { add: 10} }
     * @property mult 行间距倍数。{ lineSpacing: { mult: 1.5 } }
     */
    @ReactProp(name = "lineSpacing")
    public void setLineSpacing(ReadableMap lineSpacing) {
        if (lineSpacing != null) {
            // Missing keys fall back to 0 and 1, and add is read as whole dp before conversion to
            // pixels. A null map leaves both values unchanged and does not mark the node.
            int add = lineSpacing.hasKey("add") ? lineSpacing.getInt("add") : 0;
            this.lineSpacingAdd = DisplayUtils.dp2px(getThemedContext(), add);
            this.lineSpacingMult = lineSpacing.hasKey("mult") ? (float) lineSpacing.getDouble("mult") : 1f;
            markUpdated();
        }
    }

    @ReactProp(name = "html")
    public void setHtml(boolean html) {
        this.html = html;
        markUpdated();
    }

    @Override
    public void setLineHeight(float lineHeight) {
        super.setLineHeight(lineHeight);
        // 只记录有效的正数行高，否则恢复为未设置。
        if (!Float.isNaN(lineHeight) && !(lineHeight <= 0.0F)) {
            // Stored in dp; measure converts it with toPixelFromDIP. The -1 sentinel is the value
            // measure checks for.
            this.lineHeight = lineHeight;
        } else {
            this.lineHeight = -1f;
        }
    }

    /**
     * RTL 布局下左右对齐互换。
     */
    private int getAlignment() {
        // Only LEFT and RIGHT are swapped under RTL. Center and other gravities pass through
        // unchanged.
        int alignment = mTextAlign;
        if (getLayoutDirection() == YogaDirection.RTL) {
            if (alignment == Gravity.RIGHT) {
                alignment = Gravity.LEFT;
            } else if (alignment == Gravity.LEFT) {
                alignment = Gravity.RIGHT;
            }
        }
        return alignment;
    }

    @Override
    public void onBeforeLayout(NativeViewHierarchyOptimizer nativeViewHierarchyOptimizer) {
        super.onBeforeLayout(nativeViewHierarchyOptimizer);

        // Virtual nodes keep text null, so onCollectExtraUpdates sends them nothing.
        if (isVirtual())
            return;

        // Collects the text and styles of this node and its child nodes into one Spannable.
        this.text = spannedFromShadowNode(this, null, false, null);
        this.text = applyEffects(this.text);
    }

    @Override
    public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
        super.onCollectExtraUpdates(uiViewOperationQueue);
        if (text != null) {
            // Passes the RTL-adjusted alignment from getAlignment and the node's padding, so the
            // native view draws the same styled text that measure sized.
            ReactTextUpdate reactTextUpdate = new ReactTextUpdate(
                    text,
                    -1,
                    mContainsImages,
                    getPadding(Spacing.START),
                    getPadding(Spacing.TOP),
                    getPadding(Spacing.END),
                    getPadding(Spacing.BOTTOM),
                    getAlignment(),
                    mTextBreakStrategy,
                    0);
            uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(), reactTextUpdate);
        }
    }

    /** 模拟加粗的 Span。 */
    private final static class FakeBoldSpan extends CharacterStyle {
        @Override
        public void updateDrawState(TextPaint ds) {
            // This is a CharacterStyle and not a MetricAffectingSpan, so only drawing changes and
            // measured widths are the same as for normal text.
            ds.setFakeBoldText(true);
        }
    }

    /** 定制的首行缩进 Span */
    private final static class IndentSpan extends ReplacementSpan {
        /**
         * Width in pixels, already converted from dp by setIndent.
         */
        public int width;

        public IndentSpan(int width) {
            this.width = width;
        }

        public int getWidth2() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Returns the fixed width and leaves fm untouched, so the placeholder does not change
            // line height.
            return width;
        }

        /**
         * Draws nothing, so the replaced space shows as a blank gap that is width pixels wide.
         */
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        }

    }
}
