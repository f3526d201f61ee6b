package com.squareup.picasso;

/** What a request keeps in the disk cache. */
public enum DiskCacheStrategy {
    /** Keep the fetched source data. */
    ALL,
    /** Keep nothing. */
    NONE,
    /** Keep the fetched source data. */
    SOURCE,
    /** Keep the decoded, transformed result. */
    RESULT
}
