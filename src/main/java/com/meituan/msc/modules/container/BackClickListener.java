/*
 * Click handler that answers a tap on its view by sending a back press to the delegate's activity;
 * the delegate sets it on the half-page shadow layer.
 */
package com.meituan.msc.modules.container;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {

    public final TransparentContainerDelegate delegate;

    public BackClickListener(TransparentContainerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        delegate.activity.onBackPressed();
    }
}
