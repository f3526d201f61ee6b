package com.dianping.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Nova widget under the name its callers import; its behaviour is the one of
 * com.valritor.widget.view.NovaRecyclerView.
 */
public class NovaRecyclerView extends com.valritor.widget.view.NovaRecyclerView {

    public NovaRecyclerView(Context context) {
        super(context);
    }

    public NovaRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NovaRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
