package com.meituan.retail.client.android.mine.utils;

import android.view.View;

/** Hands a click on to the view that handles it (a popup's layout, which dismisses itself). */
public class DismissClickListener implements View.OnClickListener {
    private final View.OnClickListener target;

    public DismissClickListener(View.OnClickListener target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (target != null) {
            target.onClick(view);
        }
    }
}
