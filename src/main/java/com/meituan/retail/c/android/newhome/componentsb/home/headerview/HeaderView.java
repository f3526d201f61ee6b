package com.meituan.retail.c.android.newhome.componentsb.home.headerview;

import android.content.Context;

import com.meituan.retail.c.android.newhome.components.home.refresh.HomeRefreshHeader;

/** The header page B's refresh layout shows above its modules: page A's refresh header. */
public class HeaderView extends HomeRefreshHeader {

    public HeaderView(Context context) {
        super(context);
    }
}
