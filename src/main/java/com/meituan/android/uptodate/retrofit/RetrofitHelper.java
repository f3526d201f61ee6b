/*
 * Lazily builds one shared Retrofit converter factory backed by a default-configured Gson, created
 * on the first request and returned again afterwards.
 */
package com.meituan.android.uptodate.retrofit;

import com.google.gson.GsonBuilder;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitHelper {
    public static GsonConverterFactory converter;

    public static Converter.Factory getGsonConverter() {
        // The unlocked check skips locking once the factory exists; the inner check stops two
        // threads from both creating one.
        if (converter == null) {
            synchronized (RetrofitHelper.class) {
                if (converter == null) {
                    converter = GsonConverterFactory.create(new GsonBuilder().create());
                }
            }
        }
        return converter;
    }
}
