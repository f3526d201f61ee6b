/*
 * Walks the text once, copying plain characters and replacing each backslash pair with the
 * character it stands for. Text with no backslash at all comes back as the same object.
 */
package com.meituan.android.dynamiclayout.utils;

/**
 * Resolves the escapes that a string read out of template data still carries (\n, \t, \", \\,
 * \/ and \\uXXXX), as the data's JSON writer wrote them.
 */
public class ExpressionResolver {

    public static String resolve(String text) {
        if (text == null || text.indexOf('\\') < 0) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A backslash at the very end has nothing to escape and is kept.
            if (c != '\\' || i + 1 >= text.length()) {
                builder.append(c);
                continue;
            }
            char next = text.charAt(++i);
            switch (next) {
                case 'n':
                    builder.append('\n');
                    break;
                case 't':
                    builder.append('\t');
                    break;
                case 'r':
                    builder.append('\r');
                    break;
                case 'u':
                    // Four hex digits must follow the 'u': with 0041 after it the result is 'A',
                    // and i moves past the digits.
                    if (i + 4 < text.length()) {
                        try {
                            builder.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                            i += 4;
                            break;
                        } catch (NumberFormatException ignored) {
                            // not an escape: kept as written
                        }
                    }
                    // A 'u' without four valid hex digits keeps its backslash, unlike the other
                    // escapes.
                    builder.append('\\').append(next);
                    break;
                default:
                    // Any other escaped character is kept without its backslash, which covers the
                    // quote, the backslash and the slash.
                    builder.append(next);
            }
        }
        return builder.toString();
    }
}
