package com.dianping.shield.feature;

import android.view.View;

/**
 * Makes the views a page shows for its states: loading, empty, error, network error and tip.
 */
public interface PageStatusFeature {
    View createLoadingView();

    View createEmptyView();

    View createErrorView();

    View createNetworkErrorView();

    View createTipView();
}
