package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.router.UriRouter;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.RouteResultListener;

/**
 * A request to open a page by URI: where it comes from (1 external, 2 inside the app, 4 push),
 * the intent extras, the activity request code and the completion listener.
 */
public class PageUriRequest extends UriRequest {
    public static final String FIELD_FROM = "com.sankuai.waimai.router.from";
    public static final String FIELD_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra";
    public static final String FIELD_REQUEST_CODE = "com.sankuai.waimai.router.activity.request_code";
    public static final String FIELD_FLAGS = "com.sankuai.waimai.router.activity.flags";

    public static final int FROM_EXTERNAL = 1;
    public static final int FROM_INTERNAL = 2;

    public PageUriRequest(@NonNull Context context, @Nullable Uri uri) {
        super(context, uri);
        putField(FIELD_FROM, FROM_INTERNAL);
    }

    public PageUriRequest(@NonNull Context context, @Nullable String uri) {
        this(context, uri == null ? null : Uri.parse(uri));
    }

    /** Sets the request code the target activity is started for (startActivityForResult). */
    public PageUriRequest setRequestCode(int requestCode) {
        putField(FIELD_REQUEST_CODE, requestCode);
        return this;
    }

    /** Sets where the request comes from. */
    public PageUriRequest setFrom(int from) {
        putField(FIELD_FROM, from);
        return this;
    }

    /** Adds the extras to the intent that opens the target. */
    public PageUriRequest putExtras(@Nullable Bundle extras) {
        if (extras != null) {
            Bundle bundle = getField(Bundle.class, FIELD_INTENT_EXTRA);
            if (bundle == null) {
                bundle = new Bundle();
                putField(FIELD_INTENT_EXTRA, bundle);
            }
            bundle.putAll(extras);
        }
        return this;
    }

    public PageUriRequest setIntentFlags(int flags) {
        putField(FIELD_FLAGS, flags);
        return this;
    }

    public PageUriRequest setCompleteListener(@Nullable RouteResultListener listener) {
        setListener(listener);
        return this;
    }

    /** Sends the request to the router. */
    public void start() {
        UriRouter.startUri(this);
    }

    /**
     * Routes the URI of the intent that started the activity, as an external request (unless the
     * intent names another source), with the intent's extras. False when the intent has no URI.
     */
    public static boolean startFromIntent(@NonNull Activity activity, @Nullable RouteResultListener listener) {
        Intent intent = activity.getIntent();
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            if (listener != null) {
                PageUriRequest empty = new PageUriRequest(activity, (Uri) null);
                empty.setErrorMessage("no uri in intent");
                listener.onError(empty, 400);
            }
            return false;
        }
        PageUriRequest request = new PageUriRequest(activity, uri);
        request.setFrom(intent.getIntExtra(FIELD_FROM, FROM_EXTERNAL));
        request.putExtras(intent.getExtras());
        request.setListener(listener);
        request.start();
        return true;
    }
}
