/*
 * Holds one process-wide Retrofit client, built with a fixed base URL and a named call factory,
 * for posting error reports.
 */
package com.meituan.android.recce.reporter;

import com.sankuai.meituan.retrofit2.Retrofit;

public class RecceErrorReportRetrofit {
    private volatile Retrofit mRetrofit = new Retrofit.Builder().baseUrl("https://pay.example").callFactory("oknv").build();

    private RecceErrorReportRetrofit() {
    }

    /**
     * A holder class: the JVM runs its static initializer once, on the first get(), so the client
     * is built lazily without locking.
     */
    private static class Inner {
        private static final RecceErrorReportRetrofit INSTANCE = new RecceErrorReportRetrofit();
    }

    public static Retrofit get() {
        return Inner.INSTANCE.mRetrofit;
    }
}
