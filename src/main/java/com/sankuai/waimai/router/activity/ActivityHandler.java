/*
 * Turns a routed request into an activity launch: createIntent builds the base intent, which
 * subclasses such as ActivityClassNameHandler override, and handleInternal fills it from the
 * request fields that PageUriRequest writes, starts it and reports 200 or 404 through the
 * callback. Which requests reach this handler is decided by the route table, which maps URIs to
 * it.
 */
package com.sankuai.waimai.router.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.common.PageUriRequest;
import com.sankuai.waimai.router.core.RouterDebug;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.RoutingRequest;

/**
 * Opens one activity class for the routed URI: the intent carries the URI as data, the request's
 * extras and its source; with a request code >= 0 and an Activity context it is started for a
 * result.
 */
public class ActivityHandler extends UriHandler {
    private final Class<?> activityClass;

    public ActivityHandler(@NonNull Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    public boolean shouldHandle(@NonNull RoutingRequest request) {
        // Matching is done by the route table's URI key, so once a request gets here, handle goes
        // on to this handler's interceptors and handleInternal.
        return true;
    }

    public Intent createIntent(@NonNull RoutingRequest request) {
        return new Intent(request.context(), activityClass);
    }

    @Override
    public void handleInternal(@NonNull RoutingRequest request, @NonNull UriCallback callback) {
        Context context = request.context();
        Intent intent = createIntent(request);
        intent.setData(request.uri());
        Bundle extras = request.getField(Bundle.class, PageUriRequest.FIELD_INTENT_EXTRA);
        if (extras != null) {
            intent.putExtras(extras);
        }
        Integer from = request.getField(Integer.class, PageUriRequest.FIELD_FROM);
        if (from != null) {
            intent.putExtra(PageUriRequest.FIELD_FROM, from.intValue());
        }
        Integer flags = request.getField(Integer.class, PageUriRequest.FIELD_FLAGS);
        if (flags != null) {
            intent.addFlags(flags);
        }
        // -1 when no request code was set, which selects a plain start below.
        int requestCode = request.getIntField(PageUriRequest.FIELD_REQUEST_CODE, -1);
        try {
            if (context instanceof Activity) {
                if (requestCode >= 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                // A context that is not an Activity, such as the application context, needs a new
                // task to start an activity; any request code is ignored on this path.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            // A missing or refused target ends with 404 and the exception text; the return keeps
            // 200 from also being reported.
            RouterDebug.warn(e);
            request.setErrorMessage(e.toString());
            callback.onComplete(404);
            return;
        }
        callback.onComplete(200);
    }

    @Override
    public String toString() {
        return "ActivityHandler(" + activityClass.getName() + ")";
    }
}
