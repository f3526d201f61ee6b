package com.sankuai.android.share.keymodule.shortURL.request;

import com.google.gson.GsonBuilder;
import com.sankuai.meituan.retrofit2.k;

public final class GsonConverterHolder {
    public static com.sankuai.meituan.retrofit2.converter.gson.a_2 converterFactory;

    /**
     * Built once and shared by both Retrofit instances in ShareShortUrlClient.
     */
    public static k.a_2 getConverterFactory() {
        if (converterFactory == null) {
            synchronized (GsonConverterHolder.class) {
                if (converterFactory == null) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // ShareShortUrlBean responses must go through ShareShortUrlDeserializer
                    // instead of Gson's default field mapping.
                    gsonBuilder.registerTypeAdapter(ShareShortUrlBean.class, new ShareShortUrlDeserializer());
                    converterFactory = com.sankuai.meituan.retrofit2.converter.gson.a_2.e(gsonBuilder.create());
                }
            }
        }
        return converterFactory;
    }

}
