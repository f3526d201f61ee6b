package com.meituan.retail.c.android.trade.message;

/**
 * A text that a trade page shows to the user, such as the reason a request failed.
 */
public class Message {
    private final String text;

    public Message(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
