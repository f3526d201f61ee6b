package com.dianping.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Nova widget under the name its callers import; its behaviour is the one of
 * com.valritor.widget.view.NovaRelativeLayout.
 */
public class NovaRelativeLayout extends com.valritor.widget.view.NovaRelativeLayout {

    public NovaRelativeLayout(Context context) {
        super(context);
    }

    public NovaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NovaRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
