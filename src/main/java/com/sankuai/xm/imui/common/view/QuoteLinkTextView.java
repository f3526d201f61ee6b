/*
 * Shows chat bubble text that may hold a quote block: optional leading text, then
 * 「nickname：content」, a newline, ten dashes, a newline and the reply. The quote is colored and,
 * when quoting is enabled, folded to its first three laid-out lines behind an expand link. setText
 * runs applyQuoteSpans, which matches the pattern, colors the quote, lays the quote out in this
 * view through truncateToLines and inserts an expand or collapse link. Clicking such a link flips
 * the state in a static cache shared by all instances, then sets the original text again so it is
 * rebuilt in the new state. styleQuote is a static variant that only colors the quote.
 */
package com.sankuai.xm.imui.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import com.sankuai.xm.imui.R;
import com.sankuai.xm.imui.common.util.ColorUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支持自动多样式（气泡中）处理，适用于气泡类型
 * <p/>
 * <pre>
 * 气泡格式：
 * 「昵称：文本内容」\n
 * ——————————\n
 * 文本内容
 * </pre>
 * <p>
 * 会处理的情况：引用标签添加颜色+裁剪（前N行、收回/展开标签+折叠内容、处理收回/展开状态的颜色链接、换行）；主体url标签添加颜色+处理点击事件
 */
public class QuoteLinkTextView extends com.sankuai.xm.imui.common.view.LinkTextView {
    /**
     * Static, so each constructor overwrites both labels for every instance with strings from its
     * own context.
     */
    private static String expandText;
    private static String collapseText;
    private static final int SHRINK_STEPS = 3;

    /**
     * Prefix of the links this view inserts; handleLinkClick treats any link starting with it as
     * an expand or collapse toggle.
     */
    public static final String QUOTE_PREFIX = "dxQuote://";
    /**
     * Group 1 is the text before 「, group 2 is the name, full-width colon and content up to a 」
     * followed by a newline and ten dashes, group 3 is the dashes, and group 4 is everything after
     * the next newline.
     */
    public static final Pattern QUOTE_PATTERN = Pattern
            .compile("([^「]*?)「((?:[a-zA-Z0-9_\\.]{0,20}|[0-9\\u4E00-\\u9FBF]{0,7})\\uFF1A(?:.|\\n)*)」\\n(—{10})\\n((?:\\S|\\s)*)");
    // 收起展开状态缓存
    private static final ExpandStateCache cache = new ExpandStateCache();

    /**
     * Raw text last given to setText that held a quote; handleLinkClick sets it again and
     * cacheExpandState keys on it.
     */
    private CharSequence originalText;
    /**
     * Reloaded from the cache on each quote match, and false when the cache has no entry.
     */
    private boolean expanded = false;// 是否展开
    private boolean enableQuote; // 是否启用引用功能


