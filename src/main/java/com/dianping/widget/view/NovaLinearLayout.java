package com.dianping.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Nova widget under the name its callers import; its behaviour is the one of
 * com.valritor.widget.view.NovaLinearLayout.
 */
public class NovaLinearLayout extends com.valritor.widget.view.NovaLinearLayout {

    public NovaLinearLayout(Context context) {
        super(context);
    }

    public NovaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NovaLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NovaLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
