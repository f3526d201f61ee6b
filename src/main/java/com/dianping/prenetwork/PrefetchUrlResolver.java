package com.dianping.prenetwork;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills a prefetch url's {name} placeholders from the query of a page's schema.
 */
public final class PrefetchUrlResolver {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)\\}");

    private PrefetchUrlResolver() {
    }

    /** The url with each placeholder replaced (url-encoded); null when one has no value. */
    public static String resolveParams(String url, Uri schema) {
        if (url == null) {
            return null;
        }
        Matcher matcher = PLACEHOLDER.matcher(url);
        StringBuffer resolved = new StringBuffer();
        while (matcher.find()) {
            String value = schema == null ? null : schema.getQueryParameter(matcher.group(1));
            if (value == null) {
                return null;
            }
            matcher.appendReplacement(resolved, Matcher.quoteReplacement(Uri.encode(value)));
        }
        matcher.appendTail(resolved);
        return resolved.toString();
    }
}
