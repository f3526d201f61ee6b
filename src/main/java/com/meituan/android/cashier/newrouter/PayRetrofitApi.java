/*
 * Adds no methods; it is only a distinct subtype of RetrofitApi.
 */
package com.meituan.android.cashier.newrouter;

import com.meituan.android.paybase.retrofit.RetrofitApi;

public interface PayRetrofitApi extends RetrofitApi {}
