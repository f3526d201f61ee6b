package com.meituan.msi.api;

/**
 * Marker of a host-side custom API class whose methods take an ApiContext.
 */
public interface IMsiCustomApi extends IMsiApi {
}
