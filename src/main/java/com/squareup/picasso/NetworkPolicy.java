package com.squareup.picasso;

/** How a request may use the disk cache and the network. */
public enum NetworkPolicy {
    /** Skip the disk cache when reading; always fetch. */
    NO_CACHE,
    /** Do not write the fetched image to the disk cache. */
    NO_STORE,
    /** Only the disk cache: never fetch. */
    OFFLINE
}
