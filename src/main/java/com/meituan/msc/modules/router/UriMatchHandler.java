/*
 * Intent hook bound to a base URI that passes a hierarchical intent URI to
 * CompositeRouteInterceptor.isSameTarget against it; intercept returns false on every path, so the
 * chain never counts it as claiming an intent.
 */
package com.meituan.msc.modules.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.msc.modules.container.IntentInstrumentation;

public final class UriMatchHandler extends IntentInstrumentation {

    public Uri uri;

    public UriMatchHandler(Context context, Uri uri) {
        super(context);
        this.uri = uri;
    }

    @Override
    public boolean intercept(Context context, Intent intent, boolean isLaunch) {
        Uri originUri = intent.getData();
        if (originUri != null && originUri.isHierarchical()) {
            CompositeRouteInterceptor.isSameTarget(originUri, uri);
        }
        return false;
    }
}
