/*
 * Turns plain text into a Spannable whose web addresses, email addresses and phone numbers carry
 * Linkify URL spans. One shared instance is made lazily through getInstance.
 */
package com.sankuai.xm.ui.parser;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;

/** Makes the web addresses, mail addresses and phone numbers in a text tappable links. */
public final class TextParser {
    private static volatile TextParser instance;

    private TextParser() {
    }

    /**
     * Double-checked locking on the volatile field makes sure concurrent first callers get the
     * same instance.
     */
    public static TextParser getInstance(Context context) {
        if (instance == null) {
            synchronized (TextParser.class) {
                if (instance == null) {
                    instance = new TextParser();
                }
            }
        }
        return instance;
    }

    public CharSequence parse(String text) {
        // A null text gives an empty string rather than an empty Spannable.
        if (text == null) {
            return "";
        }
        Spannable spannable = new SpannableString(text);
        // For example, "call 555-0100" gets a tel: span on the number.
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        return spannable;
    }
}
