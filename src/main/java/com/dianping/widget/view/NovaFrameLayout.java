package com.dianping.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Nova widget under the name its callers import; its behaviour is the one of
 * com.valritor.widget.view.NovaFrameLayout.
 */
public class NovaFrameLayout extends com.valritor.widget.view.NovaFrameLayout {

    public NovaFrameLayout(Context context) {
        super(context);
    }

    public NovaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NovaFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
