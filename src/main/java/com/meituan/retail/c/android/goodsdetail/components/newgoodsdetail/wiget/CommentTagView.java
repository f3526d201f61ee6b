package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wiget;

import android.content.Context;
import android.widget.TextView;

/** One comment tag of the comment list: its text and count, in the accent colour while selected. */
public class CommentTagView extends TextView {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int SELECTED_TEXT_COLOR = 0xFFFF6A00;

    public CommentTagView(Context context) {
        super(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setTextColor(TEXT_COLOR);
    }

    /** "text count", or the text alone when no comment has the tag yet. */
    public void setData(String text, int count) {
        setText(count > 0 ? text + " " + count : text);
    }

    public void setSelectedText(boolean selected) {
        setTextColor(selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
    }
}
