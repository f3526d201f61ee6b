package com.dianping.picassoclient.model;

import com.dianping.picassocache.JsCacheEntry;

import java.util.List;

/** The JS files one fetch brought, already put in the cache. */
public class PicassoFetchResult {
    public final List<JsCacheEntry> js;

    public PicassoFetchResult(List<JsCacheEntry> js) {
        this.js = js;
    }
}
