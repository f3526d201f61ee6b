package com.dianping.shield.feature;

import android.content.Context;
import android.view.View;

/**
 * A business's own views for a page's states; when the style config carries one, the page
 * container shows these instead of the theme's views.
 */
public interface StyleDecorator {
    View getLoadingView(Context context);

    View getEmptyView(Context context);

    View getErrorView(Context context);

    View getNetworkErrorView(Context context);

    View getTipView(Context context);
}
