/*
 * A centered text tab for the food market tab bar. bind sets its text and position.
 * setOnTabSelected toggles the selected state and the bold face, and it reports a tab exposure on
 * every call with true, repeated calls included.
 */
package com.meituan.retail.c.android.newhome.components.foodmarket;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.model.foodmarket.FoodMarketTabInfo;

/** A food market tab: its tab's name, bold while selected. */
public class FoodMarketTabView extends TextView {
    private int position;

    public FoodMarketTabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void bind(FoodMarketTabInfo tabInfo, int position) {
        // Used as the index in exposure reports; it stays 0 until bind is called.
        this.position = position;
        setText(tabInfo.tabName == null ? "" : tabInfo.tabName.text);
    }

    public void setOnTabSelected(boolean selected) {
        setSelected(selected);
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        if (selected) {
            FoodMarketStatistics.reportTabExposure(getText().toString(), position);
        }
    }
}
