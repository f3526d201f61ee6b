package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

/**
 * Completion listener of a DefaultUriRequest, told with the request as a UriRequest.
 */
public interface OnCompleteListener {

    void onSuccess(@NonNull UriRequest request);

    void onError(@NonNull UriRequest request, int resultCode);
}
