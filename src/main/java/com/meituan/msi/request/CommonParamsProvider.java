package com.meituan.msi.request;

import java.util.Map;

/**
 * Supplies the common query parameters and headers registered (through ServiceLoader) under one
 * key of a request's _mt.commonParamsKeys.
 */
public interface CommonParamsProvider {
    Map<String, Object> getParams();

    Map<String, Object> getHeaders();
}
