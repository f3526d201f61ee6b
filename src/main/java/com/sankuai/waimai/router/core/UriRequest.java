/*
 * Lets a completion listener read the request's context and uri through getContext and getUri,
 * which return what the base class's context() and uri() give.
 */
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A routing request as DefaultUriRequest and its OnCompleteListener see it.
 */
public class UriRequest extends RoutingRequest {

    public UriRequest(@NonNull Context context, @Nullable Uri uri) {
        super(context, uri);
    }

    @NonNull
    public Context getContext() {
        return context();
    }

    @NonNull
    public Uri getUri() {
        return uri();
    }
}
