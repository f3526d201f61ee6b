package com.meituan.retail.c.android.ui.cookbook.select;

import android.view.View;

/** Hands the recipe cards the page's click listener, which the page sets once its views exist. */
public class CardClickHolder {

    public View.OnClickListener onClickListener;
}
