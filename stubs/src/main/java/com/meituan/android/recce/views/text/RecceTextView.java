package com.meituan.android.recce.views.text;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for Recce's text view of its renderer (the view runtime is not rebuilt): a plain
 * TextView that Recce's own text components extend.
 */
public class RecceTextView extends TextView {
    public RecceTextView(Context context) {
        super(context);
    }
}
