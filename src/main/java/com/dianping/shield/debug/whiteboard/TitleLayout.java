package com.dianping.shield.debug.whiteboard;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The debug white board's title bar: an add button and the two sort buttons, which show the
 * direction the list is sorted in.
 */
public class TitleLayout extends LinearLayout {
    public enum SortRule {
        KEY,
        TYPE
    }

    public final TextView addView;
    public final TextView keySortView;
    public final TextView typeSortView;

    public TitleLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        addView = button(context, "Add");
        keySortView = button(context, "Key");
        typeSortView = button(context, "Type");
    }

    private TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(30, 20, 30, 20);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void setAddOnClickListener(View.OnClickListener listener) {
        addView.setOnClickListener(listener);
    }

    public void setKeySortOnClickListener(View.OnClickListener listener) {
        keySortView.setOnClickListener(listener);
    }

    public void setTypeSortOnClickListener(View.OnClickListener listener) {
        typeSortView.setOnClickListener(listener);
    }

    /** Marks the button of the rule with the direction, and clears the other one's mark. */
    public void showSort(SortRule rule, WhiteBoardAdapter.SortStyle style) {
        String mark = style == WhiteBoardAdapter.SortStyle.ASC ? " ↑" : " ↓";
        keySortView.setText(rule == SortRule.KEY ? "Key" + mark : "Key");
        typeSortView.setText(rule == SortRule.TYPE ? "Type" + mark : "Type");
    }
}
