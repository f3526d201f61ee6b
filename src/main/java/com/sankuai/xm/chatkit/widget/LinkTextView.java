package com.sankuai.xm.chatkit.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The IM kit's link text view as the chat kit views extend it: a lift over a link first goes to
 * {@link #onUrlClick}; only a link it doesn't take is opened the usual way.
 */
public class LinkTextView extends com.sankuai.xm.imui.common.view.LinkTextView {
    public LinkTextView(Context context) {
        super(context);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A link was tapped; true when it is handled here and must not be opened. */
    public boolean onUrlClick(String url) {
        return false;
    }

    @Override
    public boolean handleLinkClick(String url) {
        return onUrlClick(url);
    }
}
