package com.meituan.retail.c.android.utils;

import android.view.View;

import com.meituan.retail.client.android.utils.OnClickListenerWrapper;

/** Hands a click on a footer's button to the footer that handles it. */
public class FooterClickListener extends OnClickListenerWrapper {

    public FooterClickListener(View.OnClickListener target) {
        super(target);
    }
}
