/*
 * Forwards two view events to single listener slots. Detaching from the window goes to the attach
 * listener, which may post the Snackbar's dismissal. Each layout pass goes to the layout listener,
 * which clears its own slot and starts the show. Setting a slot to null turns that event off, and
 * both events reach the listener only after the superclass has handled them.
 */
package com.sankuai.meituan.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

/**
 * The root of snackbar_design_layout_mt: holds the message view and tells its Snackbar when it is
 * detached from the window and when it is laid out.
 */
public class SnackbarLayout extends LinearLayout {
    private Snackbar snackbar;
    private TextView messageView;
    private SnackbarAttachStateListener attachStateListener;
    private SnackbarLayoutChangeListener layoutChangeListener;

    public SnackbarLayout(Context context) {
        super(context);
    }

    public SnackbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after inflation, when the children exist, and cached for getMessageView.
        messageView = findViewById(R.id.snackbar_text);
    }

    public void setSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public Snackbar getSnackbar() {
        return snackbar;
    }

    public TextView getMessageView() {
        // Finds the view on first use when it was not found after inflation, for example when the
        // layout was built in code.
        if (messageView == null) {
            messageView = findViewById(R.id.snackbar_text);
        }
        return messageView;
    }

    public void setOnAttachStateChangeListener(SnackbarAttachStateListener listener) {
        this.attachStateListener = listener;
    }

    public void setOnLayoutChangeListener(SnackbarLayoutChangeListener listener) {
        this.layoutChangeListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener then asks SnackbarManager whether this Snackbar is still current or next
        // and posts its dismissal if so.
        super.onDetachedFromWindow();
        if (attachStateListener != null) {
            attachStateListener.onViewDetachedFromWindow(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The listener may clear this slot during the call, as SnackbarLayoutChangeListener does,
        // so the show starts on the first layout only.
        if (layoutChangeListener != null) {
            layoutChangeListener.onLayoutChange(this, l, t, r, b);
        }
    }
}
