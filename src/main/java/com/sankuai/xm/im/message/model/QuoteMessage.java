package com.sankuai.xm.im.message.model;

/** A text message that quotes another. */
public class QuoteMessage extends IMMessage {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
