package com.sankuai.meituan.retrofit2.exception;

import java.io.IOException;

/** A cache-only request found nothing in the cache. */
public class CacheNotFoundException extends IOException {
    public CacheNotFoundException() {
        super("cache not found");
    }
}
