package com.dianping.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The Nova text view under the name its callers import: a TextView that the pages inflate, style
 * and click like any other; its exposure is reported by the callers' trackers.
 */
public class NovaTextView extends TextView {

    public NovaTextView(Context context) {
        super(context);
    }

    public NovaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NovaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
