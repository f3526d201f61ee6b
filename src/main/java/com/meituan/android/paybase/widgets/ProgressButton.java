package com.meituan.android.paybase.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A pay page's confirm button that shows a request in progress: while loading it is disabled and
 * shows an ellipsis after its text; stopping restores the text and enables it again.
 */
public class ProgressButton extends Button {

    private boolean loading;
    private CharSequence idleText;

    public ProgressButton(Context context) {
        super(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLoading() {
        return loading;
    }

    public void startLoading() {
        if (loading) {
            return;
        }
        loading = true;
        idleText = getText();
        setEnabled(false);
        setText(idleText + "…");
    }

    public void stopLoading() {
        if (!loading) {
            return;
        }
        loading = false;
        setText(idleText);
        setEnabled(true);
    }
}
