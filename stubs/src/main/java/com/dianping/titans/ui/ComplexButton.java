package com.dianping.titans.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/*
 * Stand-in for a title bar button of the titans web container (an engine not in this tree). A
 * perform-click listener, when set, hears every click before the button's own listener.
 */
public class ComplexButton extends TextView {

    public interface PerformClickListener {
        void onPerformClick(View view);
    }

    private PerformClickListener performClickListener;

    public ComplexButton(Context context) {
        super(context);
    }

    public void setPerformClickListener(PerformClickListener listener) {
        performClickListener = listener;
    }

    @Override
    public boolean performClick() {
        if (performClickListener != null) {
            performClickListener.onPerformClick(this);
        }
        return super.performClick();
    }
}
