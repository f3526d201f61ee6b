package com.meituan.retail.c.android.widget.richtext;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view whose text holds spans that change after it is set (an icon that arrives later):
 * they ask the view to refresh its text.
 */
public class RichTextView extends AppCompatTextView {

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the text again, so that its spans are measured and drawn anew. */
    public void refreshText() {
        setText(getText());
    }
}
