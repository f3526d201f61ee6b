/*
 * Renders chat text holding a quote (leading text, a 「…」 quote, a line of ten dashes, then a
 * reply) by tinting the quote and, when it lays out too long, shortening it with a link that
 * toggles expansion. setText sends text through formatQuote only when quoting is enabled.
 * formatQuote reads the per-text expand state from a static cache shared by all instances,
 * measures the quote with truncateToLines and then builds the spans. A click on a link starting
 * with QUOTE_PREFIX flips the stored state and sets originalText again, which formats it anew.
 */
package com.sankuai.xm.chatkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import com.sankuai.xm.chatkit.ChatKitResources;
import com.sankuai.xm.chatkit.util.ActivityTracker;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 1.支持引用消息
 * 10个分割线以上的消息认为是引用消息
 * <p>
 * 2.支持dxQuote://xxx to define something
 */
public class QuoteLinkTextView extends LinkTextView {
    /**
     * Scheme of the expand/collapse link URLs built in formatQuote; onUrlClick uses it to tell
     * toggle clicks from other links.
     */
    public static final String QUOTE_PREFIX = "dxQuote://";

    /**
     * In truncateToLines this is the number of character offsets stepped back from a full line's
     * end, to make room for the appended dots.
     */
    private static final int MAX_QUOTE_LINES = 3;

    /**
     * Before the full-width colon the quote allows 0–20 ASCII word characters or 0–7 digits/CJK
     * characters. The quote body is greedy, so it runs to the last 」 that is followed by the dash
     * line, and group 4 takes all remaining text.
     */
    public static final Pattern QUOTE_PATTERN;
    static {
        // group 1: 引用前的文本, group 2: 「」内的引用内容, group 3: 分割线, group 4: 回复内容
        QUOTE_PATTERN = Pattern.compile("([^「]*?)「((?:[a-zA-Z0-9_\\.]{0,20}|[0-9\\u4E00-\\u9FBF]{0,7})：(?:.|\\n)*)」\\n(—{10})\\n((?:\\S|\\s)*)");
    }

    /**
     * False by default, so setText passes text through unchanged until setEnableQuote(true) is
     * called.
     */
    private boolean quoteEnabled;

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    /**
     * 控制是否开启quote特性
     */
    public void setEnableQuote(boolean enabled) {
        quoteEnabled = enabled;
    }

    /**
     * Last unformatted text that formatQuote changed; it is the cache key for saveExpandState and
     * is set again on toggle. Texts without a quote leave the previous value in place.
     */
    private CharSequence originalText;

    public QuoteLinkTextView(Context context) {
        super(context);
    }

    public QuoteLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuoteLinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(final CharSequence text, BufferType type) {
        if (quoteEnabled) {
            CharSequence newText = formatQuote(text);
            // This is an identity check: formatQuote returns the same object when no quote
            // matched.
            if (newText != text) {
                originalText = text;
            }
            super.setText(newText, type);
        } else {
            super.setText(text, type);
        }
    }

