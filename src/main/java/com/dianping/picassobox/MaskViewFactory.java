package com.dianping.picassobox;

import android.content.Context;
import android.view.View;

/** Makes the loading and error masks that the picasso box lays over its page. */
public interface MaskViewFactory {
    View createLoadingView(Context context);

    View createErrorView(Context context);
}
