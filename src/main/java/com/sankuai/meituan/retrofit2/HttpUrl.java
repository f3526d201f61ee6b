package com.sankuai.meituan.retrofit2;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** An http or https URL, parsed and resolved by okhttp3's HttpUrl. */
public final class HttpUrl {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private final okhttp3.HttpUrl delegate;

    private HttpUrl(okhttp3.HttpUrl delegate) {
        this.delegate = delegate;
    }

    /** Returns null when the text is not a well-formed http or https URL. */
    public static HttpUrl parse(String url) {
        okhttp3.HttpUrl parsed = url == null ? null : okhttp3.HttpUrl.parse(url);
        return parsed == null ? null : new HttpUrl(parsed);
    }

    /** Resolves a link against this URL, or null when the result is not a well-formed URL. */
    public HttpUrl resolve(String link) {
        okhttp3.HttpUrl resolved = delegate.resolve(link);
        return resolved == null ? null : new HttpUrl(resolved);
    }

    public String host() {
        return delegate.host();
    }

    public String encodedPath() {
        return delegate.encodedPath();
    }

    public List<String> pathSegments() {
        return delegate.pathSegments();
    }

    public URI uri() {
        return delegate.uri();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HttpUrl && ((HttpUrl) other).delegate.equals(delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    /**
     * Percent-encodes the UTF-8 bytes of the characters of {@code input} that a URL part may not
     * hold as they are: control characters, those of {@code encodeSet}, '%' unless the input is
     * already encoded (in strict mode a '%' that starts no valid escape is encoded anyway), '+'
     * when it stands for a space, and non-ASCII characters when {@code asciiOnly}.
     */
    public static String canonicalize(String input, String encodeSet, boolean alreadyEncoded,
                                      boolean strict, boolean plusIsSpace, boolean asciiOnly) {
        StringBuilder out = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); ) {
            int codePoint = input.codePointAt(i);
            int count = Character.charCount(codePoint);
            boolean encode;
            if (codePoint < 0x20 || codePoint == 0x7f || (codePoint >= 0x80 && asciiOnly)) {
                encode = true;
            } else if (codePoint == '%') {
                encode = !alreadyEncoded || (strict && !isPercentEscape(input, i));
            } else if (codePoint == '+') {
                encode = plusIsSpace;
            } else {
                encode = encodeSet.indexOf(codePoint) != -1;
            }
            if (encode) {
                for (byte b : input.substring(i, i + count).getBytes(StandardCharsets.UTF_8)) {
                    out.append('%').append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
                }
            } else {
                out.appendCodePoint(codePoint);
            }
            i += count;
        }
        return out.toString();
    }

    private static boolean isPercentEscape(String input, int pos) {
        return pos + 2 < input.length()
                && Character.digit(input.charAt(pos + 1), 16) != -1
                && Character.digit(input.charAt(pos + 2), 16) != -1;
    }
}