    public QuoteLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        expandText = context.getString(R.string.xm_sdk_view_expand);
        collapseText = context.getString(R.string.xm_sdk_view_collapse);
    }

    public QuoteLinkTextView(Context context) {
        this(context, null);
    }

    public QuoteLinkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 清除缓存的收回展开状态
     */
    public static void clearCache() {
        // Drops every stored state, so each quote renders collapsed on its next setText.
        cache.clear();
    }

    // 匹配引用
    private static Matcher matchQuote(CharSequence text) {
        // Returns a matcher already positioned on the first quote found, or null for null text or
        // no match, so callers can read group offsets directly.
        Matcher matcher = null;
        if (text != null) {
            matcher = QUOTE_PATTERN.matcher(text);
            // matches is for full text, while find is for substring, so we use find
            if (!matcher.find() || matcher.groupCount() != 4) {
                matcher = null;
            }
        }
        return matcher;
    }

    private static SpannableStringBuilder refreshUrlSpans(SpannableStringBuilder builder) {
        URLSpan[] urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
        if (urlSpans == null) {
            return builder;
        }
        // Removing and re-adding each URLSpan with its old range and flags moves it after spans
        // added earlier, such as the quote color span, in the builder's span order.
        for (URLSpan urlSpan : urlSpans) {
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            int spanFlags = builder.getSpanFlags(urlSpan);
            builder.removeSpan(urlSpan);
            builder.setSpan(urlSpan, start, end, spanFlags);
        }
        return builder;
    }

    // 样式化引用
    public final static CharSequence styleQuote(CharSequence text) {
        Matcher matcher = matchQuote(text);
        CharSequence showText = text;
        if (matcher != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            showText = builder;
            // Grays from the opening 「 through the end of the dash line; the leading text and the
            // reply keep their styling.
            builder.setSpan(new ForegroundColorSpan(Color.argb(255, 0xa6, 0xa6, 0xa6)), matcher.end(1), matcher.end(3),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            refreshUrlSpans(builder);
        }
        return showText;
    }

    /**
     * 是否启用引用功能
     *
     * @param enableQuote 是否启用
     */
    public void setEnableQuote(boolean enableQuote) {
        this.enableQuote = enableQuote;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    // 根据文字颜色返回链接颜色
    private int getQuoteHandlerColor() {
        if (ColorUtil.isLightColor(getCurrentTextColor())) {
            return getResources().getColor(R.color.xm_sdk_out_link_message_color);
        } else {
            return getResources().getColor(R.color.xm_sdk_in_link_message_color);
        }
    }

    // 获取缓存中的状态
    private boolean isExpandedCached(CharSequence text) {
        return cache.isExpanded(text);
    }

    // 切换缓存中的展开状态
    private void cacheExpandState() {
        cache.setExpanded(originalText, !expanded);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (enableQuote) {
            CharSequence processedText = applyQuoteSpans(text);
            // applyQuoteSpans returns the same object only when nothing matched, so a new object
            // means a quote was found and the raw text is kept for rebuilding after a toggle.
            if (processedText != text) {
                originalText = text;
            }
            // truncateToLines replaced the view's text while measuring, so this call is what
            // finally shows the processed text.
            super.setText(processedText, type);
        } else {
            super.setText(text, type);
        }
    }

    // 根据文字颜色获取引用颜色
    private int getQuoteColor() {
        int color;
        if (ColorUtil.isLightColor(getCurrentTextColor())) {
            color = Color.argb(255, 0xd6, 0xec, 0xff);
        } else {
            color = Color.argb(255, 0x66, 0x66, 0x66);
        }
        return color;
    }

    /**
     * 截断显示到某行
     *
     * @param text  文本
     * @param lines 行号
     * @return 裁剪后的文本
     */
    private CharSequence truncateToLines(CharSequence text, int lines) {
        // Lays text out in this view, replacing its text for now, to find line breaks. Text that
        // fits in lines + 1 lines is returned as is. With lines = 2, a 3-line quote is kept and a
        // 4-line one is cut at the end of its third line.
        CharSequence showText;
        // Calls the parent setText, not this class's override, so measuring does not run quote
        // processing again.
        super.setText(text, BufferType.NORMAL);
        // Measures with an unspecified size so the layout is rebuilt for this text before its
        // lines are read.
        measure(0, 0);
        if (lines >= getLineCount() - 1) {
            showText = text;
        } else {
            int end = getLayout().getLineEnd(lines);
            float lineWidth = getLayout().getLineWidth(lines);
            float minGapWidth = getPaint().getTextSize() * SHRINK_STEPS;
            // With text size 40 the gap must exceed 120 px. In a 600 px layout, a 450 px cut line
            // is kept whole, dropping a trailing newline. A 500 px line leaves 100 px, so the cut
            // moves back three characters instead.
            if (getLayout().getWidth() - lineWidth > minGapWidth) {
                showText = text.subSequence(0, text.charAt(end - 1) == '\n' ? end - 1 : end);
            } else {
                for (int i = 0; i < SHRINK_STEPS; i++) {
                    // getOffsetBefore steps back over whole characters, so surrogate pairs are not
                    // split.
                    end = TextUtils.getOffsetBefore(text, end);
                }
                showText = text.subSequence(0, end);
            }
        }
        return showText;
    }

    // 处理文本中的引用
    private CharSequence applyQuoteSpans(CharSequence text) {
        Matcher matcher = matchQuote(text);
        CharSequence showText = text;
        if (matcher != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            showText = builder;
            int quoteHeadStart = matcher.start(1);
            int quoteHeadEnd = matcher.end(1);
            int quoteContentStart = matcher.start(2);
            int quoteContentEnd = matcher.end(2);
            int quoteFootStart = matcher.start(3);
            int quoteFootEnd = matcher.end(3);

            // Looks up the same string that originalText will hold, so toggling and rebuilding hit
            // one cache entry.
            expanded = isExpandedCached(text.toString());
            int colorUrl = getQuoteHandlerColor();
            // set color for quote title
            builder.setSpan(new ForegroundColorSpan(getQuoteColor()),
                    quoteHeadEnd,
                    quoteFootEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 添加「」
            CharSequence quoteText = text.subSequence(quoteContentStart - 1, quoteContentEnd + 1);
            // The quote with both brackets is laid out alone. A result equal to it means it fits
            // in three lines, so no link is added in either state.
            CharSequence subQuoteText = truncateToLines(quoteText, 2);
            // 展开
            if (expanded) {
                if (!TextUtils.equals(quoteText, subQuoteText)) {
                    // The collapse label goes just before the closing 」, and the link leaves out
                    // the label's first character.
                    int insPtr = quoteContentEnd;
                    builder.insert(insPtr, collapseText);

                    builder.setSpan(new ColorUrlSpan(QUOTE_PREFIX + "collapse", colorUrl),
                            insPtr + 1,
                            insPtr + collapseText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                if (!TextUtils.equals(quoteText, subQuoteText)) {
                    int delPtr = quoteContentStart - 1;
                    int insPtr = delPtr;
                    // Replaces the whole bracketed quote, closing 」 included, with its truncated
                    // prefix. It then appends "..." and the expand label, whose first character is
                    // again left out of the link.
                    builder.replace(delPtr, quoteContentEnd + 1, subQuoteText);
                    insPtr += subQuoteText.length();
                    builder.insert(insPtr, "...");
                    insPtr += 3;
                    builder.insert(insPtr, expandText);
                    builder.setSpan(new ColorUrlSpan(QUOTE_PREFIX + "expand", colorUrl),
                            insPtr + 1,
                            insPtr + expandText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Inserted last so the matcher offsets used above stay valid. A newline is added when
            // the text before the quote does not already end with one.
            if (quoteHeadEnd > 0 && text.charAt(quoteHeadEnd - 1) != '\n') {
                builder.insert(quoteHeadEnd, "\n");
            }

            // As in styleQuote, moves existing URL spans after the color and link spans just
            // added.
            refreshUrlSpans(builder);
        }
        return showText;
    }

    @Override
    public boolean handleLinkClick(String link) {
        if (link != null && link.startsWith(QUOTE_PREFIX)) {
            // The cache is flipped before setText because applyQuoteSpans reads the new state from
            // it while rebuilding from originalText; the link still goes on to the parent handler.
            cacheExpandState();
            setText(originalText, BufferType.NORMAL);
        }
        return super.handleLinkClick(link);
    }

    /**
     * Link span with a fixed color and no underline, used for the expand and collapse labels.
     */
    static class ColorUrlSpan extends URLSpan {
        private int color;

        public ColorUrlSpan(String url, int color) {
            super(url);
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    // 用于缓存收回展开状态
    public static class ExpandStateCache {
        /**
         * Keyed by the String hash code, so texts with equal hashes share one state; an absent key
         * reads as collapsed.
         */
        private HashMap<Integer, Boolean> expandStates;

        public ExpandStateCache() {
            expandStates = new HashMap<>();
        }

        // 查找状态
        public boolean isExpanded(CharSequence text) {
            return Boolean.TRUE.equals(expandStates.get(text.toString().hashCode()));
        }

        // 设置状态
        public void setExpanded(CharSequence text, boolean expanded) {
            expandStates.put(text.toString().hashCode(), expanded);
        }

        // 清除
        public void clear() {
            expandStates.clear();
        }
    }
}
