package com.meituan.retail.c.android.trade.model.style;

import java.io.Serializable;

/** A text that links somewhere: its (HTML) text and the link it opens. */
public class LinkStyle implements Serializable {
    public String text;
    public String url;
}
