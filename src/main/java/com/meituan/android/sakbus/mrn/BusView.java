package com.meituan.android.sakbus.mrn;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** The host view of a bus component in an RN page: holds the one view the component created. */
public class BusView extends FrameLayout {
    private View contextView;

    public BusView(Context context) {
        super(context);
    }

    public void setContentView(View view) {
        removeAllViews();
        contextView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getContextView() {
        return contextView;
    }
}