    /**
     * Static variant with no truncation or toggle links: it applies a fixed gray from the end of
     * group 1 to the end of the dash line, and returns the input as is when nothing matches.
     */
    public static final CharSequence applyQuoteStyle(CharSequence text) {
        Matcher matcher = matchQuote(text);
        if (matcher != null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.argb(255, 166, 166, 166)), matcher.end(1), matcher.end(3), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            refreshUrlSpans(spannableStringBuilder);
            return spannableStringBuilder;
        } else {
            return text;
        }
    }

    private int getQuoteColor() {
        return ActivityTracker.isLightColor(getCurrentTextColor()) ? Color.argb(255, 214, 236, 255) : Color.argb(255, 102, 102, 102);
    }

    private int getQuoteHandlerColor() {
        if (ActivityTracker.isLightColor(getCurrentTextColor())) {
            return getResources().getColor(ChatKitResources.ColorRes2.xmui_out_link_message_color);
        } else {
            return getResources().getColor(ChatKitResources.ColorRes2.xmui_in_link_message_color);
        }
    }

    private CharSequence truncateToLines(CharSequence text, int line) {
        super.setText(text, BufferType.NORMAL);
        measure(0, 0);
        if (line >= getLineCount() - 1) {
            return text;
        } else {
            int endIndex = getLayout().getLineEnd(line);
            float lineWidth = getLayout().getLineWidth(line);
            float threashold = 3 * getPaint().getTextSize();
            // Example with layout width 600 and text size 40 (threshold 120): a line width of 400
            // leaves 200 free, so the text is cut at the line end; a width of 550 leaves 50, so
            // three characters are dropped to fit the dots.
            if (getLayout().getWidth() - lineWidth > threashold) {
                if (text.charAt(endIndex - 1) == '\n') {
                    return text.subSequence(0, endIndex - 1);
                } else {
                    return text.subSequence(0, endIndex);
                }
            } else {
                for (int i = 0; i < MAX_QUOTE_LINES; i++) {
                    endIndex = TextUtils.getOffsetBefore(text, endIndex);
                }
                return text.subSequence(0, endIndex);
            }
        }
    }

    private boolean readExpandState(CharSequence text) {
        return expandCache.isExpanded(text);
    }

    /**
     * Stores the opposite of the current state, so the formatQuote run that follows in onUrlClick
     * reads the flipped value.
     */
    private void saveExpandState() {
        expandCache.setExpanded(originalText, !expanded);
    }

    private CharSequence formatQuote(CharSequence text) {
        Matcher matcher = matchQuote(text);
        if (matcher != null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            int citeStart = matcher.start(1);
            int citeEnd = matcher.end(1);
            int quoteStart = matcher.start(2);
            int quoteEnd = matcher.end(2);
            int lineStart = matcher.start(3);
            int lineEnd = matcher.end(3);
            
            // Kept in a field so that saveExpandState, on the next click, can negate the state of
            // the last formatted text.
            expanded = readExpandState(text.toString());

            int handlerColor = getQuoteHandlerColor();

            // The tint covers everything from the end of the leading text through the dash line,
            // meaning both the quote and the separator.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getQuoteColor()), citeEnd, lineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            CharSequence quoteText = text.subSequence(quoteStart - 1, quoteEnd + 1); //这里带上了括号「」。
            CharSequence quoteTextTrunc = truncateToLines(quoteText, 2); // 只保留2行长度的文本， 此时superSetText也被调用了，所以下面的spannableStringBuilder不能放在调用之前。
            if (expanded) {
                if (!TextUtils.equals(quoteText, quoteTextTrunc)) {
                    spannableStringBuilder.insert(quoteEnd, COLLAPSE_TEXT);
                    // Inserted before the closing 」; the span starts one character later to skip
                    // the leading newline of COLLAPSE_TEXT.
                    spannableStringBuilder.setSpan(new ColorUrlSpan(QuoteLinkTextView.QUOTE_PREFIX + "collapse", handlerColor), quoteEnd + 1, quoteEnd + COLLAPSE_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                if (!TextUtils.equals(quoteText, quoteTextTrunc)) {
                    //还要考虑折叠的情况
                    spannableStringBuilder.replace(quoteStart - 1, quoteEnd + 1, quoteTextTrunc);
                    // The replace shortens the builder, so later offsets move; citeEnd lies before
                    // the edit and stays valid.
                    quoteEnd = quoteStart - 1 + quoteTextTrunc.length(); // 这里把后面的quoteEnd替换了。
                    // 在后面加上几个点
                    spannableStringBuilder.insert(quoteEnd, "...");
                    spannableStringBuilder.insert(quoteEnd + 3, EXPAND_TEXT);
                    // The span starts after the three dots and the newline, then runs to the end
                    // of EXPAND_TEXT, which has the same length as COLLAPSE_TEXT.
                    spannableStringBuilder.setSpan(new ColorUrlSpan(QUOTE_PREFIX + "expand", handlerColor), quoteEnd + 4, quoteEnd + COLLAPSE_TEXT.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Done last because citeEnd precedes every edit above; inserting earlier would shift
            // the quoteEnd offsets those edits use.
            if (citeEnd > 0 && text.charAt(citeEnd - 1) != '\n') {
                // insert a "\n" after the first line.
                spannableStringBuilder.insert(citeEnd, "\n");
            }

            refreshUrlSpans(spannableStringBuilder);

            return spannableStringBuilder;
        } else {
            return text;
        }
    }

    /**
     * Removing and re-adding each URLSpan puts it after the tint span in span order, so link
     * colors are applied after the tint.
     */
    private static SpannableStringBuilder refreshUrlSpans(SpannableStringBuilder spannableStringBuilder) {
        URLSpan[] originalSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
        if (originalSpans != null) {
            for (URLSpan span : originalSpans) {
                int spanStart = spannableStringBuilder.getSpanStart(span);
                int spanEnd = spannableStringBuilder.getSpanEnd(span);
                int spanFlag = spannableStringBuilder.getSpanFlags(span);
                spannableStringBuilder.removeSpan(span);
                spannableStringBuilder.setSpan(span, spanStart, spanEnd, spanFlag);
            }
        }
        return spannableStringBuilder;
    }

    private boolean expanded = false;
    private static final String EXPAND_TEXT = new String("\n展开↓");
    private static final String COLLAPSE_TEXT = new String("\n收起↑");
    /**
     * Static, so every instance shares the states, keyed by the hash of the text string.
     */
    private static final ExpandStateCache expandCache = new ExpandStateCache();

    public static class ExpandStateCache {
        private HashMap<Integer, Boolean> expandStates;

        public ExpandStateCache() {
            expandStates = new HashMap<>();
        }

        public boolean isExpanded(CharSequence text) {
            // A text that was never stored counts as collapsed.
            return Boolean.TRUE.equals(expandStates.get(text.toString().hashCode()));
        }

        public void setExpanded(CharSequence text, boolean expanded) {
            expandStates.put(text.toString().hashCode(), expanded);
        }

        public void clear() {
            expandStates.clear();
        }
    }

    private static Matcher matchQuote(CharSequence text) {
        if (text != null) {
            Matcher matcher = QUOTE_PATTERN.matcher(text);
            // find, not matches, so the quote may start anywhere; only the first match is used.
            if (matcher.find() && matcher.groupCount() == 4) {
                return matcher;
            }
        }
        return null;
    }

    /**
     * Resets every text, in all views, to collapsed.
     */
    public static void clearCache() {
        expandCache.clear();
    }


    /**
     * Draws the link in a fixed color without an underline.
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

    @Override
    public boolean onUrlClick(String url) {
        // Only prefixed URLs toggle; every URL is still passed to super.onUrlClick, and its result
        // is returned.
        if (url != null && url.startsWith(QUOTE_PREFIX)) {
            saveExpandState();
            setText(originalText, BufferType.NORMAL);
        }
        return super.onUrlClick(url);
    }
}
