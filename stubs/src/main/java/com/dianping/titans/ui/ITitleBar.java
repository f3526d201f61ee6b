package com.dianping.titans.ui;

import android.view.View;

/*
 * Stand-in for the title bar of the titans web container (an engine not in this tree): the four
 * corner buttons a page may set, each with its text and click listener.
 */
public interface ITitleBar {

    void setLLButton(String text, View.OnClickListener listener);

    void setLRButton(String text, View.OnClickListener listener);

    void setRLButton(String text, View.OnClickListener listener);

    void setRRButton(String text, View.OnClickListener listener);
}
