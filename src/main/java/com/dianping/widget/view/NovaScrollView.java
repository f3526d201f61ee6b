package com.dianping.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The Nova scroll view that MaxHeightScrollView extends: a ScrollView with the three constructors
 * its subclass calls.
 */
public class NovaScrollView extends ScrollView {

    public NovaScrollView(Context context) {
        super(context);
    }

    public NovaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NovaScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
