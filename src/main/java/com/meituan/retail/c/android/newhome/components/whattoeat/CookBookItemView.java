package com.meituan.retail.c.android.newhome.components.whattoeat;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A "what to eat" cookbook card: a topic card whose title is followed by the cookbook's difficulty
 * and its cooking time.
 */
public class CookBookItemView extends TopicItemView {
    private final TextView level;
    private final TextView time;

    public CookBookItemView(Context context) {
        super(context);
        level = new TextView(context);
        level.setTextColor(Color.WHITE);
        texts.addView(level);
        time = new TextView(context);
        time.setTextColor(Color.WHITE);
        texts.addView(time);
    }

    public void setLevel(String text) {
        level.setText(text);
    }

    public void setTime(String text) {
        time.setText(text);
    }
}
