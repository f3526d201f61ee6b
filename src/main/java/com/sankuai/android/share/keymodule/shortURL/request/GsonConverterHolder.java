/*
 * Lazily builds one shared Gson converter factory whose Gson parses ShareShortUrlBean with
 * ShareShortUrlDeserializer; the first getConverterFactory call creates it under a class lock, and
 * later calls return that same instance.
 */
package com.sankuai.android.share.keymodule.shortURL.request;

import com.google.gson.GsonBuilder;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

public final class GsonConverterHolder {
    public static GsonConverterFactory converterFactory;

    public static Converter.Factory getConverterFactory() {
        if (converterFactory == null) {
            synchronized (GsonConverterHolder.class) {
                if (converterFactory == null) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // Only this bean gets the custom deserializer; other types use Gson's default
                    // mapping.
                    gsonBuilder.registerTypeAdapter(ShareShortUrlBean.class, new ShareShortUrlDeserializer());
                    converterFactory = GsonConverterFactory.create(gsonBuilder.create());
                }
            }
        }
        return converterFactory;
    }

}
