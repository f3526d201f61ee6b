package com.meituan.retail.android.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * One request to the RouterMap router: the context it starts from, the target uri (or a bare
 * path) and the extras handed to the target.
 */
public class RouterRequest {
    private Context context;
    private Uri uri;
    private Bundle extras = new Bundle();
    private int requestCode = -1;
    private String mode;
    private int type;

    public static Builder builder() {
        return new Builder();
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getData() {
        return uri;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Bundle getBundle() {
        return extras;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getMode() {
        return mode;
    }

    public int getType() {
        return type;
    }

    /** Builds a request; a path without scheme and host matches routes of any scheme and host. */
    public static class Builder {
        private final RouterRequest request = new RouteRequest();

        public Builder context(Context context) {
            request.context = context;
            return this;
        }

        public Builder uri(Uri uri) {
            request.uri = uri;
            return this;
        }

        public Builder path(String path) {
            request.uri = Uri.parse(path);
            return this;
        }

        public Builder extras(Bundle extras) {
            if (extras != null) {
                request.extras.putAll(extras);
            }
            return this;
        }

        public Builder requestCode(int requestCode) {
            request.requestCode = requestCode;
            return this;
        }

        public Builder mode(String mode) {
            request.mode = mode;
            return this;
        }

        public Builder type(int type) {
            request.type = type;
            return this;
        }

        public RouteRequest build() {
            return (RouteRequest) request;
        }
    }
}
