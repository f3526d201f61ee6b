/*
 * Turns a list of metric keys and page contexts into a tab- and newline-delimited text block. The
 * block holds a header with a format number and context count, then a line of keys, then for each
 * context a flags line followed by only the sections those flags announce. Every free-text field
 * passes through removeWhitespace, so embedded tabs or newlines cannot break the layout.
 */
package com.dianping.monitor.metric;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public final class MetricSerializer {

    public static String serialize(List<String> keys, List<WebViewPageContext> pageContexts) {
        StringBuilder sb = new StringBuilder();
        // The header is the constant 1 followed by the context count; a null list counts as 0, and
        // the output then ends after the keys line, which may be empty.
        sb.append(1);
        sb.append("\t");
        sb.append(pageContexts != null ? pageContexts.size() : 0);
        sb.append("\n");
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                sb.append(removeWhitespace(key));
                sb.append("\t");
            }
            // Drops the tab left after the last key; the same trim follows the tag loop and each
            // value loop.
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("\n");
        if (pageContexts == null) {
            return sb.toString();
        }
        for (WebViewPageContext context : pageContexts) {
            // The flags line for a context with loadTime 120, no extra, two tags and three metrics
            // reads 1, 0, 1, 3.
            boolean hasLoadTime = context.loadTime > 0;
            sb.append(hasLoadTime ? 1 : 0);
            sb.append("\t");
            boolean isEmpty = TextUtils.isEmpty(context.extra);
            sb.append(!isEmpty ? 1 : 0);
            sb.append("\t");
            boolean tagNotempty = context.tags != null && !context.tags.isEmpty();
            sb.append(tagNotempty ? 1 : 0);
            sb.append("\t");
            boolean valueNotempty = context.metrics != null && !context.metrics.isEmpty();
            sb.append(valueNotempty ? context.metrics.size() : 0);
            sb.append("\n");
            if (hasLoadTime) {
                sb.append(context.loadTime);
                sb.append("\n");
            }
            if (!isEmpty) {
                sb.append(removeWhitespace(context.extra));
                sb.append("\n");
            }
            if (tagNotempty) {
                for (Map.Entry<String, String> entry : context.tags.entrySet()) {
                    sb.append(removeWhitespace(entry.getKey()));
                    sb.append("\t");
                    sb.append(removeWhitespace(entry.getValue()));
                    sb.append("\t");
                }
                sb.deleteCharAt(sb.length() - 1);
                sb.append("\n");
            }
            if (valueNotempty) {
                for (Map.Entry<String, List<Float>> entry : context.metrics.entrySet()) {
                    String metticKey = entry.getKey();
                    List<Float> values = entry.getValue();
                    sb.append(removeWhitespace(metticKey));
                    sb.append("\t");
                    for (Float value : values) {
                        // Going through Float.toString and BigDecimal prints the value without
                        // exponent or trailing zeros, so 1.0 becomes 1 and 1.0E10 becomes
                        // 10000000000; zero is replaced by BigDecimal.ZERO so it prints as plain
                        // 0.
                        BigDecimal bd = new BigDecimal(value.toString());
                        String plainStr = (bd.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : bd.stripTrailingZeros()).toPlainString();
                        sb.append(plainStr);
                        sb.append("\t");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Null becomes the empty string, and every run of whitespace, tabs and newlines included, is
     * removed, so a b followed by a tab and c becomes abc.
     */
    public static String removeWhitespace(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\s+", "");
    }
}
