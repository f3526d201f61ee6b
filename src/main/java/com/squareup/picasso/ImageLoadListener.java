package com.squareup.picasso;

import java.util.Map;

/**
 * Told of every finished load (registered with {@link Picasso#addLoadListener}), on the loading
 * thread. inputParams hold "totalDuration" (Long, ms); outputParams hold "transformedUrl", and
 * "cacheType" (0 network, 1 disk) on success or "errorMsg" on failure.
 */
public interface ImageLoadListener {
    void onLoadFailed(Map<String, Object> inputParams, Map<String, Object> outputParams);

    void onLoadSucceeded(Map<String, Object> inputParams, Map<String, Object> outputParams);
}
