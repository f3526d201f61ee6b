package com.meituan.retail.client.android.utils;

import android.view.View;

import com.meituan.retail.client.android.mine.utils.DismissClickListener;

/** The click forwarder under the name the popup layouts give it; the work is DismissClickListener's. */
public class OnClickListenerWrapper extends DismissClickListener {

    public OnClickListenerWrapper(View.OnClickListener target) {
        super(target);
    }
}
