package com.meituan.retail.c.android.spi;

import com.meituan.retail.c.android.spi.news.NewsService;

import java.util.Iterator;
import java.util.ServiceLoader;

/** The services that other modules provide (java.util.ServiceLoader); null where none is provided. */
public final class SpiManager {
    private SpiManager() {
    }

    public static NewsService getNewsService() {
        Iterator<NewsService> providers = ServiceLoader.load(NewsService.class).iterator();
        return providers.hasNext() ? providers.next() : null;
    }
}
