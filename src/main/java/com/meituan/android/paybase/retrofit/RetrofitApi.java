package com.meituan.android.paybase.retrofit;

/**
 * Marks an interface that declares pay requests for Retrofit.
 */
public interface RetrofitApi {
}
