package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

/**
 * Told once when a request has been routed: onSuccess for result code 200, onError otherwise.
 */
public interface RouteResultListener {

    void onSuccess(@NonNull j request);

    void onError(@NonNull j request, int resultCode);
}
