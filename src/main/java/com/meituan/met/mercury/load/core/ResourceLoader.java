package com.meituan.met.mercury.load.core;

/** Readies a business's resource loader ahead of its first load. */
public final class ResourceLoader {

    private ResourceLoader() {
    }

    public static void load(String business) {
        DDLoaderFactory.getLoader(business);
    }
}
