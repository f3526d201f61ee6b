package com.meituan.retail.c.android.trade.order.preview;

import android.view.View;

/** Builds the preview page's view and presenter (a page may hand in its own). */
public interface PresenterFactory {

    PreviewView createView(View view);

    PreviewPresenter createPresenter(PreviewView view);
}
