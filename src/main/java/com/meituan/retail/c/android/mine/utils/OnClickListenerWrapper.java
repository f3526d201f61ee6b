package com.meituan.retail.c.android.mine.utils;

import android.view.View;

/** The click forwarder under the name the older goods-detail views give it. */
public class OnClickListenerWrapper extends com.meituan.retail.client.android.utils.OnClickListenerWrapper {

    public OnClickListenerWrapper(View.OnClickListener target) {
        super(target);
    }
}
