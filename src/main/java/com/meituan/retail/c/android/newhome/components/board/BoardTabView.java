/*
 * A centred text tab whose selected state also switches its type between bold and normal.
 */
package com.meituan.retail.c.android.newhome.components.board;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

/** A leaderboard tab: its board's name, bold while selected. */
public class BoardTabView extends TextView {

    public BoardTabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setSelect(boolean selected) {
        setSelected(selected);
        // The selected state is set alongside the bold type, so both follow the same flag.
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    public String getTabName() {
        return getText().toString();
    }
}
