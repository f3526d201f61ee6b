package com.meituan.android.common.kitefly.net;

/**
 * Kitefly's Retrofit service, built by NetServiceProvider with or without retries.
 */
public interface INetService {
}
