/*
 * Base for URI-bound route handlers: matchesUri compares a URI with the handler's own uri through
 * CompositeRouteInterceptor.isSameTarget, subclasses implement handle, and isEnabled is true
 * unless overridden.
 */
package com.meituan.msc.modules.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class RouteHandler {
    public Uri uri;

    public boolean matchesUri(Uri uri) {
        return CompositeRouteInterceptor.isSameTarget(uri, this.uri);
    }

    public abstract boolean handle(Context context, Uri uri, Intent intent, boolean isLaunch);

    public boolean isEnabled() {
        return true;
    }
}
