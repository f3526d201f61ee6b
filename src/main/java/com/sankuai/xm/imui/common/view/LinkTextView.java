package com.sankuai.xm.imui.common.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The IM kit's link text view (ui.view.LinkTextView) as the imui views extend it: a lift over a link
 * first goes to {@link #handleLinkClick}; only a link it doesn't take is opened the usual way.
 */
public class LinkTextView extends com.sankuai.xm.ui.view.LinkTextView {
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
    public boolean handleLinkClick(String url) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Layout layout = getLayout();
        if (event.getAction() == MotionEvent.ACTION_UP && layout != null && getText() instanceof Spannable) {
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] links = ((Spannable) getText()).getSpans(off, off, URLSpan.class);
            if (links.length != 0 && handleLinkClick(links[0].getURL())) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
