package com.dianping.titans.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dianping.titans.ui.ComplexButton;
import com.dianping.titans.ui.ITitleBar;

/*
 * Stand-in for the default title bar of the titans web container (an engine not in this tree): a
 * row of the four corner buttons, left-left, left-right, right-left and right-right, and the page's
 * load progress, shown until the host hides it.
 */
public class BaseTitleBar extends LinearLayout implements ITitleBar {

    public final ComplexButton mButtonLL;
    public final ComplexButton mButtonLR;
    public final ComplexButton mButtonRL;
    public final ComplexButton mButtonRR;
    private final ProgressBar progressBar;

    public BaseTitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mButtonLL = addButton(context);
        mButtonLR = addButton(context);
        mButtonRL = addButton(context);
        mButtonRR = addButton(context);
        progressBar = new ProgressBar(context);
        addView(progressBar);
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    private ComplexButton addButton(Context context) {
        ComplexButton button = new ComplexButton(context);
        button.setVisibility(GONE);
        addView(button);
        return button;
    }

    @Override
    public void setLLButton(String text, View.OnClickListener listener) {
        setButton(mButtonLL, text, listener);
    }

    @Override
    public void setLRButton(String text, View.OnClickListener listener) {
        setButton(mButtonLR, text, listener);
    }

    @Override
    public void setRLButton(String text, View.OnClickListener listener) {
        setButton(mButtonRL, text, listener);
    }

    @Override
    public void setRRButton(String text, View.OnClickListener listener) {
        setButton(mButtonRR, text, listener);
    }

    private static void setButton(ComplexButton button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
    }
}
