/*
 * Click handler that reports on its error view, then sends a back press to the handler's host
 * activity.
 */
package com.meituan.msc.modules.page.widget;

import android.view.View;

public final class BackPressClickListener implements View.OnClickListener {

    public final int position;
    public final BaseLoadingAndErrorView handler;

    public BackPressClickListener(BaseLoadingAndErrorView handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The report runs before the back press, using the shared retry count and whether position
        // equals -2.
        BaseLoadingAndErrorView.reportErrorView(handler, BaseLoadingAndErrorView.retryCount.get(), position == -2, position);
        handler.container.getActivity().onBackPressed();
    }
}
